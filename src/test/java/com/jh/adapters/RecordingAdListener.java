/*
 * Writes each AdListener callback as a short label in call order, so a test can check the whole
 * sequence with one assertEquals. Bid price and show errors keep their values, as in
 * "bidPrice:2.5" and "showError:0:broken", while the adapter argument and reward text are dropped.
 */
package com.jh.adapters;

import java.util.ArrayList;
import java.util.List;

import listener.AdListener;

/** The ad framework's side in the tests: writes down each event it is told. */
class RecordingAdListener implements AdListener {

    /**
     * This list is never cleared here, so it holds every event since the listener was made.
     */
    final List<String> events = new ArrayList<>();

    public void onBidPrice(AdPlatformAdapter adapter, double price) {
        events.add("bidPrice:" + price);
    }

    public void onRequestAdSuccess(AdPlatformAdapter adapter) {
        events.add("requestSuccess");
    }

    public void onRequestAdFail(AdPlatformAdapter adapter, String error) {
        events.add("requestFail:" + error);
    }

    public void onVideoStarted(AdPlatformAdapter adapter) {
        events.add("videoStarted");
    }

    public void onClickAd(AdPlatformAdapter adapter) {
        events.add("click");
    }

    public void onCloseVideoAd(AdPlatformAdapter adapter) {
        events.add("close");
    }

    public void onVideoCompleted(AdPlatformAdapter adapter) {
        events.add("completed");
    }

    public void onVideoRewarded(AdPlatformAdapter adapter, String reward) {
        events.add("rewarded");
    }

    public void onShowAdError(AdPlatformAdapter adapter, int code, String message) {
        events.add("showError:" + code + ":" + message);
    }
}
