package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.PriceFormatter;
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
    private boolean isBidWin;
    private double secondPrice;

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
     * Keeps the outcome of the bid round: whether this adapter won, and the second price.
     */
    public void receiveBidResult(boolean isWin, double secondPrice, String notifyUrl, Map<String, Object> winInfo) {
        this.isBidWin = isWin;
        this.secondPrice = secondPrice;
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

    protected void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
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
