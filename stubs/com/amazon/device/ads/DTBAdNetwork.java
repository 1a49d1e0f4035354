/*
 * Stand-in for the Amazon APS SDK, which can't be had here.
 */
package com.amazon.device.ads;

public enum DTBAdNetwork {
    CUSTOM_MEDIATION
}
