/*
 * Wraps a single AppLovin MAX app-open ad for two flows: a cold splash requested once at launch
 * with a timeout, and a hot splash that keeps reloading and is shown over a full-screen overlay.
 * initSplash must run first, because it supplies the Activity context and the main-thread Handler
 * that the timeout and the hot-splash retries are posted to. Both flows create a fresh
 * MaxAppOpenAd through loadAd and forward SDK events to one SplashListener; revenue and
 * creative-id events go to their own listeners. mLoadCallBackFlag is shared by the timeout
 * runnable and the cold-splash load callbacks, so only the first outcome reaches the listener.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.jh.utils.FullScreenViewUtil;
import com.jh.utils.LogUtil;
import com.jh.utils.TimeTaskManager;

public class AppOpenAdManager {

    private static final String TAG = "MaxAppOpenAdManager ";
    /**
     * Upper bound, in seconds, for the cold-splash timeout; setRequestOutTime clamps to it.
     */
    private static final int SPLASH_MAX_REQUEST_TIME = 8;
    private MaxAppOpenAd mAppOpenAd;
    private FullScreenViewUtil fullScreenViewUtil = null;
    private Context mContext;
    /**
     * Guards closeSplash so that the overlay touch and the SDK hidden callback close a hot splash
     * only once together; it is reset each time a hot splash is shown.
     */
    private boolean isHotSplashClose;
    private Handler mHandler;
    private SplashListener mAppOpenSplashListener;
    private RevenueListener mRevenueListener;
    /**
     * Set once the cold splash has reported a load outcome (callback, timeout or setLoadTimeOut);
     * any later outcome is then swallowed.
     */
    private boolean mLoadCallBackFlag;
    private ReviewListener reviewListener;
    /**
     * Cold-splash timeout in seconds, multiplied by 1000 when posted.
     */
    private int mRequestOutTime = 3;
    /**
     * Kept so that timed reload tasks and loadHotSplashRunnable can reload the hot splash without
     * the caller passing the id again.
     */
    private String mHotSplashPid;
    private static volatile AppOpenAdManager instance = null;

    private AppOpenAdManager() {

    }

    /**
     * Double-checked locking: the volatile field plus the second check inside synchronized give a
     * single instance even when several threads call this.
     */
    public static AppOpenAdManager getInstance() {
        if (instance == null) {
            synchronized (AppOpenAdManager.class) {
                if (instance == null) {
                    instance = new AppOpenAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calling it again clears every posted timeout and hot-splash reload and resets the load flag.
     * The first call creates the Handler on the main looper, so posted work runs on the UI thread.
     * The context must be an Activity, because the loaders cast it.
     */
    public void initSplash(Context context) {
        log("init splash");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mLoadCallBackFlag = false;
        } else {
            mHandler = new Handler(Looper.getMainLooper());
        }
        if (context != mContext) {
            removeFullScreenView();
            fullScreenViewUtil = null;
        }
        this.mContext = context;
    }

    /**
     * Does not load at once: it registers a task with TimeTaskManager keyed by this object's
     * toString, and the load starts when that task fires while the Activity is still alive.
     * Returns silently if there is no context, the Activity is finishing or the id is null.
     */
    public void loadHotSplash(String hotSplashAdId) {
        log("loadHotSplash");
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        mHotSplashPid = hotSplashAdId;
        if (mHotSplashPid == null) {
            return;
        }
        TimeTaskManager.getInstance().addTimeTask(this.toString(), new TimeTaskManager.TimeTaskListener() {
            @Override
            public void taskTimeDown() {

                if (mContext != null && !((Activity) mContext).isFinishing()) {
                    if (mHotSplashPid != null) {
                        LogUtil.LogDByDebug("net controller time down : " + AppOpenAdManager.this.toString());
                        loadAd(mHotSplashPid, HotSplashAdListener);
                    }
                }
            }
        });
    }

    /**
     * Returns true only when a request was actually issued. If TimeTaskManager reports no network,
     * the listener gets failure code 0 at once and no timeout is started. startTimeOutListener
     * resets mLoadCallBackFlag before the request, so this request's first outcome is delivered.
     */
    public boolean loadSplash(String splashAdId) {
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return false;
        }
        if (TextUtils.isEmpty(splashAdId)) {
            return false;
        }
        log("load Splash");
        if (!TimeTaskManager.getInstance().isStopRequestWithNoNet()) {
            startTimeOutListener();
            loadAd(splashAdId, SplashAdListener);
        } else {
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoadFailed(splashAdId, 0, "无网请求失败");
            }
            return false;
        }
        return true;
    }

    /**
     * Each call replaces mAppOpenAd with a new instance, so adIsReady and the show methods always
     * act on the latest request. The listener argument chooses cold or hot handling. Creative-id
     * events are relayed to whichever review listener is set when they fire.
     */
    private void loadAd(String splashId, MaxAdListener listener) {
        log("loadAd");
        mAppOpenAd = new MaxAppOpenAd(splashId, mContext);
        mAppOpenAd.setListener(listener);
        mAppOpenAd.setRevenueListener(adRevenueListener);
        mAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                if (reviewListener != null) {
                    reviewListener.onCreativeIdGenerated(creativeId, maxAd);
                }
            }
        });
        mAppOpenAd.loadAd();
    }

    /**
     * Cold-splash show: no overlay and no retry; it does nothing if no ad is ready.
     */
    public void showSplash() {
        showSplashAdIfReady();
    }

    /**
     * When no ad is ready, it replaces any pending reload with one 60 * 1000 ms (one minute) later
     * and returns false, so the caller can skip the hot splash.
     */
    public boolean showHotSplash() {
        log("showHotSplash ");
        if (mContext != null && showHotSplashAdIfReady()) {
            return true;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(loadHotSplashRunnable);
            mHandler.postDelayed(loadHotSplashRunnable, 60 * 1000);
        }
        return false;
    }

    private boolean showSplashAdIfReady() {
        if (adIsReady()) {
            log("splash start show");
            mAppOpenAd.showAd();
            return true;
        } else {
            log("splash is not ready");
            return false;
        }
    }

    private boolean showHotSplashAdIfReady() {
        if (adIsReady()) {
            log("hot splash start show");
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isHotSplashClose = false;
                    getFullScreenView().addFullScreenView(new FullScreenViewUtil.TouchCloseListener() {
                        @Override
                        public void onTouchCloseAd() {
                            log("splash onTouchCloseAd");
                            closeSplash(null);
                        }
                    });
                }
            });
            mAppOpenAd.showAd();
            return true;
        } else {
            log("splash is not ready");
            return false;
        }
    }

    /**
     * False until the AppLovin SDK is initialized for this context and a load has been started.
     */
    private boolean adIsReady() {
        if (ApplovinSdkManager.getInstance().getApplovinSdk(mContext).isInitialized() && mAppOpenAd != null) {
            return mAppOpenAd.isReady();
        } else {
            return false;
        }
    }


    /**
     * Values above 8 are clamped to 8; smaller values, including zero or negatives, are stored as
     * given. Example: 10 becomes 8, 5 stays 5.
     */
    public void setRequestOutTime(int requestTime) {
        if (requestTime > SPLASH_MAX_REQUEST_TIME) {
            mRequestOutTime = SPLASH_MAX_REQUEST_TIME;
        } else {
            mRequestOutTime = requestTime;
        }
    }

    /**
     * After mRequestOutTime seconds (default 3, so 3000 ms), reports failure code 1 with a null ad
     * unit id unless a load callback has already set the flag. Nothing is posted if initSplash has
     * not created the Handler.
     */
    private void startTimeOutListener() {
        log("startTimeOutDetection RequestOutTime: " + mRequestOutTime);
        mLoadCallBackFlag = false;
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mLoadCallBackFlag) {
                        mLoadCallBackFlag = true;
                        log("request time out");
                        if (mAppOpenSplashListener != null) {
                            mAppOpenSplashListener.onAdLoadFailed(null, 1, "splash request timeout");
                        }
                    }
                }
            }, mRequestOutTime * 1000);
        }
    }

    /**
     * Marks the cold-splash outcome as already reported, so later load callbacks and the pending
     * timeout no longer reach the listener.
     */
    public void setLoadTimeOut() {
        mLoadCallBackFlag = true;
    }

    /**
     * Created lazily and reused, bound to the context in place at the first hot-splash show after
     * initSplash last changed the context.
     */
    private FullScreenViewUtil getFullScreenView() {
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(mContext);
        }
        return fullScreenViewUtil;
    }

    private void removeFullScreenView() {
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
    }

    public void setAdListener(SplashListener listener) {
        this.mAppOpenSplashListener = listener;
    }

    public void setRevenueListener(RevenueListener listener) {
        this.mRevenueListener = listener;
    }

    public void setAdReviewListener(ReviewListener listener){
        this.reviewListener = listener;
    }

    /**
     * Reload used after the hot splash closes, fails to show, fails to load or was not ready. Like
     * loadHotSplash, it goes through TimeTaskManager instead of loading directly, and it also
     * clears mLoadCallBackFlag.
     */
    private Runnable loadHotSplashRunnable = new Runnable() {
        @Override
        public void run() {
            log("loadHotSplash loadAppOpenAdRunnable run");
            mLoadCallBackFlag = false;
            TimeTaskManager.getInstance().addTimeTask(AppOpenAdManager.this.toString(), new TimeTaskManager.TimeTaskListener() {
                @Override
                public void taskTimeDown() {
                    if (mContext != null && !((Activity) mContext).isFinishing()) {
                        if (mHotSplashPid != null) {
                            LogUtil.LogDByDebug("net controller time down : " + AppOpenAdManager.this.toString());
                            loadAd(mHotSplashPid, HotSplashAdListener);
                        }
                    }
                }
            });

        }
    };

    /**
     * Cold-splash callbacks. Load success and failure pass only while mLoadCallBackFlag is clear,
     * so a result that comes after the timeout is dropped. Clearing mContext after a hide, a
     * failure or a late load means initSplash must run again before the next load.
     */
    private MaxAdListener SplashAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            log("Splash onAdLoaded ");
            if (!mLoadCallBackFlag) {
                mLoadCallBackFlag = true;
                if (mAppOpenSplashListener != null) {
                    mAppOpenSplashListener.onAdLoaded(ad);
                }
            } else {
                // A load that finishes after the timeout or setLoadTimeOut is not reported, and
                // the context is dropped.
                mContext = null;
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("Splash onAdDisplayed ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("Splash onAdHidden ");
            mContext = null;
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdHidden(ad);
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("Splash onAdClicked ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdClicked(ad);
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log("Splash onAdLoadFailed errorCode: " + error.getCode() + "errorMsg: " + error.getMessage());
            mContext = null;
            if (!mLoadCallBackFlag) {
                mLoadCallBackFlag = true;
                if (mAppOpenSplashListener != null) {
                    mAppOpenSplashListener.onAdLoadFailed(adUnitId, error.getCode(), error.getMessage());
                }
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log("Splash onAdDisplayFailed ");
            mContext = null;
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayFailed(ad, error.getCode(), error.getMessage());
            }
        }
    };
    /**
     * Hot-splash callbacks keep the ad cycling: a load failure retries after one minute, while a
     * display failure or a hide reloads at once, directly or through closeSplash. Load results
     * here are not filtered by mLoadCallBackFlag.
     */
    private MaxAdListener HotSplashAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            log("HotSplash onAdLoaded ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoaded(ad);
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("HotSplash onAdDisplayed ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("HotSplash onAdHidden ");
            closeSplash(ad);
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("HotSplash onAdClicked ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdClicked(ad);
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log("HotSplash onAdLoadFailed errorCode: " + error.getCode() + "errorMsg: " + error.getMessage());
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.postDelayed(loadHotSplashRunnable, 60 * 1000);
            }
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoadFailed(adUnitId, error.getCode(), error.getMessage());
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log("HotSplash onAdDisplayFailed ");
            removeFullScreenView();
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.post(loadHotSplashRunnable);
            }
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayFailed(ad, error.getCode(), error.getMessage());
            }
        }
    };

    /**
     * Runs once per show because of isHotSplashClose: it removes the overlay, queues an immediate
     * reload and forwards onAdHidden, with a null ad when the close came from the overlay touch.
     */
    private void closeSplash(MaxAd ad) {
        if (isHotSplashClose) {
            return;
        }
        isHotSplashClose = true;
        removeFullScreenView();
        if (mHandler != null) {
            mHandler.removeCallbacks(loadHotSplashRunnable);
            mHandler.post(loadHotSplashRunnable);
        }
        if (mAppOpenSplashListener != null) {
            mAppOpenSplashListener.onAdHidden(ad);
        }
    }

    /**
     * Attached to every MaxAppOpenAd that loadAd creates; revenue events are forwarded only while
     * a RevenueListener is set.
     */
    MaxAdRevenueListener adRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            log("onAdRevenuePaid ");
            if (mRevenueListener != null) {
                mRevenueListener.onAdRevenuePaid(ad);
            }
        }
    };

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

    /**
     * One callback set serves both cold and hot splash. Error code 0 (no network) and 1 (timeout)
     * come from this class; other codes come from MaxError.
     */
    public interface SplashListener {
        void onAdLoaded(MaxAd ad);

        void onAdHidden(MaxAd ad);

        void onAdClicked(MaxAd ad);

        void onAdLoadFailed(String adUnitId, int errorCode, String errorMsg);

        void onAdDisplayed(MaxAd ad);

        void onAdDisplayFailed(MaxAd ad, int errorCode, String errorMsg);
    }

    public interface RevenueListener {
        void onAdRevenuePaid(MaxAd ad);
    }

    public interface ReviewListener {

        void onCreativeIdGenerated(String creativeId, MaxAd maxAd);

    }
}
