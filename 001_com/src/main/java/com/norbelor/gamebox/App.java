/*
 * Application entry point that starts logging, attribution, account, analytics, payment and share
 * SDKs in onCreate and then registers ConnectivityReceiver. The receiver calls refreshAccount on
 * reconnect and onNetworkLost on disconnect, and both go through the AccountGate, which decides
 * whether the default follow-up of sending the FCM token runs. App also acts as the KeyValueStore
 * that forwards entries to Analytics, and it supplies the channel user id as its name.
 */
package com.norbelor.gamebox;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.beatbanker.pokerwin.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.norbelor.account.AccountManager;
import com.norbelor.account.User;
import com.norbelor.analytics.Analytics;
import com.norbelor.channel.share.manager.ShareManager;
import com.norbelor.gamebox.data.MyService;
import com.norbelor.gamebox.prefs.PrefsManager;
import com.norbelor.gamesdk.storage.GameDataStore;
import com.norbelor.lib.NativeInitializer;
import com.norbelor.lib.app.AppLogger;
import com.norbelor.lib.params.KeyValueStore;
import com.norbelor.lib.receiver.BaseReceiver;
import com.norbelor.lib.util.DeviceUtils;
import com.norbelor.pay.PaySdk;
import com.calsario.channel.ChannelManager;

import java.util.HashMap;
import java.util.Map;

public class App extends Application implements KeyValueStore {

    protected static final String TAG = App.class.getSimpleName();

    protected static App instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This must run right after super.attachBaseContext and before onCreate, so that classes
        // in secondary dex files can load.
        MultiDex.install(this);
    }

    private AccountGate accountGate;
    /**
     * Built with this instance, but it receives nothing until register is called at the end of
     * onCreate.
     */
    private BaseReceiver networkReceiver = new ConnectivityReceiver(this);
    /**
     * refreshAccount sets this to true and onNetworkLost sets it to false; the receiver reads it
     * to decide on refreshes after a date change.
     */
    protected boolean foreground;
    protected static long lastCheckTime;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before any SDK starts, so getInstance is non-null during their setup.
        instance = this;

        accountGate = new DefaultAccountGate(this);

        PrefsManager.init(this);

        new AppLogger(this, getExternalFilesDir("log"));

        // AppsFlyer
        AppsFlyerLib.getInstance().startTracking(this, "YOUR_APPSFLYER_DEV_KEY");

        // Native setup here runs only below Android 6.0 (API 23).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NativeInitializer.init(this);
        }

        Map<String, String> globalParams = new HashMap<>(3);
        globalParams.put("channelId", "32400");
        globalParams.put("vendorId", "00");
        globalParams.put("productId", "600014");
        AccountManager.init(this, this, 0L, true, globalParams);
        Analytics.init(this, "600014", "32400");

        PaySdk.init(this, "YOUR_BASE64_PUBLIC_KEY",
                ChannelManager.getInstance().getUserId(this),
                "600014", "32400", "-", "", 0, false, this, true);
        PaySdk.setDebug(true);

        ShareManager.init(globalParams);

        initSdks();

        networkReceiver.register(this);
    }

    private void initSdks() {
        GameDataStore.init(this.getApplicationContext());
        // Passes this app as the store for the game SDK's analytics, so its entries reach
        // Analytics through put and putAll.
        com.norbelor.gamesdk.stats.Analytics.setStore(this);
    }

    @Override
    public void put(String category, String content) {
        Analytics.put(this, category, content);
    }

    @Override
    public void putAll(String category, Map contents) {
        Analytics.putAll(this, category, contents);
    }

    void refreshAccount() {
        foreground = true;
        User user = AccountManager.getUserAndRefresh();
        // Only the process named after the package may send the token, and other processes only
        // notify the gate.
        if ("com.beatbanker.pokerwin".equals(DeviceUtils.getProcessName())) {
            // The token is sent only when the gate returns false, the user type is not -1, a token
            // is stored and its sent state is 0. DefaultAccountGate always returns false, so with
            // that gate only the last three checks decide.
            if (!accountGate.handleUser(user, true)) {
                if (-1 != user.type) {
                    if (!TextUtils.isEmpty(PrefsManager.getFcmToken())) {
                        if (PrefsManager.getFcmTokenSentState() == 0) {
                            MyService.sendFcmToken(this);
                        }
                    }
                }
            }
        } else {
            if (accountGate.handleUser(user, false)) {

            }
        }
    }

    void onNetworkLost() {
        foreground = false;
        if (accountGate.cancelPending()) {

        }
    }

    @Override
    public String getName() {
        return ChannelManager.getInstance().getUserId(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static class MyGlideModule implements GlideModule {
        public MyGlideModule() {
            super();
        }

        @Override
        public void applyOptions(Context context, GlideBuilder builder) {
            ViewTarget.setTagId(R.id.glide_tag);
            builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
            // 500 MB disk cache in the ".glide" folder
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, ".glide", 500 * 1024 * 1024));
        }

        @Override
        public void registerComponents(Context context, Glide glide) {
        }
    }
}
