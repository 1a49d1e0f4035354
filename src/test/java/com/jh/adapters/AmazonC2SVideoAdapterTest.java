/*
 * Robolectric tests for AmazonC2SVideoAdapter, reading the Amazon SDK classes' recorded fields by
 * reflection. setUp stores an amazon_price_points map from price point to price, which the adapter
 * uses to price a bid. The bid() helper sends a bid through preLoadBid and returns the callback
 * the new request keeps, so a test can answer as the network would. The tests follow one bid
 * through load, show and each network event into the listener, price failed and unknown bids, and
 * check the cases where no request goes out.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.common.common.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import config.AdzConfig;
import config.PlatConfig;

@RunWith(RobolectricTestRunner.class)
public class AmazonC2SVideoAdapterTest {

    private final RecordingAdListener listener = new RecordingAdListener();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.set(activity);
        // Prices are read in thousandths: 1500 becomes a bid price of 1.5 and 250.5 becomes
        // 0.2505.
        activity.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit()
                .putString("amazon_price_points", "{\"pp-a\": 1500, \"pp-b\": 250.5}").commit();
    }

    private AmazonC2SVideoAdapter adapter(String adIdVals) {
        PlatConfig plat = new PlatConfig();
        plat.platId = AmazonC2SVideoAdapter.ADPLAT_C2S_ID;
        plat.adIdVals = adIdVals;
        return new AmazonC2SVideoAdapter(activity, plat, new AdzConfig(), listener);
    }

    private static List<DTBAdRequest> sentRequests() {
        // Each sent request is kept in the static list "sent", so comparing its size before and
        // after a call shows whether that call sent one.
        return ReflectionHelpers.getStaticField(DTBAdRequest.class, "sent");
    }

    /** Asks a bid and answers it as the network would, with the callback the request keeps. */
    private DTBAdCallback bid(AmazonC2SVideoAdapter adapter) {
        int before = sentRequests().size();
        assertNotNull(adapter.preLoadBid());
        assertEquals(before + 1, sentRequests().size());
        return ReflectionHelpers.getField(sentRequests().get(before), "callback");
    }

    @Test
    public void bidsFetchesAndShowsTheVideo() {
        AmazonC2SVideoAdapter adapter = adapter("appKey,slotId");
        DTBAdCallback callback = bid(adapter);
        AdRegistration aps = ReflectionHelpers.getStaticField(AdRegistration.class, "instance");
        // With adIdVals "appKey,slotId", the first id registers the app and the second becomes the
        // slot of the requested size.
        assertEquals("appKey", ReflectionHelpers.getField(aps, "appKey"));
        DTBAdRequest request = sentRequests().get(sentRequests().size() - 1);
        DTBAdSize[] sizes = ReflectionHelpers.getField(request, "sizes");
        assertEquals("slotId", ReflectionHelpers.getField(sizes[0], "slotUUID"));

        // The response's creative id is kept on the adapter, and its bid info goes into the
        // interstitial that startRequestAd builds.
        callback.onSuccess(new DTBAdResponse("crid-1", "pp-a", "bid-info"));
        assertEquals("crid-1", adapter.creativeId);
        assertTrue(adapter.startRequestAd());
        DTBAdInterstitial interstitial = ReflectionHelpers.getField(adapter, "adView");
        assertEquals("bid-info", ReflectionHelpers.getField(interstitial, "bidInfo"));
        DTBAdInterstitialListener network = ReflectionHelpers.getField(interstitial, "listener");
        // isLoaded stays false until the network reports the load.
        assertFalse(adapter.isLoaded());
        network.onAdLoaded(null);
        assertTrue(adapter.isLoaded());
        adapter.startShowAd();
        assertTrue(ReflectionHelpers.<Boolean>getField(interstitial, "shown"));
        network.onImpressionFired(null);
        network.onAdClicked(null);
        network.onAdLeftApplication(null);
        network.onVideoCompleted(null);
        network.onAdClosed(null);
        network.onAdFailed(null);

        // The impression maps to videoStarted, and video completion to completed then rewarded.
        // onAdLeftApplication adds no event, and a failure gives requestFail with an empty
        // message.
        assertEquals(List.of("bidPrice:1.5", "requestSuccess", "videoStarted", "click", "completed", "rewarded",
                "close", "requestFail:"), listener.events);
    }

    @Test
    public void failedOrUnknownBidIsPricedZero() {
        bid(adapter("appKey,slotId")).onFailure(new AdError("no bid"));
        bid(adapter("appKey,slotId")).onSuccess(new DTBAdResponse("crid-2", "pp-unknown", "info"));
        bid(adapter("appKey,slotId")).onSuccess(new DTBAdResponse("crid-3", "pp-b", "info"));

        // A failed bid and a price point absent from the map are both priced 0.0.
        assertEquals(List.of("bidPrice:0.0", "bidPrice:0.0", "bidPrice:0.2505"), listener.events);
    }

    @Test
    public void singleIdOrFinishingActivityMakesNoBid() {
        int before = sentRequests().size();
        // A single id, or a finishing activity, makes preLoadBid return null without sending a
        // request.
        assertNull(adapter("appKey").preLoadBid());
        activity.finish();
        assertNull(adapter("appKey,slotId").preLoadBid());
        assertEquals(before, sentRequests().size());
    }
}
