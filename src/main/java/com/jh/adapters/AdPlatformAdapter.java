package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.PriceFormatter;
import com.jh.report.ReportManager;
import com.jh.utils.LogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdzConfig;
import config.PlatConfig;
import listener.AdListener;

/**
 * An ad platform's adapter as the ad framework drives it: an optional bid round (preLoadBid,
 * onBidResult, receiveBidResult), then request, show and clean-up. The notify methods hand each
 * event, with this adapter, to the framework's AdListener.
 */
public abstract class AdPlatformAdapter {

    /**
     * The OpenRTB macro that a win or loss notice URL carries for the clearing price.
     */
    private static final String AUCTION_PRICE_MACRO = "${AUCTION_PRICE}";
    private static final ExecutorService noticeExecutor = Executors.newSingleThreadExecutor();

    protected Context ctx;
    protected PlatConfig adPlatConfig;
    protected AdzConfig adzConfig;
    protected String creativeId;
    private final AdListener adListener;
    private double secondPrice;
    private Map<String, Object> winInfo;

    public AdPlatformAdapter(Context context, PlatConfig platConfig, AdzConfig adzConfig, AdListener listener) {
        this.ctx = context;
        this.adPlatConfig = platConfig;
        this.adzConfig = adzConfig;
        this.adListener = listener;
    }

    public abstract boolean isLoaded();

    public abstract void requestTimeOut();

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onFinishClearCache();

    protected boolean isPreLoadBid() {
        return false;
    }

    /**
     * @return the bid request to send, or null when this adapter makes no bid
     */
    protected BidRequest preLoadBid() {
        return null;
    }

    public void onBidResult(BidResult resultBidder) {
    }

    /**
     * Keeps the outcome of the bid round: the second price, and winInfo, whose "platId" names the
     * other platform.
     */
    public void receiveBidResult(boolean isWin, double secondPrice, String notifyUrl, Map<String, Object> winInfo) {
        this.secondPrice = secondPrice;
        this.winInfo = winInfo;
    }

    protected double getLosePrice() {
        return secondPrice;
    }

    protected String getLosePlat() {
        return winInfo == null || winInfo.get("platId") == null ? null : String.valueOf(winInfo.get("platId"));
    }

    /**
     * Ends this adapter's round by clearing its cache.
     */
    public void finish() {
        onFinishClearCache();
    }

    protected double getConfigAdPrice() {
        return adPlatConfig.price;
    }

    /**
     * Keeps the creative id, also in ReportManager under this adapter's placement, the last of its
     * ids.
     */
    protected void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
        String[] ids = adPlatConfig.adIdVals.split(",");
        ReportManager.getInstance().setCreativeId(ids[ids.length - 1], creativeId);
    }

    /**
     * Sends the win notice (a GET of nurl) or the loss notice (a GET of lurl) off the main thread,
     * with the auction price macro replaced by secondPrice.
     */
    protected void notifyDisplayWinner(boolean isWin, String nurl, String lurl, double secondPrice, String notifyUrl) {
        String url = isWin ? nurl : lurl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String noticeUrl = url.replace(AUCTION_PRICE_MACRO, PriceFormatter.formatPrice(secondPrice));
        noticeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(noticeUrl).openConnection();
                    LogUtil.LogDByDebug("bid notice " + noticeUrl + " : " + connection.getResponseCode());
                    connection.disconnect();
                } catch (IOException e) {
                    LogUtil.LogDByDebug("bid notice " + noticeUrl + " failed: " + e);
                }
            }
        });
    }

    protected void notifyBidPrice(double price) {
        adListener.onBidPrice(this, price);
    }

    protected void notifyRequestAdSuccess() {
        adListener.onRequestAdSuccess(this);
    }

    protected void notifyRequestAdFail(String error) {
        adListener.onRequestAdFail(this, error);
    }

    protected void notifyVideoStarted() {
        adListener.onVideoStarted(this);
    }

    protected void notifyClickAd() {
        adListener.onClickAd(this);
    }

    protected void notifyCloseVideoAd() {
        adListener.onCloseVideoAd(this);
    }

    protected void notifyVideoCompleted() {
        adListener.onVideoCompleted(this);
    }

    protected void notifyVideoRewarded(String reward) {
        adListener.onVideoRewarded(this, reward);
    }

    protected void notifyShowAdError(int code, String message) {
        adListener.onShowAdError(this, code, message);
    }
}
