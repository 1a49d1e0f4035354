/*
 * Runs a MAX banner view in one of two modes chosen by isOutAdsPlat(). In the first, the view
 * loads once and the caller decides when to show it. In the second, the SDK keeps auto-refreshing
 * and each new load is shown straight away. startRequestAd builds the view once, attaching review,
 * ad and revenue listeners; later calls reuse the view and only call loadAd. Load results pass
 * through setOnBannerAdLoaded or setOnOutBannerAdLoaded, which record the network name, ecpm,
 * child placement id and report flags. startShowAd then lays the view out. Revenue arrives through
 * a delayed revenue callback into reportAdsRevenue. For the network named in ZMaticooNetWorkName
 * it also waits for the display callback.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.common.common.utils.DpUtils;
import com.common.common.utils.PriceFormatter;
import com.jh.report.ReportManager;
import com.jh.utils.AdUtils;
import com.jh.utils.LogUtil;
import com.jh.utils.MaxBiddingReportManager;
import com.jh.utils.MaxPurchaseReporter;

import java.util.HashMap;

import config.AdzConfig;
import config.BannerPlatConfig;
import listener.BannerAdListener;

public class MaxBannerAdapter extends BaseBannerAdapter {
    private MaxAdView bannerAdView;
    /**
     * Set by the first load result in the non-auto-refresh mode. After that, later load and
     * failure callbacks are ignored, and nothing shown here resets it.
     */
    private boolean isLoadBack;
    public final static int ADPLAT_ID = 760;//自己的平台ID

    private String mPid;

    /**
     * Network name of the last loaded ad. It selects the reporting branch in setWFPlatformId and
     * the bottom margin in showBannerView.
     */
    private String mBannerLoadName = "";
    /**
     * Set only when a load had its price corrected or reported a non-positive price.
     * getAdNetworkName returns it.
     */
    private String adNetWorkName = "";
    /**
     * Revenue of the last loaded ad, possibly raised to the floor by isErrorMetaPrice. getSDKPrice
     * returns it.
     */
    private double ecpm = 0.0;

    /**
     * Revenue from this network is reported only once both the revenue callback and the display
     * callback have arrived; other networks are reported on revenue alone.
     */
    private String ZMaticooNetWorkName = "ZMaticoo";
    private String childPlacementId;

    /**
     * Filled by setWFPlatformId for exchange loads. The auto-refresh failure path empties it for a
     * moment and then restores it.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<String, Object>();
    /**
     * Set when the banner is shown, so that the next auto-refresh load or failure reports the
     * union request before anything else.
     */
    private volatile boolean needReportMaxUnionRequest = false;
    /**
     * Last ad delivered by the revenue callback. reportJhAdvPrice reads it once the display
     * callback arrives.
     */
    private MaxAd maxRevenueAd = null;

    /**
     * 广告高度(像素)
     */
    private int mBannerHeight;

    public MaxBannerAdapter(ViewGroup viewGroup, Context ctx, BannerPlatConfig pf, AdzConfig config, BannerAdListener listener) {
        super(viewGroup, ctx, pf, config, listener);
    }

    /**
     * 校对 Facebook 底价
     */
    private boolean isErrorMetaPrice() {
        // The floor is the configured price, or floorPrice when bidding. Only for the "Facebook"
        // network, an ecpm under the floor is raised to it and true is returned. For example, ecpm
        // 0.5 with floor 1.2 gives ecpm 1.2 and true.
        boolean isErrorMetaPrice = false;
        double tempPrice = adPlatConfig.price;
        if (isBidding()) {
            tempPrice = this.floorPrice;
        }
        if (ecpm < tempPrice && "Facebook".equalsIgnoreCase(mBannerLoadName)) {
            ecpm = tempPrice;
            isErrorMetaPrice = true;
        }
        return isErrorMetaPrice;
    }

    private void log(String msg) {
        String prefix = adPlatConfig.platId + "------Max Banner ";
        LogUtil.LogDByDebug(prefix + msg);
    }

    /**
     * 上报收益
     */
    private void reportAdsRevenue(MaxAd maxRevenueAd) {
        // Clears the revenue flag first, so reportJhAdvPrice cannot report the same revenue a
        // second time.
        setSdkRevenueCallback(false);
        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, maxRevenueAd.getRevenue());
        String networkName = maxRevenueAd.getNetworkName();
        boolean purchaseFlag = AdUtils.canReportPurchase(maxRevenueAd.getRevenue(),
                AdUtils.getAdzPlatByName(networkName), adzConfig.priceFilterMap);
        boolean isAppLovin = TextUtils.equals(networkName, "AppLovin")
                || TextUtils.equals(networkName, "APPLOVIN_EXCHANGE");
        // isEff is false only for the network in ZMaticooNetWorkName when no display callback has
        // been seen. That case reports the price as "0" and turns the purchase flag off.
        boolean isEff = isSdkShowCallback() || !TextUtils.equals(ZMaticooNetWorkName, networkName);

        String purchaseReportPid = ReportPidHelper.getReportPid(maxRevenueAd, adzConfig, isBidding());
        if (purchaseFlag && maxRevenueAd.getRevenue() > 0) {
            // Revenue is scaled by one million before formatting; for example, 0.0025 becomes
            // 2500.
            String priceStr = PriceFormatter.formatPrice(maxRevenueAd.getRevenue() * 1000000);
            if (!isEff) {
                priceStr = "0";
            }
            // The two AppLovin network names go through reportAdvPrice. Every other network
            // reports under the pid resolved by ReportPidHelper.
            if (isAppLovin) {
                reportAdvPrice(priceStr, 1);
            } else {
                ReportManager.getInstance().reportPrice(purchaseReportPid, priceStr, mPid);
            }
            reportUnionAdvPrice(priceStr);
        }
        //带购买事件的收益上报
        MaxPurchaseReporter.RevenueReportData reportData = new MaxPurchaseReporter.RevenueReportData(
                maxRevenueAd.getRevenue(),
                adPlatConfig.platId,
                adzConfig.adzCode,
                maxRevenueAd.getNetworkName());
        // Revenue with no preceding display callback is marked invalid.
        reportData.setInvalidRevenue(!isSdkShowCallback());
        reportData.setPrecisionTypeStr(maxRevenueAd.getRevenuePrecision());
        reportData.setCreativeIdPrimary(creativeId);//Banner适配了creativeId，填写creativeId
        reportData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
        // AppLovin ads use the creative id from the review listener. Other networks use the id
        // stored in ReportManager for the report pid.
        if (isAppLovin) {
            reportData.setCreativeId(creativeId);
        } else {
            reportData.setCreativeId(ReportManager.getInstance().getCreativeId(purchaseReportPid));
        }

        purchaseFlag = (purchaseFlag && isEff);
        MaxPurchaseReporter.getInstance().reportMaxAppPurchase(reportData, purchaseFlag);
        // Clears the show flag, so the next impression needs its own display callback before it
        // counts as valid.
        setSdkShowCallback(false);

    }

    /**
     * 记录Max聚合请求统计
     */
    private void reportMaxUnionRequest() {
        // The flag is cleared before reporting, so each show leads to at most one union request
        // report from the flag-checking paths.
        needReportMaxUnionRequest = false;
        reportUnionRequest();
    }


    private void setOnBannerAdLoaded(MaxAd maxAd) {
        // Skips the callback if the view was destroyed or a result was already handled in this
        // mode.
        if (bannerAdView == null || isLoadBack) {
            return;
        }
        isLoadBack = true;
        if (maxAd.getNetworkName() != null) {
            mBannerLoadName = maxAd.getNetworkName();
        }
        log(" Banner Loaded name : " + mBannerLoadName + " pid " + maxAd.getNetworkPlacement());
        childPlacementId = MaxBiddingReportManager.getInstance().getMaxBiddingReportPid(mBannerLoadName, maxAd.getNetworkPlacement(), adzConfig, mPid, isBidding());
        ecpm = maxAd.getRevenue();
        // A price that was corrected to the floor, or that is zero or negative, is reported as a
        // filled-value event and exposed through getAdNetworkName.
        if (isErrorMetaPrice() || ecpm <= 0) {
            reportFilledValueEvent(mBannerLoadName, childPlacementId, maxAd.getRevenue());
            adNetWorkName = mBannerLoadName;
        }
        // Sets canReportData and the extra parameters before success is notified and the bid
        // result is reported.
        setWFPlatformId(mBannerLoadName);
        notifyRequestAdSuccess();
        String requestSuccessPlatId = AdUtils.getMaxPriceSuccessPlat(maxAd, adzConfig, isBidding());
        reportMaxBidPriceRequestSuccess(requestSuccessPlatId, childPlacementId, mPid);
    }

    private void setOnOutBannerAdLoaded(MaxAd maxAd) {
        // Reports the union request left pending by the previous show before handling this
        // refreshed load.
        if (needReportMaxUnionRequest) {
            reportMaxUnionRequest();
        }
        if (maxAd.getNetworkName() != null) {
            mBannerLoadName = maxAd.getNetworkName();
        }
        log(" Banner Loaded name : " + mBannerLoadName + " pid " + maxAd.getNetworkPlacement());
        childPlacementId = MaxBiddingReportManager.getInstance().getMaxBiddingReportPid(mBannerLoadName, maxAd.getNetworkPlacement(), adzConfig, mPid, isBidding());
        ecpm = maxAd.getRevenue();
        if (isErrorMetaPrice() || ecpm <= 0) {
            reportFilledValueEvent(mBannerLoadName, childPlacementId, maxAd.getRevenue());
            adNetWorkName = mBannerLoadName;
        }
        setWFPlatformId(mBannerLoadName);
        String requestSuccessPlatId = AdUtils.getMaxPriceSuccessPlat(maxAd, adzConfig, isBidding());
        reportMaxBidPriceRequestSuccess(requestSuccessPlatId, childPlacementId, mPid);
        // If refresh has been stopped, the SDK refresh is halted, the reuse parameters are reset
        // and a plain success is reported for the caller to show. Otherwise the refreshed ad is
        // reported as an auto-refresh success and shown at once.
        if (isStopBannerAutoRefresh()) {
            setStopBannerAutoRefresh(true);
            resetReuseBannerBaseParameter();
            notifyRequestAdSuccess();
        } else {
            notifyAutoRefreshRequestAdSuccess();
            setAutoRefreshShow(true);
            startShowAd();
        }
        setStartRotaRequestTime(System.currentTimeMillis());
    }


    private void setWFPlatformId(String mediationName) {
        // Only loads from the two AppLovin names enable canReportData. Exchange loads also record
        // the exchange plat id, sub-platform type 3 and the parent plat id.
        switch (mediationName) {
            case "AppLovin":
                // 直投AppLovin广告
                canReportData = true;
                reportRequestAd();
                break;

            case "APPLOVIN_EXCHANGE":
                canReportData = true;
                extraReportParameter.put("platformId", getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                break;

            default:
                // 其它聚合平台不上报广告加载
                canReportData = false;
                break;
        }
    }

    /**
     * 显示广告视图
     */
    private void showBannerView() {
        // In landscape the width is fixed at 360 dp, matching the width used to compute the
        // adaptive height in startRequestAd.
        int orientation = ctx.getResources().getConfiguration().orientation;
        RelativeLayout.LayoutParams adParams;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            adParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
        } else {
            adParams = new RelativeLayout.LayoutParams(DpUtils.dpToPx(ctx, 360), mBannerHeight);
        }
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Only the two Google network names get the extra bottom margin.
        if ("Google Admob".equalsIgnoreCase(mBannerLoadName) || "Google Ad Manager".equalsIgnoreCase(mBannerLoadName)) {
            adParams.bottomMargin = AdUtils.getAdmobBannerBottomMargin();
        }
        if (bannerAdView == null) {
            return;
        }
        notifyShowAd();
        addAdView(bannerAdView, adParams);
        setAutoRefreshShow(false);
        // Marks that the next refresh result must report a union request first.
        needReportMaxUnionRequest = true;
        bannerAdView.setVisibility(View.VISIBLE);
        // Has an effect only in auto-refresh mode; see startAutoRefreshShow.
        startAutoRefreshShow();
    }


    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public boolean canShowOrCacheLoad() {
        // Cached loading is allowed only in the non-auto-refresh mode.
        return !isOutAdsPlat();
    }

    /**
     * 设置扩展上报参数
     */
    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        // This value becomes the platformId extra parameter for exchange loads in setWFPlatformId.
        return isBidding() ? 871 : 805;
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    @Override
    public void onFinishClearCache() {
        // In auto-refresh mode the view is kept so that it can keep refreshing.
        if (isOutAdsPlat()) {
            return;
        }
        if (rootView != null) {
            if (this.bannerAdView != null) {
                rootView.removeView(this.bannerAdView);
            }
        }
        if (this.bannerAdView != null) {
            // The listener is detached before destroy, so no callback reaches the adapter after
            // teardown.
            this.bannerAdView.setListener(null);
            this.bannerAdView.destroy();
            this.bannerAdView.removeAllViews();
            this.bannerAdView = null;
        }

    }

    @Override
    public void onPause() {
        log("onPause");
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        log("onResume");
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reportJhAdvPrice() {
        log("reportJhAdvPrice isSdkRevenueCallback " + isSdkRevenueCallback() + " isSdkShowCallback " + isSdkShowCallback() + " maxRevenueAd " + maxRevenueAd);
        // Runs only once revenue has arrived. The flag is cleared first so the report happens
        // once. Only the network in ZMaticooNetWorkName is reported here, because the revenue
        // callback reports every other network directly.
        if (isSdkRevenueCallback() && maxRevenueAd != null) {
            setSdkRevenueCallback(false);
            if (TextUtils.equals(maxRevenueAd.getNetworkName(), ZMaticooNetWorkName)) {
                reportAdsRevenue(maxRevenueAd);
            }
        }
    }

    @Override
    public void setStopBannerAutoRefresh(boolean stopRefresh) {
        log(" setStopBannerAutoRefresh " + stopRefresh + " bannerAdView " + bannerAdView);
        // The base flag is set first; stopping also halts SDK refresh right away.
        super.setStopBannerAutoRefresh(stopRefresh);
        if (stopRefresh) {
            stopAutoRefreshShow();
        }
    }

    @Override
    public void startAutoRefreshShow() {
        if (bannerAdView == null) {
            return;
        }
        // Auto-refresh runs only in the mode where isOutAdsPlat() is true.
        if (!isOutAdsPlat()) {
            return;
        }
        // Calls the base setter directly, going around this class's override.
        super.setStopBannerAutoRefresh(false);
        bannerAdView.startAutoRefresh();
    }

    @Override
    public boolean startRequestAd() {
        // A string of only commas splits into an empty array, caught by the length check. An empty
        // string splits into one empty value, caught by the isEmpty check below.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 1) {
            return false;
        }
        mPid = adIdVals[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }


        if (ctx == null || ((Activity) ctx).isFinishing()) {

            return false;
        }

        if (!ApplovinSdkManager.getInstance().InitAtRequest()) {

            return false;
        }
        // If the SDK is not yet initialized, initialization starts and this request fails; a later
        // call can then load.
        if (!ApplovinSdkManager.getInstance().isInit()) {
            log(" no init no request ");

            AppLovinSdk appLovinSdk = ApplovinSdkManager.getInstance().getApplovinSdk(ctx);
            appLovinSdk.setMediationProvider("max");
            ApplovinSdkManager.getInstance().initSDK(ctx,"",null);
            return false;
        }

        // In the non-auto-refresh mode each request handles its own first load result.
        isLoadBack = false;
        // The view already exists, so this call only reloads it with the listeners already
        // attached.
        if (bannerAdView != null) {
            reportMaxUnionRequest();
            setStartRotaRequestTime(System.currentTimeMillis());
            bannerAdView.loadAd();
        } else {
            // First request: the view is created once here and kept for later requests.
            bannerAdView = new MaxAdView(mPid, (Activity) ctx);

            bannerAdView.setAdReviewListener(new MaxAdReviewListener() {
                @Override
                public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                    log( "creativeId:"+creativeId);
                    setCreativeId(creativeId);
                }

            });
            bannerAdView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(final MaxAd ad) {
                    log(" Banner onAdLoaded : maxAd " + ad + " isOutAdsPlat " + isOutAdsPlat());
                    if (isOutAdsPlat()) {
                        setOnOutBannerAdLoaded(ad);
                    } else {
                        setOnBannerAdLoaded(ad);
                    }
                }

                @Override
                public void onAdDisplayed(final MaxAd ad) {
                    log(" Banner onAdDisplayed : ");
                    // The show flag is set first, so reportJhAdvPrice can pair it with revenue
                    // that may already have arrived.
                    setSdkShowCallback(true);
                    reportJhAdvPrice();
                }

                @Override
                public void onAdHidden(final MaxAd ad) {
                    log(" Banner onAdHidden : ");
                    notifyCloseAd();
                }

                @Override
                public void onAdClicked(final MaxAd ad) {
                    log(" Banner onAdClicked : ");
                    notifyClickAd();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, final MaxError error) {
                    log(" Banner onAdLoadFailed code: " + error.getCode() + " msg: " + error.getMessage() + " isOutAdsPlat " + isOutAdsPlat());
                    if (isOutAdsPlat()) {
                        // When extra parameters exist, the failure is reported with canReportData
                        // forced on and the parameters emptied, so the report carries no exchange
                        // fields. Both are restored afterwards.
                        HashMap<String, Object> extraReportParTemp = new HashMap<>(getExtraReportParameter());
                        boolean canReportDataBakUp = canReportData;
                        if (!extraReportParTemp.isEmpty()) {
                            canReportData = true;
                            extraReportParameter.clear();
                        }
                        if (needReportMaxUnionRequest) {
                            reportMaxUnionRequest();
                        }
                        reportRequestAd();
                        notifyRequestAdFail("" + error.getCode());
                        if (!extraReportParTemp.isEmpty()) {
                            canReportData = canReportDataBakUp;
                            extraReportParameter.putAll(extraReportParTemp);
                        }
                        setStartRotaRequestTime(System.currentTimeMillis());
                    } else {
                        // In this mode only the first load result is handled.
                        if (isLoadBack) {
                            return;
                        }
                        isLoadBack = true;
                        reportRequestAd();
                        notifyRequestAdFail("" + error.getCode());
                    }


                }

                @Override
                public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                    log(" Banner onAdDisplayFailed : ");
                    notifyShowAdError(error.getCode(), error.getMessage());
                }

                @Override
                public void onAdExpanded(final MaxAd ad) {
                    log(" Banner onAdExpanded : ");
                }

                @Override
                public void onAdCollapsed(final MaxAd ad) {
                    log(" Banner onAdCollapsed : ");
                }
            });
            bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(@NonNull final MaxAd ad) {
                    log("onAdRevenuePaid " + ad);
                    // Handling waits 2000 ms. Revenue from the network in ZMaticooNetWorkName is
                    // reported only if the display callback has already come; otherwise
                    // onAdDisplayed reports it later. Revenue from every other network is reported
                    // straight away.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setSdkRevenueCallback(true);
                            maxRevenueAd = ad;
                            if (ad != null) {
                                if (TextUtils.equals(ad.getNetworkName(), ZMaticooNetWorkName)) {
                                    if (isSdkShowCallback()) {
                                        reportJhAdvPrice();
                                    }
                                } else {
                                    //上报其它缓存平台的实际收益
                                    log("缓存平台非Zmaticoo 直接上报价格新事件");
                                    reportAdsRevenue(ad);
                                }

                            }
                        }
                    }, 2000);

                }
            });
            // Portrait uses the activity's full width for the adaptive height, and landscape uses
            // 360 dp. The height in dp is converted to pixels for the layout params.
            int adaptiveHeight;
            int orientation = ctx.getResources().getConfiguration().orientation;
            MaxAdFormat adFormat = MaxAdFormat.BANNER;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                adaptiveHeight = adFormat.getAdaptiveSize((Activity) ctx).getHeight();
            } else {
                adaptiveHeight = adFormat.getAdaptiveSize(360, ctx).getHeight();
            }
            mBannerHeight = AppLovinSdkUtils.dpToPx(ctx, adaptiveHeight);
            bannerAdView.setExtraParameter("adaptive_banner", "true");

            AmazonBannerManager.getInstance().addMaxAmazonBanner(ctx, adzConfig, bannerAdView);

            reportMaxUnionRequest();
            setStartRotaRequestTime(System.currentTimeMillis());
            // In the non-auto-refresh mode, SDK auto-refresh is stopped before the first load.
            if (!isOutAdsPlat()) {
                setStopBannerAutoRefresh(true);
            }
            if (bannerAdView == null) {
                return false;
            }
            bannerAdView.loadAd();
        }
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The bidding prices are saved before the view is posted to the UI thread for display.
        ReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBannerView();
            }
        });
    }

    @Override
    public void stopAutoRefreshShow() {
        if (bannerAdView == null) {
            return;
        }
        //业务层调用暂停刷新立刻生效
        super.setStopBannerAutoRefresh(true);
        bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        bannerAdView.stopAutoRefresh();
    }
}
