package com.jh.adapters;

/**
 * Told by an SDK manager when its SDK has finished starting.
 */
public interface SdkInitListener {
    void onInitComplete();
}
