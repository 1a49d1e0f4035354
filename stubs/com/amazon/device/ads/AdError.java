/*
 * Stand-in for the Amazon APS SDK, which can't be had here: an error as the network reports it.
 */
package com.amazon.device.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
