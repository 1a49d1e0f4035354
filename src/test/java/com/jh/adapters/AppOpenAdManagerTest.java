/*
 * Robolectric tests for AppOpenAdManager, the singleton that loads and shows MAX app-open ads in a
 * cold and a hot splash mode. setUp clears the singleton through reflection, binds it to a new
 * activity and records every splash listener callback as a short string. The cold tests cover one
 * load with a request timeout, which outcome counts, and what a load needs. The hot tests cover
 * the overlay added to the activity's content while an ad shows, reloading after a close, waiting
 * for a network and retrying after failures. Time moves by idling the main looper for set
 * milliseconds.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.common.common.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdManagerTest {

    private final MaxAd ad = new MaxAd("unit", "AppLovin", "placement", 0.002, "exact");
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private AppOpenAdManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.set(activity);
        // Clearing the cached instance keeps state from an earlier test out of this one.
        ReflectionHelpers.setStaticField(AppOpenAdManager.class, "instance", null);
        manager = AppOpenAdManager.getInstance();
        manager.initSplash(activity);
        manager.setAdListener(new AppOpenAdManager.SplashListener() {
            public void onAdLoaded(MaxAd maxAd) {
                events.add("loaded");
            }

            public void onAdHidden(MaxAd maxAd) {
                // Records only whether a MaxAd came with the event. The hot splash test expects
                // false after its overlay was touched and true otherwise.
                events.add("hidden:" + (maxAd != null));
            }

            public void onAdClicked(MaxAd maxAd) {
                events.add("clicked");
            }

            public void onAdLoadFailed(String adUnitId, int errorCode, String errorMsg) {
                events.add("failed:" + errorCode + ":" + adUnitId);
            }

            public void onAdDisplayed(MaxAd maxAd) {
                events.add("displayed");
            }

            public void onAdDisplayFailed(MaxAd maxAd, int errorCode, String errorMsg) {
                events.add("displayFailed:" + errorCode);
            }
        });
    }

    private MaxAppOpenAd currentAd() {
        return ReflectionHelpers.getField(manager, "mAppOpenAd");
    }

    /** The listener the SDK stand-in keeps for the current ad: the ad network's side. */
    private MaxAdListener network() {
        return ReflectionHelpers.getField(currentAd(), "listener");
    }

    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void coldSplashLoadsShowsAndForwardsEvents() {
        List<String> extra = new ArrayList<>();
        manager.setRevenueListener(maxAd -> extra.add("revenue:" + maxAd.getRevenue()));
        manager.setAdReviewListener((creativeId, maxAd) -> extra.add("creative:" + creativeId));
        ApplovinSdkManager.getInstance().initSDK(activity, "", null);

        assertTrue(manager.loadSplash("unit"));
        network().onAdLoaded(ad);
        // Idling past the timeout after a successful load adds no failure, so the first outcome
        // stands.
        idleFor(3000);
        assertTrue(currentAd().isReady());
        manager.showSplash();
        // Showing consumes the ready ad.
        assertFalse(currentAd().isReady());
        network().onAdDisplayed(ad);
        network().onAdClicked(ad);
        // Events after display, even a display failure, still reach the listener in the order they
        // came.
        network().onAdDisplayFailed(ad, new MaxError(5, "display"));
        network().onAdHidden(ad);
        MaxAdRevenueListener revenue = ReflectionHelpers.getField(currentAd(), "revenueListener");
        revenue.onAdRevenuePaid(ad);
        MaxAdReviewListener review = ReflectionHelpers.getField(currentAd(), "reviewListener");
        review.onCreativeIdGenerated("cr-1", ad);

        assertEquals(List.of("loaded", "displayed", "clicked", "displayFailed:5", "hidden:true"), events);
        assertEquals(List.of("revenue:0.002", "creative:cr-1"), extra);
    }

    @Test
    public void onlyTheFirstColdOutcomeCounts() {
        manager.loadSplash("unit");
        // The default timeout is 3000 ms. At 2999 ms nothing has fired, and at 3000 ms the load
        // fails with code 1 and a null unit id, so the late onAdLoaded is dropped.
        idleFor(2999);
        assertTrue(events.isEmpty());
        idleFor(1);
        network().onAdLoaded(ad);
        assertEquals(List.of("failed:1:null"), events);

        // A second load after initSplash adds no event at all, whether setLoadTimeOut, a network
        // failure or the timer comes next; the list still holds the one failure.
        manager.initSplash(activity);
        manager.loadSplash("unit");
        manager.setLoadTimeOut();
        network().onAdLoadFailed("unit", new MaxError(2, "no fill"));
        idleFor(3000);
        assertEquals(List.of("failed:1:null"), events);
    }

    @Test
    public void requestOutTimeIsClampedToEightSeconds() {
        // A request time of 10 is clamped to eight seconds: nothing has fired by 7999 ms, and the
        // code 1 failure comes at 8000 ms.
        manager.setRequestOutTime(10);
        manager.loadSplash("unit");
        idleFor(7999);
        assertTrue(events.isEmpty());
        idleFor(1);
        assertEquals(List.of("failed:1:null"), events);
    }

    @Test
    public void coldSplashNeedsNetworkContextAndId() {
        // An empty unit id fails without a listener event. With no active network, the load
        // reports code 0 with the unit id and creates no ad.
        assertFalse(manager.loadSplash(""));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(manager.loadSplash("unit"));
        assertEquals(List.of("failed:0:unit"), events);
        assertNull(currentAd());

        // A null context also makes the load fail.
        ReflectionHelpers.setField(manager, "mContext", null);
        assertFalse(manager.loadSplash("unit"));
    }

    @Test
    public void hotSplashShowsOverOverlayAndClosesOnce() {
        ApplovinSdkManager.getInstance().initSDK(activity, "", null);
        manager.loadHotSplash("hot");
        // The hot load runs from a task posted to the main looper, so idleFor(0) is needed before
        // an ad exists.
        idleFor(0);
        MaxAppOpenAd first = currentAd();
        MaxAdListener firstNetwork = network();
        int children = content().getChildCount();

        // Showing adds exactly one view on top of the activity's content.
        assertTrue(manager.showHotSplash());
        assertEquals(children + 1, content().getChildCount());
        // A down touch on the overlay before the close, after which the close removes the overlay
        // and reports hidden with no ad.
        content().getChildAt(children).dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        firstNetwork.onAdHidden(ad);
        assertEquals(children, content().getChildCount());
        assertEquals(List.of("hidden:false"), events);

        // After a close, the next hot ad loads as a new MaxAppOpenAd on the next looper pass and
        // can show at once.
        idleFor(0);
        assertNotSame(first, currentAd());
        assertTrue(manager.showHotSplash());
        network().onAdHidden(ad);
        assertEquals(List.of("hidden:false", "hidden:true"), events);
    }

    @Test
    public void hotSplashOverlayGoesOnDisplayFailureAndFollowsTheActivity() {
        ApplovinSdkManager.getInstance().initSDK(activity, "", null);
        manager.loadHotSplash("hot");
        idleFor(0);
        int children = content().getChildCount();
        assertTrue(manager.showHotSplash());
        // A display failure also removes the overlay.
        network().onAdDisplayFailed(ad, new MaxError(4, "display"));
        assertEquals(children, content().getChildCount());

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup nextContent = next.findViewById(android.R.id.content);
        int nextChildren = nextContent.getChildCount();
        // initSplash with another activity makes the next overlay go there, leaving the first
        // activity's content unchanged.
        manager.initSplash(next);
        manager.loadHotSplash("hot");
        idleFor(0);
        assertTrue(manager.showHotSplash());
        assertEquals(nextChildren + 1, nextContent.getChildCount());
        assertEquals(children, content().getChildCount());
        network().onAdHidden(ad);
        assertEquals(nextChildren, nextContent.getChildCount());
    }

    @Test
    public void hotSplashLoadWaitsForNetwork() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        manager.loadHotSplash("hot");
        // Ten seconds offline create no ad. Once the network is back, the next check within 5000
        // ms loads the "hot" unit.
        idleFor(10_000);
        assertNull(currentAd());

        shadowOf(cm).setActiveNetworkInfo(network);
        idleFor(5000);
        assertEquals("hot", ReflectionHelpers.getField(currentAd(), "adUnitId"));
    }

    @Test
    public void hotSplashRetriesAfterFailures() {
        manager.loadHotSplash("hot");
        idleFor(0);
        MaxAppOpenAd ad1 = currentAd();
        // showHotSplash returns false while the ad has not loaded.
        assertFalse(manager.showHotSplash());
        // With no load outcome, a new ad replaces the old one at 60000 ms but not at 59999 ms.
        idleFor(59_999);
        assertSame(ad1, currentAd());
        idleFor(1);
        MaxAppOpenAd ad2 = currentAd();
        assertNotSame(ad1, ad2);

        // A load failure also schedules a new ad 60000 ms later.
        network().onAdLoadFailed("hot", new MaxError(3, "no fill"));
        idleFor(59_999);
        assertSame(ad2, currentAd());
        idleFor(1);
        MaxAppOpenAd ad3 = currentAd();
        assertNotSame(ad2, ad3);

        // A display failure loads a new ad on the next looper pass, with no delay.
        network().onAdDisplayFailed(ad, new MaxError(4, "display"));
        idleFor(0);
        assertNotSame(ad3, currentAd());
        // Only the two failures reach the listener, each with its code; the unanswered load adds
        // nothing.
        assertEquals(List.of("failed:3:hot", "displayFailed:4"), events);
    }
}
