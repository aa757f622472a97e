/*
 * Base implementation of the AdApi bridge that a running game calls into. It routes ad requests to
 * interstitial and rewarded-video objects, login and player data to AccountHelper, purchases to
 * PaySdk, sharing to ShareManager and events to Analytics. Subclasses supply the channel name, the
 * version and the two switches that enable interstitials and rewarded video. Runnable tasks on the
 * main looper create the ad objects later and write them into package-visible fields, so
 * interstitialAd and rewardedVideoAd stay null until those tasks run.
 */
package com.norbelor.gamesdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.norbelor.account.AccountManager;
import com.norbelor.account.User;
import com.norbelor.channel.share.ShareConfig;
import com.norbelor.channel.share.manager.ShareManager;
import com.norbelor.gamesdk.account.AccountHelper;
import com.norbelor.gamesdk.config.GameInfo;
import com.norbelor.gamesdk.listener.GameRunnerListener;
import com.norbelor.gamesdk.notification.NotificationScheduler;
import com.norbelor.gamesdk.stats.Analytics;
import com.norbelor.pay.PaySdk;
import com.dormetix.sdk.adctrl.AdController;
import com.dormetix.sdk.b.b.callback.AdApi;
import com.dormetix.sdk.b.b.callback.ResultCallback;
import com.dormetix.sdk.b.b.error.ApiException;
import com.dormetix.sdk.b.b.model.AdConfig;
import com.dormetix.sdk.interstitial.HolaInterstitialAd;
import com.dormetix.sdk.reward.HolaRewardedVideoAd;
import com.dormetix.sdk.reward.HolaRewardedVideoAdListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class GameSdkImplBase implements AdApi {
    /**
     * Main-thread handler; the delayed ad-creation tasks and the rewarded show task are posted
     * here.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    protected GameRunnerListener sdkHost;
    protected GameInfo gameData;
    protected Context context;

    /**
     * Guards rewardedLoading so that two load requests cannot both start a load.
     */
    private final Object rewardLock = new Object();
    /**
     * Set before loadAd; in this class it is cleared only when loadAd throws.
     */
    private boolean rewardedLoading;
    /**
     * Holds the callback from the latest startRewardAd call; each call replaces it.
     */
    private ResultCallback rewardCallback;
    HolaInterstitialAd interstitialAd;
    HolaRewardedVideoAd rewardedVideoAd;
    HolaRewardedVideoAdListener rewardedVideoListener;

    public abstract String getChannelName();

    public abstract String getVersionName();

    public abstract boolean isCoreEnabled();

    public abstract boolean isRewardEnabled();

    /**
     * Calls the abstract isCoreEnabled and isRewardEnabled while the subclass is still being
     * built, so their overrides must not rely on the subclass's own instance fields.
     */
    public GameSdkImplBase(GameRunnerListener sdkHost, GameInfo data) {
        this.sdkHost = sdkHost;
        this.context = this.sdkHost.getActivity();
        this.gameData = data;
        logTagged("GameSdkImplBase", "gameData.key: " + this.gameData.gameKey);

        // The listener must exist before initRewardedVideo, because the init task attaches
        // owner.rewardedVideoListener to the ad.
        if (isCoreEnabled()) loadInterstitialAd();
        if (isRewardEnabled()) {
            rewardedVideoListener = new RewardedAdListener(this);
            initRewardedVideo(this.sdkHost.getActivity());
        }

        ShareConfig.setShareHandler(Analytics.getStore());
    }

    private void loadInterstitialAd() {
        if (isCoreEnabled()) {
            // The interstitial is created and loaded one second later on the main thread, but the
            // ad controller is initialised at once with the game key. Until the task runs,
            // requestOrder answers 1003.
            mainHandler.postDelayed(new LoadInterstitialTask(this), 1000);

            HashMap<String, String> config = new HashMap<String, String>();
            config.put("game_key", gameData.gameKey);
            AdController.initAdCtrl(getChannelName(), getVersionName(), config);
        }
    }

    /**
     * Does nothing when the interstitial is missing or not loaded; the tag is only logged.
     */
    private void showInterstitialIfLoaded(String tag) {
        logMessage("showInterstitialAd:tag=" + tag);
        if (isCoreEnabled() && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * If posting fails, RetryInitRewardedVideoTask is scheduled instead and calls this method
     * again one second later.
     */
    void initRewardedVideo(Activity activity) {
        if (!isRewardEnabled()) return;
        logMessage("调用视频广告初始化: ");
        try {
            mainHandler.postDelayed(new InitRewardedVideoTask(this, activity), 1000);
        } catch (Exception e) {
            logMessage("视频广告初始化发生异常后过1秒钟重试");
            this.mainHandler.postDelayed(new RetryInitRewardedVideoTask(this, activity), 1000);
        }
    }

    /**
     * Requires rewardedVideoAd to be set. InitRewardedVideoTask calls this only after getting a
     * non-null instance, and showRewardedVideo only from its non-null branch. A load starts only
     * when none is in progress and no ad is loaded.
     */
    final void loadRewardedVideo() {
        if (!isRewardEnabled()) {
            return;
        }

        logMessage("HolaRewardedVideoAdBridge loadRewardedVideoAd: ");
        synchronized (this.rewardLock) {
            logMessage("mIsRewardedVideoLoading: " + this.rewardedLoading);
            logMessage("isLoaded: " + this.rewardedVideoAd.isLoaded());
            if (!this.rewardedLoading && !this.rewardedVideoAd.isLoaded()) {
                try {
                    logMessage("load视频广告: ");
                    this.rewardedLoading = true;
                    rewardedVideoAd.loadAd();
                } catch (Exception e) {
                    this.rewardedLoading = false;
                    logMessage("load视频广告异常: " + e.getMessage());
                }
            }
        }
    }

    /**
     * When the ad is not there or not loaded, cb gets an error. A missing ad also triggers a new
     * init, and an unloaded ad triggers a load. When the ad is shown, cb is not called here.
     */
    final void showRewardedVideo(Activity activity, String scene, ResultCallback cb) {
        if (!isRewardEnabled()) {
            return;
        }
        logMessage("HolaRewardedVideoAdBridge showRewardedVideo: " + this.rewardedVideoAd);
        if (this.rewardedVideoAd == null) {
            initRewardedVideo(activity);
            cb.onError(new ApiException("ad is not init"));
        } else {
            logMessage("isRewardAdFill: " + isRewardAdFilled() + " isLoaded: " + this.rewardedVideoAd.isLoaded());
            if (isRewardAdFilled()) {
                // The listener and the scene, passed as the game key, are set just before show so
                // they apply to this showing.
                this.rewardedVideoAd.setRewardedVideoAdListener(this.rewardedVideoListener);
                this.rewardedVideoAd.setGamekey(scene);
                this.rewardedVideoAd.show();
            } else if (!this.rewardedVideoAd.isLoaded()) {
                cb.onError(new ApiException("ad not loaded"));
                if (!this.rewardedLoading) {
                    loadRewardedVideo();
                }
            } else {
                cb.onError(new ApiException("ad is not fill"));
            }
        }
    }

    @JavascriptInterface
    public String notifyAdSdk(Activity context, String jsonParams) {
        return null;
    }

    /**
     * Always succeeds with an empty JSON object; key and isConfig are ignored.
     */
    @Override
    public void loadAdConfig(Activity context, String key, boolean isConfig, ResultCallback cb) {
        cb.onSuccess(new JSONObject());
    }

    /**
     * actName is dropped, and key becomes the analytics event name.
     */
    @Override
    public void reportEvent(Activity context, String actName, String key, HashMap param) {
        Analytics.reportMap(key, param);
    }

    @Override
    public void showAdWithTag(Activity context, String placement, String tag) {
        Analytics.report(tag, placement);
    }

    @Override
    public void showAd(Activity context, String placement) {
        // The game asks to leave: the host exits through its exit ad or screenshot.
        sdkHost.onLoadStatus(false);
    }

    /**
     * Re-runs rewarded-video initialisation for the given activity.
     */
    @Override
    public void hideAd(Activity context, String placement) {
        if (isRewardEnabled()) {
            logMessage("GameSdkImpl initRewardAd: ");
            initRewardedVideo(context);
        }
    }

    /**
     * Reports the rewarded ad's state regardless of the placement asked about.
     */
    @Override
    public boolean isAdReady(Activity activity, String placement) {
        boolean isFill = isRewardAdFilled();
        logMessage("GameSdkImpl isRewardAdFill: " + isFill);
        return isFill;
    }

    private boolean isRewardAdFilled() {
        return isRewardEnabled() && this.rewardedVideoAd != null && this.rewardedVideoAd.isLoaded();
    }

    /**
     * Shows the interstitial. The impression cap is checked before the load state, so a capped
     * request gets 1004 even when no ad is loaded. A disabled core returns without an error.
     */
    @Override
    public void requestOrder(Activity context, String scene, String key, String tag) throws ApiException {
        logMessage("GameSdkImpl showInterstitialAd: " + key + ":" + tag);
        if (!isCoreEnabled()) return;

        if (!AdController.canImpression(key, tag)) {
            logMessage("GameSdkImpl showInterstitialAd: 1004");
            throw new ApiException(1004, "Ad can not show currently");
        }

        if (interstitialAd == null
                || !interstitialAd.isLoaded()) {
            logMessage("GameSdkImpl showInterstitialAd: 1003");
            throw new ApiException(1003, "Ad not loaded");
        }

        showInterstitialIfLoaded(key);
    }

    /**
     * A subclass can take over by returning true from tryHandleRewardAd; otherwise the rewarded ad
     * goes through startRewardAd.
     */
    @Override
    public void hideAdWithCallback(Activity context, String placement, ResultCallback cb) {
        if (isRewardEnabled()) {
            if (tryHandleRewardAd(context, placement, cb)) return;
            startRewardAd(context, placement, cb);
        }
    }

    /**
     * Returns false by default, meaning the request was not handled.
     */
    protected boolean tryHandleRewardAd(Activity context, String placement, ResultCallback cb) {
        return false;
    }

    protected void startRewardAd(Activity context, String placement, ResultCallback cb) {
        logMessage("GameSdkImpl showRewardAd: ");
        if (!isRewardEnabled()) return;
        this.rewardCallback = cb;

        // Posting to the main handler makes showRewardedVideo run on the main thread, whatever
        // thread called this method.
        mainHandler.post(new ShowRewardedVideoTask(this, context, placement, cb));
    }

    /**
     * Hands the game the player's AdConfig when logged in and supported. Otherwise it starts a
     * login whose result goes through PaySignInCallback, which wraps cb.
     */
    @Override
    public void showInterstitial(final Activity context, String scene, int width, int height, boolean isLandscape, final ResultCallback cb) {
        // When already logged in but unsupported, cb receives an error.
        final PaySignInCallback signInCallback = new PaySignInCallback(this, cb);
        if (AccountHelper.isLoggedIn(gameData.gameKey)) {
            if (AccountHelper.isSupported(gameData.gameKey)) {
                cb.onSuccess(getConfig());
            } else {
                cb.onError(new ApiException("game key is not supported"));
            }
        } else {
            AccountHelper.login(gameData.gameKey, signInCallback);
        }
    }

    @Override
    public void showBannerWithCallback(Activity context, String actName, int x, int y, int width, final ResultCallback cb) {
        AccountHelper.queryInviteableFriends(context, x, y, width, cb);
    }

    @Override
    public void queryItems(Activity context, String title, String message, List to, final ResultCallback cb) {
        AccountHelper.sendInvite(context, message,to,cb);
    }

    /**
     * Reports event GI8 with the value in S; logAdFailure sends GI7 with S fixed at -1.
     */
    public void logAdEvent(String location, String gamekey, String needShow, int value) {
        HashMap<String, String> data = buildLogParams(location, gamekey, needShow);
        data.put("S", String.valueOf(value));
        Analytics.reportMap("GI8", data);
    }

    protected void logAdFailure(String location, String gamekey, String needShow) {
        HashMap<String, String> data = buildLogParams(location, gamekey, needShow);
        data.put("S", "-1");
        Analytics.reportMap("GI7", data);
    }

    /**
     * Keys are G for the game key, C for needShow and Y for location, with a null location turned
     * into an empty string.
     */
    protected HashMap buildLogParams(String location, String gamekey, String needShow) {
        HashMap data = new HashMap(4);
        data.put("G", gamekey);
        data.put("C", needShow);
        data.put("Y", location == null ? "" : location);
        return data;
    }

    /**
     * Logs in first; the purchase details travel inside PayAfterLoginCallback.
     */
    public void requestPurchase(Activity context, String userId, String storeId, String productId, int amount, String customData, ResultCallback cb) {
        AccountHelper.login(gameData.gameKey, new PayAfterLoginCallback(this, userId, storeId, context, productId, amount, customData, cb));
    }

    /**
     * Uses the host's activity for the purchase; the context argument reaches only
     * PaymentCallback, together with the order fields.
     */
    public void startPayment(Activity context, final String userId, final String storeId, final String productId, final int amount, final String customData, final ResultCallback cb) {
        PaySdk.purchaseItem(
                sdkHost.getActivity(),
                AccountHelper.getUser(gameData.gameKey),
                gameData.gameKey,
                productId,
                amount,
                storeId,
                customData,
                new PaymentCallback(this, userId, storeId, cb, context, productId, amount, customData));
    }

    /**
     * Copies identity fields from the user and fills the rest with fixed values: empty country,
     * locale and region, showAd false and both limits 100. time is loginTime divided by 1000.
     */
    public AdConfig convertUser(User user) {
        AdConfig config = new AdConfig();
        config.userId = user.id;
        config.token = user.token;
        config.guest = user.isGuest();
        config.name = user.nickName;
        config.country = "";
        config.locale = "";
        config.region = "";
        config.avatar = user.avatar;
        config.showAd = false;
        config.impressionLimit = 100;
        config.skipLimit = 100;
        config.time = user.loginTime / 1000;
        return config;
    }

    /**
     * Returns null unless the player is logged in and the game key is supported, the same checks
     * showInterstitial uses.
     */
    @Override
    public AdConfig getConfig() {
        return AccountHelper.isLoggedIn(gameData.gameKey)
                && AccountHelper.isSupported(gameData.gameKey) ?
                convertUser(AccountHelper.getUser(gameData.gameKey)) : null;
    }

    /**
     * The gameKey argument is not passed on to ShareManager.
     */
    @Override
    public void share(Activity context, String gameKey, String title, String description, String shareUrl, String imageUrl, String imagePath) {
        ShareManager.share(context, title, description, shareUrl, imageUrl, imagePath);
    }

    @Override
    public void payWithCallback(Activity context, String scene, String actName, String key, String title, String text, ResultCallback cb) {
        User user = AccountManager.getUserAndRefresh();
        // An empty text falls back to the game's icon, which is passed in the game-key slot of
        // shareWithCallback.
        String gameKey = TextUtils.isEmpty(text) ? gameData.icon : text;
        ShareManager.shareWithCallback(context, user.id, user.token, scene, actName, key, gameKey, title, new ShareResultCallback(this, cb));
    }

    @Override
    public void showBannerNoop(Activity context, String actName, int x, int y, int width) {
    }

    @Override
    public void recordEvent(Activity context, String key, String action, String payload, String url, String intent, long delayMillis) {
        NotificationScheduler.schedule(context, key, action, payload, url, intent, delayMillis);
    }

    /**
     * Releases only the interstitial; the rewarded-video objects are left as they are.
     */
    public void destroyAds() {
        logMessage("destroy");
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    /**
     * Both log methods have empty bodies, so logging does nothing, although callers still build
     * the message strings.
     */
    public static void logMessage(String message) {
    }

    public static void logTagged(String tag, String message) {
    }
}
