/*
 * Base of the banner adapters. It keeps the container the ad framework gives and lays the ad view
 * into it. It routes request, show, click and close events to the framework's BannerAdListener. It
 * sends each request, price and fill as a StatisticUtils event tagged with platId and adzCode.
 * Subclasses supply the network, price and refresh behaviour through the abstract methods and set
 * the SDK revenue and show flags for each show, which resetReuseBannerBaseParameter clears.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.common.common.utils.StatisticUtils;

import java.util.HashMap;

import config.AdzConfig;
import config.BannerPlatConfig;
import listener.BannerAdListener;

/**
 * A banner adapter: it lays its ad view into the container the ad framework gives (rootView),
 * tells the framework's BannerAdListener of each event, and reports its requests and prices as
 * events.
 */
public abstract class BaseBannerAdapter extends AdPlatformAdapter {

    protected ViewGroup rootView;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * While false, reportRequestAd sends nothing.
     */
    protected boolean canReportData = true;
    /**
     * Copied once from the plat config at construction; being protected and not final, subclasses
     * can change it without touching the config.
     */
    protected double floorPrice;
    /**
     * The same object as adPlatConfig, kept with its banner type for isBidding and isOutAdsPlat.
     */
    private final BannerPlatConfig bannerPlatConfig;
    private final BannerAdListener bannerListener;
    private boolean sdkRevenueCallback;
    private boolean sdkShowCallback;
    private boolean stopBannerAutoRefresh;
    private boolean autoRefreshShow;
    private long startRotaRequestTime;

    public BaseBannerAdapter(ViewGroup viewGroup, Context context, BannerPlatConfig platConfig, AdzConfig adzConfig,
                             BannerAdListener listener) {
        // The base receives no AdListener; banner events reach bannerListener through the notify
        // overrides below.
        super(context, platConfig, adzConfig, null);
        this.rootView = viewGroup;
        this.bannerPlatConfig = platConfig;
        this.bannerListener = listener;
        this.floorPrice = platConfig.floorPrice;
    }

    protected abstract String getAdNetworkName();

    public abstract boolean canShowOrCacheLoad();

    public abstract HashMap<String, Object> getExtraReportParameter();

    public abstract Integer getMaxExchangePlatId();

    public abstract double getSDKPrice();

    public abstract boolean isCacheRequest();

    protected abstract int getMediationType();

    public abstract void reportJhAdvPrice();

    public abstract void startAutoRefreshShow();

    public abstract void stopAutoRefreshShow();

    /**
     * A banner is shown as it loads; none is kept ready.
     */
    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void requestTimeOut() {
    }

    public boolean isBidding() {
        return bannerPlatConfig.isBidding;
    }

    public boolean isOutAdsPlat() {
        return bannerPlatConfig.isOutAdsPlat;
    }

    public void setStopBannerAutoRefresh(boolean stopRefresh) {
        this.stopBannerAutoRefresh = stopRefresh;
    }

    public boolean isStopBannerAutoRefresh() {
        return stopBannerAutoRefresh;
    }

    protected void setSdkRevenueCallback(boolean revenueCallback) {
        this.sdkRevenueCallback = revenueCallback;
    }

    protected boolean isSdkRevenueCallback() {
        return sdkRevenueCallback;
    }

    protected void setSdkShowCallback(boolean showCallback) {
        this.sdkShowCallback = showCallback;
    }

    protected boolean isSdkShowCallback() {
        return sdkShowCallback;
    }

    protected void setAutoRefreshShow(boolean autoRefreshShow) {
        this.autoRefreshShow = autoRefreshShow;
    }

    protected void setStartRotaRequestTime(long time) {
        this.startRotaRequestTime = time;
    }

    /**
     * Clears the per-show flags, so a reused view starts clean.
     */
    protected void resetReuseBannerBaseParameter() {
        sdkRevenueCallback = false;
        sdkShowCallback = false;
        autoRefreshShow = false;
    }

    /**
     * Lays the view into rootView, out of any former parent.
     */
    protected void addAdView(View view, ViewGroup.LayoutParams params) {
        // An Android view can have only one parent, and addView throws if it already has one, so
        // the view is detached first. A view that is already in rootView is removed and then added
        // back at the end.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        rootView.addView(view, params);
    }

    /**
     * This ad's price.
     */
    protected double getAdPrice() {
        return getSDKPrice();
    }

    @Override
    protected void notifyRequestAdSuccess() {
        bannerListener.onRequestAdSuccess(this);
    }

    protected void notifyAutoRefreshRequestAdSuccess() {
        bannerListener.onAutoRefreshRequestAdSuccess(this);
    }

    @Override
    protected void notifyRequestAdFail(String error) {
        bannerListener.onRequestAdFail(this, error);
    }

    protected void notifyShowAd() {
        bannerListener.onShowAd(this);
    }

    @Override
    protected void notifyClickAd() {
        bannerListener.onClickAd(this);
    }

    protected void notifyCloseAd() {
        bannerListener.onCloseAd(this);
    }

    @Override
    protected void notifyShowAdError(int code, String message) {
        bannerListener.onShowAdError(this, code, message);
    }

    /**
     * Sends one event with the platId, the adzCode and the given pairs of key and value.
     */
    private void report(String eventId, Object... keyValues) {
        // keyValues must alternate a String key and its value: an odd count throws
        // ArrayIndexOutOfBoundsException, and a key that is not a String throws
        // ClassCastException. The pairs go in after platId and adzCode, so a pair with either name
        // replaces it. Example: report("banner_adv_price", "price", "1.5", "type", 2) logs
        // {platId, adzCode, price=1.5, type=2}.
        HashMap<String, Object> map = new HashMap<>();
        map.put("platId", adPlatConfig.platId);
        map.put("adzCode", adzConfig.adzCode);
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        StatisticUtils.onEvent(eventId, map);
    }

    protected void reportRequestAd() {
        if (canReportData) {
            // The extra map is copied and nested under the key "extra"; a null from
            // getExtraReportParameter would make the copy constructor throw.
            report("banner_request", "extra", new HashMap<>(getExtraReportParameter()));
        }
    }

    protected void reportUnionRequest() {
        report("banner_union_request");
    }

    protected void reportAdvPrice(String price, int type) {
        report("banner_adv_price", "price", price, "type", type);
    }

    protected void reportUnionAdvPrice(String price) {
        report("banner_union_adv_price", "price", price);
    }

    /**
     * revenue is sent as a double, unlike the price strings of the price events above.
     */
    protected void reportFilledValueEvent(String networkName, String childPlacementId, double revenue) {
        report("banner_filled_value", "network", networkName, "pid", childPlacementId, "revenue", revenue);
    }

    protected void reportMaxBidPriceRequestSuccess(String successPlatId, String childPlacementId, String mPid) {
        report("banner_max_bid_success", "successPlatId", successPlatId, "pid", childPlacementId, "mPid", mPid);
    }
}
