/*
 * Tests MaxBannerAdapter under Robolectric by playing the ad network's side. Each test builds the
 * adapter on a fresh Activity whose content view is a RelativeLayout container. It then calls the
 * listeners the adapter set on its MaxAdView, which are read by reflection, and checks two things:
 * the callbacks written to events, and the statistics read back from the log under
 * StatisticUtils.TAG. Control runs from startRequestAd through the network listener to the
 * BannerAdListener, then through startShowAd, and last to the revenue listener, whose ad_ecpm
 * report lands only after the main looper is advanced. startRequestAd returns true only once the
 * AppLovin SDK manager has been initialized.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.common.common.AppContext;
import com.common.common.utils.DpUtils;
import com.common.common.utils.StatisticUtils;
import com.jh.report.ReportManager;
import com.jh.utils.AdUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import config.AdzConfig;
import config.BannerPlatConfig;
import listener.BannerAdListener;

@RunWith(RobolectricTestRunner.class)
public class MaxBannerAdapterTest {

    /**
     * Each callback appends one label, with the error text or code added for failures. Tests
     * compare the whole list, so both order and count matter.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The test and the adapter share this config. Changes made after construction, such as
     * customParams or priceFilterMap, still reach the adapter.
     */
    private final AdzConfig adz = new AdzConfig();
    private Activity activity;
    private RelativeLayout container;

    /**
     * The landscape test calls this again after changing qualifiers, so the Activity and container
     * are rebuilt under the new configuration.
     */
    @Before
    public void setUp() {
        // setup() drives the Activity through create, start and resume, so the container is
        // attached to a window before any ad view is added.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AppContext must point at this Activity before any adapter or SDK manager is built.
        AppContext.set(activity);
        container = new RelativeLayout(activity);
        activity.setContentView(container);
        adz.adzCode = "banner-zone";
        adz.adzType = 0;
    }

    /**
     * Builds an adapter for one MAX unit. With outAdsPlat true, the adapter runs in auto-refresh
     * mode. The price of 1.2 is what getSDKPrice falls back to in
     * lowFacebookOrZeroEcpmIsAFilledValue.
     */
    private MaxBannerAdapter adapter(boolean outAdsPlat, String adIdVals) {
        BannerPlatConfig plat = new BannerPlatConfig();
        plat.platId = MaxBannerAdapter.ADPLAT_ID;
        plat.adIdVals = adIdVals;
        plat.price = 1.2;
        plat.isOutAdsPlat = outAdsPlat;
        // Each callback only records a label, so the tests see exactly which callbacks fired and
        // in what order.
        return new MaxBannerAdapter(container, activity, plat, adz, new BannerAdListener() {
            public void onRequestAdSuccess(BaseBannerAdapter adapter) {
                events.add("requestSuccess");
            }

            public void onAutoRefreshRequestAdSuccess(BaseBannerAdapter adapter) {
                events.add("autoRefreshSuccess");
            }

            public void onRequestAdFail(BaseBannerAdapter adapter, String error) {
                events.add("requestFail:" + error);
            }

            public void onShowAd(BaseBannerAdapter adapter) {
                events.add("show");
            }

            public void onClickAd(BaseBannerAdapter adapter) {
                events.add("click");
            }

            public void onCloseAd(BaseBannerAdapter adapter) {
                events.add("close");
            }

            public void onShowAdError(BaseBannerAdapter adapter, int code, String message) {
                events.add("showError:" + code);
            }
        });
    }

    /** An adapter that loads, the SDK started. */
    private MaxBannerAdapter requested(boolean outAdsPlat) {
        // The manager is initialized first so that the first startRequestAd already loads. Without
        // this call, the first call returns false and only starts the SDK, as
        // oneLoadBannerLoadsShowsAndIsCleared shows.
        ApplovinSdkManager.getInstance().initSDK(activity, "", null);
        MaxBannerAdapter adapter = adapter(outAdsPlat, "unitId");
        assertTrue(adapter.startRequestAd());
        return adapter;
    }

    /**
     * The result type is inferred from the assignment and the cast is unchecked. A wrong type
     * fails with ClassCastException where the value is used.
     */
    private static <T> T field(Object target, String name) {
        return ReflectionHelpers.getField(target, name);
    }

    private static MaxAdView view(MaxBannerAdapter adapter) {
        return field(adapter, "bannerAdView");
    }

    /** The listener the MaxAdView stand-in keeps: the ad network's side. */
    private static MaxAdViewAdListener network(MaxBannerAdapter adapter) {
        // Whatever the test calls on this listener is what the adapter sees as coming from the
        // network.
        return field(view(adapter), "listener");
    }

    private static MaxAd ad(String network, String placement, double revenue) {
        // Every ad is for unit "unitId" with exact precision. Revenue is per impression, and a
        // revenue of 0.0025 is reported as price=2500.
        return new MaxAd("unitId", network, placement, revenue, "exact");
    }

    /** The events reported under eventId, each as its map's text. */
    private static List<String> reports(String eventId) {
        // StatisticUtils writes each event to the log as its id, a space, then the map. Matching
        // the id plus a space keeps one id from matching a longer id that starts with it.
        return ShadowLog.getLogsForTag(StatisticUtils.TAG).stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith(eventId + " ")).collect(Collectors.toList());
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock and runs every task that falls due, including delayed
        // ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Pays revenue and checks the timing of the report. ad_ecpm must not appear at 1999 ms, and
     * the last 1 ms then runs the delayed report, so the delay is held at 2000 ms.
     */
    private void payRevenue(MaxBannerAdapter adapter, MaxAd ad) {
        MaxAdRevenueListener revenue = field(view(adapter), "revenueListener");
        int before = reports("ad_ecpm").size();
        revenue.onAdRevenuePaid(ad);
        idleFor(1999);
        assertEquals(before, reports("ad_ecpm").size());
        idleFor(1);
    }

    @Test
    public void oneLoadBannerLoadsShowsAndIsCleared() {
        // With an Amazon slot set, the adapter sends an APS bid before loading. The response then
        // rides in the view's local extra parameters under amazon_ad_response.
        adz.customParams.put("amazon_banner_slot", "slot-1");
        MaxBannerAdapter adapter = adapter(false, "unitId");
        // The first call returns false but starts the SDK, which is then initialized with "max" as
        // its mediation provider.
        assertFalse(adapter.startRequestAd());
        assertTrue(ApplovinSdkManager.getInstance().isInit());
        assertEquals("max", field(AppLovinSdk.getInstance(activity), "mediationProvider"));
        assertTrue(adapter.startRequestAd());
        MaxAdView view = view(adapter);
        // Outside auto-refresh mode the view refreshes nothing and has loaded exactly once.
        assertFalse(field(view, "autoRefresh"));
        assertEquals(1, (int) field(view, "loads"));
        // This static list is never cleared in the shown code and grows across tests, so only its
        // last entry belongs to this test.
        List<DTBAdRequest> sent = ReflectionHelpers.getStaticField(DTBAdRequest.class, "sent");
        DTBAdResponse response = new DTBAdResponse("crid", "pp", "info");
        ReflectionHelpers.<DTBAdCallback>getField(sent.get(sent.size() - 1), "callback").onSuccess(response);
        assertSame(response, ReflectionHelpers.<Map<String, Object>>getField(view, "localExtraParameters")
                .get("amazon_ad_response"));

        // In one-load mode only the first answer counts. The later failure and the Pangle load add
        // no event, the price stays at 0.002, and banner_request is reported once.
        network(adapter).onAdLoaded(ad("AppLovin", "", 0.002));
        network(adapter).onAdLoadFailed("unitId", new MaxError(204, "no fill"));
        network(adapter).onAdLoaded(ad("Pangle", "p-1", 0.004));
        assertEquals(List.of("requestSuccess"), events);
        assertEquals(0.002, adapter.getSDKPrice(), 0);
        assertEquals(1, reports("banner_request").size());
        assertTrue(reports("banner_max_bid_success").get(0).contains("successPlatId=760"));

        // The show event comes from startShowAd itself, since onAdDisplayed is never called here.
        // The view fills the width at 50 dp height in portrait, with no bottom margin for this
        // network.
        adapter.startShowAd();
        assertSame(container, view.getParent());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(DpUtils.dpToPx(activity, 50), params.height);
        assertEquals(0, params.bottomMargin);
        network(adapter).onAdClicked(ad("AppLovin", "", 0.002));
        assertEquals(List.of("requestSuccess", "show", "click"), events);

        // A new request reuses the same view, which raises its load count from 1 to 2.
        assertTrue(adapter.startRequestAd());
        assertSame(view, view(adapter));
        assertEquals(2, (int) field(view, "loads"));
        adapter.onPause();
        assertEquals(View.GONE, view.getVisibility());
        adapter.onResume();
        assertEquals(View.VISIBLE, view.getVisibility());
        // Clearing the cache detaches and destroys the view and drops it. The next request builds
        // a new view whose failures are reported again.
        adapter.onFinishClearCache();
        assertNull(view.getParent());
        assertTrue(field(view, "destroyed"));
        assertNull(view(adapter));

        assertTrue(adapter.startRequestAd());
        network(adapter).onAdLoadFailed("unitId", new MaxError(204, "no fill"));
        assertEquals("requestFail:204", events.get(events.size() - 1));
    }

    @Test
    public void firstFailureCountsInOneLoadMode() {
        MaxBannerAdapter adapter = requested(false);
        network(adapter).onAdLoadFailed("unitId", new MaxError(204, "no fill"));
        network(adapter).onAdLoaded(ad("AppLovin", "", 0.002));
        assertEquals(List.of("requestFail:204"), events);
        assertEquals(1, reports("banner_request").size());
    }

    @Test
    public void lowFacebookOrZeroEcpmIsAFilledValue() {
        // A Facebook fill at revenue 0.5 gets the configured plat price of 1.2 as its SDK price,
        // and a Pangle fill at revenue 0 is kept too. Each of these reports banner_filled_value
        // with its placement as pid.
        MaxBannerAdapter facebook = requested(false);
        network(facebook).onAdLoaded(ad("Facebook", "fb-1", 0.5));
        assertEquals(1.2, facebook.getSDKPrice(), 0);
        assertEquals("Facebook", facebook.getAdNetworkName());

        MaxBannerAdapter zero = requested(false);
        network(zero).onAdLoaded(ad("Pangle", "p-1", 0));
        assertEquals("Pangle", zero.getAdNetworkName());
        List<String> filled = reports("banner_filled_value");
        assertEquals(2, filled.size());
        assertTrue(filled.get(0).contains("pid=fb-1"));
        assertTrue(filled.get(1).contains("pid=p-1"));

        // An AppLovin fill at the same 0.5 names no network and adds no banner_filled_value.
        MaxBannerAdapter applovin = requested(false);
        network(applovin).onAdLoaded(ad("AppLovin", "", 0.5));
        assertEquals("", applovin.getAdNetworkName());
        assertEquals(2, reports("banner_filled_value").size());
    }

    @Test
    public void landscapeGoogleBannerIs360dpWideWithBottomMargin() {
        // setUp is rerun so the new Activity picks up the landscape qualifier.
        RuntimeEnvironment.setQualifiers("+land");
        setUp();
        MaxBannerAdapter adapter = requested(false);
        // For the Google Admob network in landscape, the view is 360 dp wide and sits above the
        // margin from AdUtils, which must be positive.
        network(adapter).onAdLoaded(ad("Google Admob", "g-1", 0.01));
        adapter.startShowAd();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view(adapter).getLayoutParams();
        assertEquals(DpUtils.dpToPx(activity, 360), params.width);
        assertEquals(AdUtils.getAdmobBannerBottomMargin(), params.bottomMargin);
        assertTrue(params.bottomMargin > 0);
    }

    @Test
    public void autoRefreshShowsEachLoadUntilStopped() {
        // In auto-refresh mode each load reports autoRefreshSuccess and shows at once, attaching
        // the view without any startShowAd call.
        MaxBannerAdapter adapter = requested(true);
        MaxAdView view = view(adapter);
        assertTrue(field(view, "autoRefresh"));
        network(adapter).onAdLoaded(ad("AppLovin", "", 0.002));
        assertEquals(List.of("autoRefreshSuccess", "show"), events);
        assertSame(container, view.getParent());

        // Stopping auto refresh also sets allow_pause_auto_refresh_immediately. The next load is
        // then handled as an ordinary requestSuccess, with no show and a second banner_request.
        adapter.setStopBannerAutoRefresh(true);
        assertFalse(field(view, "autoRefresh"));
        assertEquals("true", ReflectionHelpers.<Map<String, String>>getField(view, "extraParameters")
                .get("allow_pause_auto_refresh_immediately"));
        network(adapter).onAdLoaded(ad("AppLovin", "", 0.002));
        assertEquals(List.of("autoRefreshSuccess", "show", "requestSuccess"), events);
        assertEquals(2, reports("banner_request").size());

        adapter.startAutoRefreshShow();
        assertTrue(field(view, "autoRefresh"));
        adapter.stopAutoRefreshShow();
        assertFalse(field(view, "autoRefresh"));
        // In auto-refresh mode, clearing the cache leaves the view attached and kept.
        adapter.onFinishClearCache();
        assertSame(view, view(adapter));
        assertSame(container, view.getParent());
    }

    @Test
    public void autoRefreshFailureEmptiesThenRestoresExchangeFields() {
        MaxBannerAdapter adapter = requested(true);
        // After an APPLOVIN_EXCHANGE load followed by a Pangle load, the extra report parameters
        // still hold the exchange values.
        network(adapter).onAdLoaded(ad("APPLOVIN_EXCHANGE", "", 0.003));
        network(adapter).onAdLoaded(ad("Pangle", "p-1", 0.003));
        Map<String, Object> exchange = Map.of("platformId", 805, "isSubPlat", 3, "pPlatId", 760);
        assertEquals(exchange, adapter.getExtraReportParameter());
        // The log is cleared so that only reports caused by the failure are counted.
        ShadowLog.clear();

        // The failure's banner_request carries an empty extra map. Afterwards the exchange values
        // read back unchanged and canReportData is false.
        network(adapter).onAdLoadFailed("unitId", new MaxError(204, "no fill"));
        assertEquals(1, reports("banner_request").size());
        assertTrue(reports("banner_request").get(0).contains("extra={}"));
        assertEquals("requestFail:204", events.get(events.size() - 1));
        assertEquals(exchange, adapter.getExtraReportParameter());
        assertFalse(adapter.canReportData);
    }

    @Test
    public void appLovinRevenueIsReportedAsAdvPrice() {
        MaxBannerAdapter adapter = requested(false);
        // The creative id given by the review listener is the one max_purchase reports later.
        ReflectionHelpers.<MaxAdReviewListener>getField(view(adapter), "reviewListener")
                .onCreativeIdGenerated("cr-1", ad("AppLovin", "", 0.0025));
        network(adapter).onAdLoaded(ad("AppLovin", "", 0.0025));
        network(adapter).onAdDisplayed(ad("AppLovin", "", 0.0025));
        payRevenue(adapter, ad("AppLovin", "", 0.0025));

        // ecpm keeps the raw revenue, while the adv price reports multiply it by 1,000,000: 0.0025
        // becomes 2500. AppLovin revenue produces no ad_price.
        assertTrue(reports("ad_ecpm").get(0).contains("ecpm=0.0025"));
        assertTrue(reports("banner_adv_price").get(0).contains("price=2500"));
        assertTrue(reports("banner_union_adv_price").get(0).contains("price=2500"));
        assertTrue(reports("ad_price").isEmpty());
        assertTrue(reports("max_purchase").get(0).contains("creativeId=cr-1"));
    }

    @Test
    public void otherNetworkRevenueGoesUnderItsPlacement() {
        MaxBannerAdapter adapter = requested(false);
        network(adapter).onAdLoaded(ad("Mintegral", "mtg-1", 0.001));
        // The losing bid of 0.0008 from plat 872 reappears in ad_price as losePrice and losePlat.
        adapter.receiveBidResult(true, 0.0008, null, Map.of("platId", 872));
        adapter.startShowAd();
        // For this network the creative id is looked up under the network placement, so it is
        // stored under mtg-1.
        ReportManager.getInstance().setCreativeId("mtg-1", "cr-m");
        network(adapter).onAdDisplayed(ad("Mintegral", "mtg-1", 0.001));
        payRevenue(adapter, ad("Mintegral", "mtg-1", 0.001));

        String price = reports("ad_price").get(0);
        // The revenue of 0.001 is reported as price=1000 under the network placement, with the MAX
        // unit as mPid.
        for (String part : List.of("pid=mtg-1", "price=1000", "mPid=unitId", "losePrice=8.0E-4", "losePlat=872")) {
            assertTrue(price, price.contains(part));
        }
        assertTrue(reports("banner_adv_price").isEmpty());
        assertTrue(reports("max_purchase").get(0).contains("creativeId=cr-m"));

        // After a Mintegral price filter entry is added to the shared adz, a second payment adds a
        // max_revenue report but no new ad_price or max_purchase.
        adz.priceFilterMap.put("Mintegral", 0.0005);
        payRevenue(adapter, ad("Mintegral", "mtg-1", 0.001));
        assertEquals(1, reports("ad_price").size());
        assertEquals(2, reports("max_revenue").size());
        assertEquals(1, reports("max_purchase").size());
    }

    @Test
    public void zMaticooRevenueWaitsForDisplay() {
        MaxBannerAdapter adapter = requested(false);
        // ZMaticoo revenue paid before display is held back. Nothing reaches max_revenue until
        // onAdDisplayed, which then reports price=3000 and max_purchase.
        payRevenue(adapter, ad("ZMaticoo", "z-1", 0.003));
        assertTrue(reports("max_revenue").isEmpty());
        network(adapter).onAdDisplayed(ad("ZMaticoo", "z-1", 0.003));
        assertTrue(reports("ad_price").get(0).contains("price=3000"));
        assertEquals(1, reports("max_purchase").size());

        ShadowLog.clear();
        payRevenue(adapter, ad("ZMaticoo", "z-1", 0.003));
        adapter.reportJhAdvPrice();
        // The pattern requires price to be exactly 0, followed by a comma or brace. The \b keeps a
        // longer key that ends in "price" from matching.
        assertTrue(reports("ad_price").get(0).matches(".*\\bprice=0[,}].*"));
        assertEquals(1, reports("max_revenue").size());
        assertTrue(reports("max_purchase").isEmpty());
    }

    @Test
    public void emptyUnitMakesNoRequest() {
        // An empty unit id stops the request before the SDK manager is started.
        assertFalse(adapter(false, "").startRequestAd());
        assertFalse(ApplovinSdkManager.getInstance().isInit());
    }
}
