/*
 * Loads and shows a video interstitial in two stages. preLoadBid first asks for a bid for the slot
 * and reports its price. startRequestAd then fetches the creative using the bid info saved from
 * that bid, and startShowAd displays it. The listener field turns the SDK's interstitial callbacks
 * into the base class's notify calls, and isLoad, bidInfo and adView carry state between these
 * steps. preLoadBid must succeed before startRequestAd, because fetchAd uses bidInfo. onAdLoaded
 * must fire before a show can have a view to display.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.SDKUtilities;
import com.jh.utils.LogUtil;

import bidding.BidRequest;
import config.AdzConfig;
import config.PlatConfig;
import listener.AdListener;

public class AmazonC2SVideoAdapter extends AdPlatformAdapter {
    /**
     * Reset to false at the start of every preLoadBid and set true only in the listener's
     * onAdLoaded. isLoaded reports it.
     */
    private boolean isLoad = false;

    /**
     * Created anew on the UI thread by each startRequestAd and dropped by onFinishClearCache.
     * startShowAd shows whichever instance is current.
     */
    private DTBAdInterstitial adView;
    public final static int ADPLAT_C2S_ID = 872;//c2s平台id
    /**
     * Written by the bid success callback and read by fetchAd in startRequestAd. It stays null
     * until a bid has succeeded.
     */
    private String bidInfo;//竞价信息

    public AmazonC2SVideoAdapter(Context context, PlatConfig pf, AdzConfig adzConfig,
                                 AdListener listener) {
        super(context, pf, adzConfig, listener);
    }

    @Override
    public boolean isLoaded() {
        return isLoad;
    }

    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView = null;
                }
            }
        });

    }

    @Override
    public void onPause() {
        log(" onPause");
    }

    @Override
    public void onResume() {
        log(" onResume");
    }

    @Override
    protected BidRequest preLoadBid() {
        isLoad = false;
        log(" preLoadBid");
        // ctx is cast to Activity here and in every other method, so the adapter must be built
        // with an Activity context or the cast throws.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        String mPid;
        // adIdVals needs at least two comma-separated values. The first goes to SDK init and the
        // second is the interstitial slot id. For "a,b" init gets "a" and the slot is "b"; a
        // single value returns null and no bid is made.
        String[] adIdValsList = adPlatConfig.adIdVals.split(",");
        if (adIdValsList.length < 2) {
            return null;
        } else {
            mPid = adIdValsList[1];
        }

        AmazonSdkManager.getInstance().initSDK(ctx, adIdValsList[0], null);

        DTBAdRequest request = new DTBAdRequest(ctx, new DTBAdNetworkInfo(DTBAdNetwork.CUSTOM_MEDIATION));
        DTBAdSize size = new DTBAdSize.DTBInterstitialAdSize(mPid);
        request.setSizes(size);
        // loadAd is asynchronous, so the returned BidRequest carries no price. The result arrives
        // later through notifyBidPrice from one of these callbacks.
        request.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                log(" onFailure");
                // A failed bid is reported as price 0 rather than as an error.
                notifyBidPrice(0);
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                log(" onSuccess");
                // The SDK price point is mapped by AmazonSdkManager.getPrice and divided by 1000.
                // For example, a mapped value of 1500 becomes a bid of 1.5.
                double price = AmazonSdkManager.getPrice(SDKUtilities.getPricePoint(dtbAdResponse)) / 1000.0;
                bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
                String crid= dtbAdResponse.getCrid();
                log( "creativeId:"+crid);
                setCreativeId(crid);
                notifyBidPrice(price);

            }
        });

        return new BidRequest();
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");

    }

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes the listener field, which is initialized at construction, so load, show
                // and reward callbacks reach this adapter.
                adView = new DTBAdInterstitial(ctx, listener);
                // Loads the creative with the bid info from preLoadBid. The outcome arrives in
                // listener onAdLoaded or onAdFailed.
                adView.fetchAd(bidInfo);
            }
        });


        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {

            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Guards against a show issued before any request or after onFinishClearCache has
                // dropped the view.
                if (adView != null) {
                    adView.show();
                }
            }
        });

    }

    private void log(String msg) {
        String prefix = adPlatConfig.platId + "------Amazon C2S video ";
        LogUtil.LogDByDebug(prefix + "-" + msg);

    }

    private DTBAdInterstitialListener listener = new DTBAdInterstitialListener() {
        @Override
        public void onAdLoaded(View adView) {
            log(" onAdLoaded ");
            isLoad = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdFailed(View adView) {
            log(" onAdFailed ");
            notifyRequestAdFail("");
        }

        @Override
        public void onImpressionFired(View adView) {
            log(" onImpressionFired ");
            notifyVideoStarted();
        }

        @Override
        public void onAdClicked(View adView) {
            log(" onAdClicked ");
        }

        @Override
        public void onAdLeftApplication(View adView) {
            log(" onAdLeftApplication ");
            // The click is reported when the user leaves the app, not in onAdClicked, which only
            // logs.
            notifyClickAd();
        }

        @Override
        public void onAdClosed(View adView) {
            log(" onAdClosed ");
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoCompleted(View adView) {
            log(" onVideoCompleted");
            // Completing the video counts as earning the reward, so both notifications are sent
            // together with an empty reward string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onAdOpen(View adView) {
            log(" onAdOpen ");


        }
    };
}
