/*
 * Tests the Mintegral server-to-server interstitial video adapter from bid to show, playing both
 * the auction and the network. preLoadBid first starts the Mintegral SDK and returns null; the
 * next call returns the BidRequest built from the plat and zone config. onBidResult hands over the
 * payload, price and notice URLs, and startRequestAd then creates the bid handler. The test drives
 * the handler's listener, and RecordingAdListener records each event the adapter passes on. A
 * local HTTP server receives the win and loss notices.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.common.common.AppContext;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDK;
import com.mbridge.msdk.out.RewardInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdzConfig;
import config.PlatConfig;

@RunWith(RobolectricTestRunner.class)
public class MintegralS2SInterstitialVideoTest {

    private final RecordingAdListener listener = new RecordingAdListener();
    /**
     * These ids are passed back on every network callback. Their unit matches the third part of
     * adIdVals.
     */
    private final MBridgeIds ids = new MBridgeIds("", "unitId");
    private Activity activity;
    private AdzConfig adz;
    private MintegralS2SInterstitialVideo adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.set(activity);
        PlatConfig plat = new PlatConfig();
        plat.platId = MintegralS2SInterstitialVideo.ADPLAT_S2S_ID;
        // The value is split on commas into app id, app key and unit id, as the asserted SDK and
        // request fields show.
        plat.adIdVals = "appId,appKey,unitId";
        // By default this price becomes the request's bid floor, in USD.
        plat.price = 0.8;
        adz = new AdzConfig();
        adz.adzCode = "zone-1";
        adz.adzType = 4;
        adapter = new MintegralS2SInterstitialVideo(activity, plat, adz, listener);
    }

    private static <T> T field(Object target, String name) {
        return ReflectionHelpers.getField(target, name);
    }

    /** Starts the SDK with a first bid, then gives the second one. */
    private BidRequest bidRequest() {
        // The helper fails at once if the first call ever stops returning null.
        assertNull(adapter.preLoadBid());
        return adapter.preLoadBid();
    }

    private MBBidInterstitialVideoHandler loadedHandler(String payload) {
        // The result carries the payload, a price of 2.5 and no notice URLs. It produces the
        // bidPrice:2.5 event that opens every event list.
        adapter.onBidResult(new BidResult(payload, 2.5, null, null));
        assertTrue(adapter.startRequestAd());
        return field(adapter, "mbBidInterstitialVideoHandler");
    }

    @Test
    public void bidsLoadsAndShowsTheVideo() {
        assertFalse(MintegralSdkManager.getInstance().isInit());
        assertNull(adapter.preLoadBid());
        MBridgeSDK sdk = MBridgeSDK.getInstance(activity);
        assertTrue(sdk.isInitialized());
        assertEquals("appId", field(sdk, "appId"));
        assertEquals("appKey", field(sdk, "appKey"));

        BidRequest request = adapter.preLoadBid();
        assertEquals("appId", field(request, "appId"));
        assertEquals("unitId", field(request, "placementId"));
        assertEquals(BidManager.getBuyerUid(activity), field(request, "token"));
        // The platform id and zone tag are asserted as the fixed strings the adapter sends.
        assertEquals("15", field(request, "platId"));
        assertEquals("240", field(request, "adzTag"));
        assertEquals("zone-1", field(request, "zKey"));
        assertEquals(4, (int) field(request, "adzType"));
        assertTrue(field(request, "s2s_return_floor_price"));
        assertEquals(0.8, field(request, "bidFloor"), 0);
        assertEquals("USD", field(request, "bidFloorCur"));

        MBBidInterstitialVideoHandler handler = loadedHandler("payload-1");
        assertEquals("payload-1", field(handler, "payload"));
        NewInterstitialListener network = field(handler, "listener");
        network.onResourceLoadSuccess(ids);
        assertTrue(adapter.isLoaded());
        // On a successful load the adapter takes the handler's request id as its creative id.
        assertEquals(handler.getRequestId(), adapter.creativeId);
        adapter.startShowAd();
        assertFalse(handler.isBidReady());
        network.onAdShow(ids);
        network.onAdClicked(ids);
        // Closing after a show yields completed, rewarded and close, in that order. A later show
        // failure is passed on with code 0.
        network.onAdClose(ids, new RewardInfo());
        network.onShowFail(ids, "broken");

        assertEquals(List.of("bidPrice:2.5", "requestSuccess", "videoStarted", "click", "completed", "rewarded",
                "close", "showError:0:broken"), listener.events);
        // A request timeout drops the handler.
        adapter.requestTimeOut();
        assertNull(field(adapter, "mbBidInterstitialVideoHandler"));
    }

    @Test
    public void floorIsLeftOutOnlyWhenTurnedOff() {
        // Floor return is off only when this param is "0". The request then carries a floor of 0
        // and no currency.
        adz.customParams.put("s2s_return_floor_price", "0");
        BidRequest request = bidRequest();
        assertFalse(field(request, "s2s_return_floor_price"));
        assertEquals(0.0, field(request, "bidFloor"), 0);
        assertNull(field(request, "bidFloorCur"));
    }

    @Test
    public void loadNeedsPayloadAndReadyHandler() {
        bidRequest();
        // An empty payload reaches the handler as null and the ad is never loaded. A load success
        // is then reported as a request failure with the adapter's own message, and the creative
        // id stays null.
        MBBidInterstitialVideoHandler handler = loadedHandler("");
        assertNull(field(handler, "payload"));
        assertFalse(adapter.isLoaded());
        NewInterstitialListener network = field(handler, "listener");
        network.onResourceLoadSuccess(ids);
        network.onResourceLoadFail(ids, "timeout");
        assertNull(adapter.creativeId);
        assertEquals(List.of("bidPrice:2.5", "requestFail:虽然返回成功，实际失败", "requestFail:timeout"), listener.events);
    }

    @Test
    public void closeWithoutShowOrAfterShowFailureGivesNoReward() {
        bidRequest();
        NewInterstitialListener network = field(loadedHandler("payload-1"), "listener");
        // Closing before any show, or after a failed show, gives only close, with no completed or
        // rewarded.
        network.onAdClose(ids, new RewardInfo());
        network.onAdShow(ids);
        network.onShowFail(ids, "broken");
        network.onAdClose(ids, new RewardInfo());
        assertEquals(List.of("bidPrice:2.5", "close", "videoStarted", "showError:0:broken", "close"), listener.events);
    }

    @Test
    public void winAndLossNoticesReachTheirUrls() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Port 0 picks a free port. The handler records each request URI and answers 204 with no
        // body, which is what the length -1 means.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // With no bid result yet there is no notice URL, so this call sends nothing.
            adapter.receiveBidResult(true, 1.2, null, null);
            adapter.onBidResult(new BidResult("payload", 2.5, base + "/win?p=${AUCTION_PRICE}", base + "/loss?p=${AUCTION_PRICE}"));
            adapter.receiveBidResult(true, 1.2, null, null);
            // ${AUCTION_PRICE} is replaced by the given price: 1.2 as "1.2", and a loss at 3 as
            // "3". The poll waits up to 5 s because the server records requests on its own thread.
            assertEquals("/win?p=1.2", received.poll(5, TimeUnit.SECONDS));
            adapter.receiveBidResult(false, 3, null, null);
            assertEquals("/loss?p=3", received.poll(5, TimeUnit.SECONDS));
            // No further notice arrives, so each call sends at most the one shown.
            assertNull(received.poll(200, TimeUnit.MILLISECONDS));
        } finally {
            server.stop(0);
        }
    }
}
