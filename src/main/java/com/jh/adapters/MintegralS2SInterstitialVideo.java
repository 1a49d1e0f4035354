/*
 * Adapter for a server-to-server bidding flow of a Mintegral interstitial video. preLoadBid builds
 * a bid request from the comma-separated adIdVals, onBidResult stores the returned payload and
 * price, startRequestAd loads the creative from that payload on the UI thread, and startShowAd
 * plays it. SDK events on interstitialListener become the base class notify calls, and
 * canReportVideoComplete ties the completion and reward notices to an ad that actually showed.
 * onFinishClearCache releases the handler and the listener.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.PriceFormatter;
import com.jh.utils.LogUtil;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdzConfig;
import config.PlatConfig;
import listener.AdListener;

public class MintegralS2SInterstitialVideo extends AdPlatformAdapter {
    private String mAppid;
    private String mUnitid;
    private BidResult resultBidder;
    private String mPayload;
    /**
     * Cleared before showing and on a show failure, set when the ad shows, and checked at close.
     * Volatile because it is written inside runOnUiThread tasks and read in SDK callbacks.
     */
    private volatile boolean canReportVideoComplete = false;
    private MBBidInterstitialVideoHandler mbBidInterstitialVideoHandler;

    public static final int ADPLAT_S2S_ID = 240;

    public MintegralS2SInterstitialVideo(Context ctx, PlatConfig platConfig, AdzConfig adzConfig, AdListener adListener) {
        super(ctx, platConfig, adzConfig, adListener);
    }

    private void log(String msg) {
        String prefix = adPlatConfig.platId + "------Mintegral S2S Inters To Video ";
        LogUtil.LogDByDebug(prefix + msg);
    }

    @Override
    public boolean isLoaded() {
        // Ready only after a payload-based load has finished.
        return mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady();
    }

    /**
     * Must come before startRequestAd, because the load uses the stored mPayload; the bid price is
     * passed up through notifyBidPrice.
     */
    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        mPayload = this.resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (interstitialListener != null) {
            interstitialListener = null;
        }
        if (mbBidInterstitialVideoHandler != null) {
            mbBidInterstitialVideoHandler = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Needs at least three comma-separated ids: the first is the app id and the third the unit id;
     * the second is not used here. Example: "a,b,c" gives app a and unit c. Returns null (no bid)
     * if the unit is empty or the Activity is finishing. It also returns null when the SDK is not
     * yet initialized, after starting initialization, so that round is skipped.
     */
    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 3) return null;
        mAppid = ids[0];
        mUnitid = ids[2];
        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        String buyerId = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerId);

        BidRequest bidRequest = new BidRequest()
                .setAppId(mAppid)
                .setPlacementId(mUnitid)
                .setPlatId(PriceFormatter.formatId(15))
                .setAdzTag(PriceFormatter.formatId(adPlatConfig.platId))
                .setInstl(1)
                .setToken(buyerId)
                .setSdkVer("MAL_16.5.91")
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        // A floor is sent unless the custom parameter is exactly "0", so a missing parameter
        // (null) counts as enabled. The floor is the configured ad price, in USD.
        String s2sReturnFloorPriceParam = adzConfig.customParams.get("s2s_return_floor_price");
        boolean s2sReturnFloorPrice = !TextUtils.equals(s2sReturnFloorPriceParam, "0");
        if (s2sReturnFloorPrice) {
            bidRequest.setS2s_return_floor_price(s2sReturnFloorPrice);
            bidRequest.setBidFloor(getConfigAdPrice());
            bidRequest.setBidFloorCur("USD");
        }
        return bidRequest;
    }

    /**
     * Base handling runs first; the win or loss notice then uses the URLs from the stored bid
     * result, and nothing is sent if no bid result arrived.
     */
    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String notifyUrl, Map<String, Object> winInfo) {
        super.receiveBidResult(isWin, secondPrice, notifyUrl, winInfo);
        if (resultBidder == null) return;
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), secondPrice, notifyUrl);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * Returns true once the load is queued on the UI thread; the real outcome arrives through
     * onResourceLoadSuccess or onResourceLoadFail. With an empty payload, the handler is created
     * but nothing loads.
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) return false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mbBidInterstitialVideoHandler = new MBBidInterstitialVideoHandler(ctx, "", mUnitid);
                mbBidInterstitialVideoHandler.setInterstitialVideoListener(interstitialListener);
                if (!TextUtils.isEmpty(mPayload) && mbBidInterstitialVideoHandler != null) {
                    mbBidInterstitialVideoHandler.loadFromBid(mPayload);
                }
            }
        });
        return true;
    }

    /**
     * Does nothing if the Activity is gone or the bid is not ready.
     */
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                canReportVideoComplete = false;
                if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
                    mbBidInterstitialVideoHandler.showFromBid();
                }
            }
        });
    }


    private NewInterstitialListener interstitialListener = new NewInterstitialListener() {

        // Success counts only if isBidReady is true, otherwise it is reported as a failure; the
        // request id is stored as the creative id.
        @Override
        public void onResourceLoadSuccess(MBridgeIds ids) {
            log("onResourceLoadSuccess 请求成功" + ids);
            if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
                String creativeId = mbBidInterstitialVideoHandler.getRequestId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败");
            }
        }

        @Override
        public void onResourceLoadFail(MBridgeIds ids, String errorMessage) {
            log("id: " + ids + "onResourceLoadFail 请求失败 errorCode :" + errorMessage);

            notifyRequestAdFail(errorMessage);
        }

        // Completion and reward are reported only if onAdShow fired and no show failure followed;
        // the close is always reported.
        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
            log(" onAdClose 广播广告 " + ids);
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onAdShow(MBridgeIds ids) {
            log("id: " + ids + " onAdShow 展示广告");
            canReportVideoComplete = true;

            notifyVideoStarted();
        }

        @Override
        public void onShowFail(MBridgeIds ids, String errorMessage) {
            log("id: " + ids + " onShowFail 展示失败" + errorMessage);
            canReportVideoComplete = false;
            notifyShowAdError(0, errorMessage);
        }

        @Override
        public void onAdClicked(MBridgeIds ids) {
            log(" onAdClicked 点击广告" + ids);
            notifyClickAd();
        }

        // The remaining events are only logged.
        @Override
        public void onEndcardShow(MBridgeIds ids) {
            log(" ==onEndcardShow==" + ids);
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            log(" onVideoComplete" + ids);
        }

        @Override
        public void onLoadCampaignSuccess(MBridgeIds ids) {
            log("onLoadCampaignSuccess:" + ids);
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo rewardInfo) {
            log(" ==onAdCloseWithNIReward==  MBridgeIds :" + ids);
        }
    };
}
