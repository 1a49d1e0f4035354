package listener;

import com.jh.adapters.BaseBannerAdapter;

/**
 * The ad framework's side of a banner adapter: every event comes with the adapter it is about.
 */
public interface BannerAdListener {
    void onRequestAdSuccess(BaseBannerAdapter adapter);

    void onAutoRefreshRequestAdSuccess(BaseBannerAdapter adapter);

    void onRequestAdFail(BaseBannerAdapter adapter, String error);

    void onShowAd(BaseBannerAdapter adapter);

    void onClickAd(BaseBannerAdapter adapter);

    void onCloseAd(BaseBannerAdapter adapter);

    void onShowAdError(BaseBannerAdapter adapter, int code, String message);
}
