package listener;

import com.jh.adapters.AdPlatformAdapter;

/**
 * The ad framework's side of an adapter: every event comes with the adapter it is about.
 */
public interface AdListener {
    void onBidPrice(AdPlatformAdapter adapter, double price);

    void onRequestAdSuccess(AdPlatformAdapter adapter);

    void onRequestAdFail(AdPlatformAdapter adapter, String error);

    void onVideoStarted(AdPlatformAdapter adapter);

    void onClickAd(AdPlatformAdapter adapter);

    void onCloseVideoAd(AdPlatformAdapter adapter);

    void onVideoCompleted(AdPlatformAdapter adapter);

    void onVideoRewarded(AdPlatformAdapter adapter, String reward);

    void onShowAdError(AdPlatformAdapter adapter, int code, String message);
}
