/*
 * Hosts a game in this Activity along one of two runtime paths, picked from the config's engine
 * category. With runtimeType 0 the game starts through RtLoadHelper.loadRt2, using extras written
 * into the activity's own intent. With runtimeType 1 an engine loads through
 * RtLoadHelper.loadGplayRt2 and then Gplay.prepareRuntime runs. onCreate runs initComponents,
 * which reads the intent, binds the update service and posts a LoaderTask five seconds later.
 * Lifecycle, focus and intent callbacks go to gplayService for type 1 or to RtLoadHelper for type
 * 0. For type 1, stage start stamps become durations kept in a GameRecord, saved through
 * GameDataStore and reported to Analytics when the session ends or aborts.
 */
package com.norbelor.gamesdk.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dormetix.floating.AppContext;
import com.dormetix.sdk.interstitial.HolaInterstitialAd;
import com.dormetix.sdk.interstitial.HolaInterstitialAdListener;
import com.selrevia.gplay.Gplay;
import com.selrevia.gplay.IGplayService;
import com.selrevia.gplay.IGplayServiceProxy;
import com.selrevia.gplay.callback.ICallback;
import com.selrevia.gplay.callback.OnPrepareRuntimeListener;
import com.selrevia.gplay.thirdsdk.IChannelSDKBridge;

import com.norbelor.download.DownloadQueue;
import com.norbelor.download.DownloadRequest;
import com.norbelor.download2.RtCallback;
import com.norbelor.download2.RtInterface;
import com.norbelor.download2.RtLoadHelper;
import com.norbelor.engine.config.RuntimeEngineManager;
import com.norbelor.engine.config.SceneChecker;
import com.norbelor.common.DebugLog;
import com.norbelor.common.FileUtils;
import com.norbelor.core.network.RtLoaderConfig;
import com.norbelor.gamesdk.stats.Analytics;
import com.norbelor.gamesdk.stats.GameRecord;
import com.norbelor.gamesdk.ui.GameLoadingDialog;
import com.norbelor.gamesdk.ui.OverlayHelper;
import com.norbelor.gamesdk.config.GameInfo;
import com.norbelor.gamesdk.core.GameSdkImplBase;
import com.norbelor.gamesdk.listener.GameRunnerListener;
import com.norbelor.gamesdk.storage.GameDataStore;
import com.norbelor.gamesdk.util.DeviceInfo2;
import com.norbelor.gamesdk.util.GameUtils;
import com.norbelor.gamesdk.util.ScreenCapture;
import com.norbelor.gamesdk.util.StoragePaths;
import com.norbelor.gamesdk.widget.NetworkSettingsDialog;
import com.norbelor.lib.http.NetworkUtil;
import com.norbelor.lib.util.ExecutorUtils;
import com.norbelor.res.DrawableIds;
import com.norbelor.res.LayoutIds;
import com.norbelor.res.StringIds;
import com.norbelor.res.ViewIds;
import com.norbelor.update.service.ISdkRuntimeService;
import com.dormetix.sdk.api.HolaSdk;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the abstract hooks. This instance is handed to GameLoadingDialog,
 * OverlayHelper and createTracker, and every helper callback field below is built around it.
 */
public abstract class GameRunnerBaseActivity extends Activity implements GameRunnerListener {
    static final String TAG = GameRunnerBaseActivity.class.getSimpleName();

    /**
     * Set once in initComponents from GameUtils.toOrientation(gameMode). Branches test for 0 and
     * 1. Where there is a plain else, as in onPause and onResume, any nonzero value takes the type
     * 1 route.
     */
    protected int runtimeType = 0;
    /**
     * Retry request that onGameLaunch acts on and then clears: 1 reloads the engine or relaunches
     * the game, 2 reruns prepareRuntime, 3 retries the start or the resource download. reportStage
     * only sends its report while this is 0.
     */
    byte pendingAction = 0;

    /**
     * When this is 1, foregroundTime holds a start stamp. finishForeground turns that stamp into a
     * duration, reports it and sets this back to -1, so a second call does nothing.
     */
    int foregroundState = -1;

    /**
     * -1 means no timed session; otherwise this is the stage in progress, 1 to 14. Saved records
     * carry it as endState = stage + 100, and aborts report stage + 200, so stage 3 gives 103 and
     * 203.
     */
    int currentStage = -1;
    /**
     * Stage saved as pauseState in onPause and reset to 0 in onResume. resumeOverlay and
     * restoreOverlay only act while it is 0.
     */
    int lastStage = 0;
    int resetFlag = 0;

    boolean bootComplete;
    boolean engineLoaded;

    String sceneName;
    String gameDataJson;

    // Stage timestamps; each one becomes a duration once its stage ends
    long sessionStart = 0L;
    long stage1Time;
    long stage2Time;
    long stage3Time;
    long stage4Time;
    long stage5Time;
    long stage6Time;
    long stage7Time;
    long stage8Time;
    long stage9Time;
    long stage10Time;
    long stage11Time;
    long stage12Time;
    long stage13Time;
    long stage14Time;
    /**
     * Session start stamp for the total time, which the reports send as now - startTime. Only
     * startNewSession sets it.
     */
    long startTime;
    /**
     * extraTimeA to C are copied into the record's rtDownSpeedLow, Mid and High when stage 2 ends
     * in onEngineLoadResult. D to F go only into the Analytics reports.
     */
    long extraTimeA;
    long extraTimeB;
    long extraTimeC;
    long extraTimeD;
    long extraTimeE;
    long extraTimeF;
    /**
     * Cleared together with bridgeStep just before the channel SDK bridge is installed in
     * onEngineLoadResult, and in resetStageTimers.
     */
    long bridgeTime;
    int bridgeStep;
    /**
     * Start stamp while foregroundState is 1; after finishForeground it holds the elapsed time.
     */
    long foregroundTime = 0L;
    /**
     * finishGame measures keepTime from this stamp.
     */
    long gameStartTime;
    long timeMark;

    /**
     * Play time sent with the GAMEFINISHED broadcast and to Analytics.reportTime. It stays 0 until
     * finishGame computes it, so closeGameAndFinish alone sends 0.
     */
    private long keepTime;
    /**
     * Copied from gameConfig.engineCate. Value 1 allows the forced res.zip download in
     * initComponents, and value 2 routes launch mode 0 through checkCachedBoot.
     */
    private long gameMode = 1L;

    GameInfo gameConfig;
    private boolean shortcut;
    /**
     * Six version codes in the fixed order runtimejar, javalibjar, sharelibso, script,
     * diffpatchso, resources. It is null until loadEngine. While it is null, onPause and onResume
     * skip their update-service call and unbindOnDestroy takes its reset branch.
     */
    private int[] engineVersions;

    /**
     * Makes initComponents do its work only once per instance.
     */
    private boolean initialized = false;
    /**
     * True when the game's res.zip still has to be downloaded; launchGame clears it. onDestroy
     * reads it to decide whether to cancel a download when Wi-Fi is not connected.
     */
    private boolean isDownGame = false;
    boolean resDownloadStarted = false;
    boolean paused = false;
    boolean engineStarted = false;
    boolean sceneLoaded = false;
    boolean exiting = false;
    /**
     * Lets finishGame run only once.
     */
    private boolean finished = false;
    boolean preloadStarted = false;
    boolean adShown = false;
    /**
     * Decides whether closing the game captures a screenshot instead of showing the interstitial
     * ad. It stays true only for runtimeType 1.
     */
    private boolean autoScreenShot = false;
    boolean resumed = false;
    /**
     * Set on the first onDestroy, so a repeated call only passes through to super.
     */
    boolean destroyed = false;
    boolean exitPending = false;
    boolean errorShown = false;
    /**
     * Set when the network dialog is first created. While it stays set, onResume shows the dialog
     * again, and resumePendingAd clears it and retries.
     */
    boolean pendingAd = false;
    boolean exitDelayed = false;
    boolean pendingRefocus;
    boolean serviceConnected;
    boolean downloadJustStarted;
    boolean hasDownloadProgress;
    boolean exitRequested;

    String productId;
    String channelId;
    String vendorId;
    String userId;
    String engineName;
    String engineVersionName;

    /**
     * A value of 1 marks that the network dialog came from launch mode 1, so resumePendingAd
     * restarts the session for type 1.
     */
    int retryMode = 0;
    /**
     * Drives overlay handling in onWindowFocusChanged: 2 is set by the back key, and 3 pauses and
     * resumes the overlay with each focus loss and gain. Any other value is reset to -1 on each
     * focus change while the game runs.
     */
    int focusState = -1;

    /**
     * Stamp taken when launch mode 1 starts.
     */
    volatile long lastBootTime = 0L;

    GameSdkImplBase sdkTracker;
    GameLoadingDialog runtimeController;
    GameRecord statsRecord;
    HolaInterstitialAd interstitialAd;
    ISdkRuntimeService updateService;
    IGplayService gplayService;
    /**
     * The loading dialog's handler, not one created here.
     */
    Handler handler;
    android.support.v7.app.AlertDialog exitDialog;

    private OverlayHelper overlayHelper;
    private BroadcastReceiver connectivityReceiver = null;
    private DownloadQueue downloadTask;

    private boolean singleForRt = false;

    /**
     * These callback objects are built during field initialization, before onCreate, and each
     * keeps a reference to this activity. updateConnection is set to null once onDestroy has
     * unbound it.
     */
    ICallback stopPreloadCallback = new CancelPreloadCallback(this);
    ICallback gplayCallback = new ResCompleteCallback(this);
    HolaInterstitialAdListener adListener = new ExitAdListener(this);
    private ServiceConnection updateConnection = new GameServiceConnection(this);
    RtCallback engineListener = new RtLoadListener(this);
    ICallback shotCallback = new GameCallback(this);
    IGplayServiceProxy gplayServiceProxy = new GplayGameProxy(this);
    RtInterface gameLoadListener = new GameJsBridge(this);
    IChannelSDKBridge channelSdkBridge = new ChannelSdkBridge(this);
    OnPrepareRuntimeListener runtimeListener = new PrepareRuntimeListener(this);

    /**
     * Used as the context for GameLoadingDialog, OverlayHelper and HolaSdk.init, and its class is
     * the target of the relaunch notification.
     */
    protected abstract Activity getGameActivity();

    /**
     * Must return a non-null config, because initComponents reads gameKey from it right away.
     */
    protected abstract GameInfo parseConfig(Intent intent);

    /**
     * Called only the first time the engine load succeeds. The tracker is also passed to
     * HolaSdk.init, and its ads are destroyed in onDestroy.
     */
    protected abstract GameSdkImplBase createTracker(GameRunnerListener listener);

    protected abstract void setRuntimeVersions(int runtimeVersion, int libVersion, int soVersion, int scriptVersion);

    protected abstract void setDownloading(boolean downloading);

    protected abstract void notifyBootResult(boolean success, int flag, int ad);

    /**
     * Runs first in sendGameFinished, before the GAMEFINISHED broadcast goes out.
     */
    protected abstract void releaseEngine();

    /**
     * Also switches DebugLog on or off at the start of initComponents.
     */
    protected abstract boolean isEngineReady();

    /**
     * Called from onDestroy only when the intent had is_shortcut set and exit_direct was not set.
     */
    protected abstract void removeShortcut();

    /**
     * Returning false skips AppContext.init and the overlay. overlayHelper then stays null, and
     * each use of it here checks for null.
     */
    protected boolean isAdEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(LayoutIds.activity_gamerunner);
        // Runs before setupFullScreen; initComponents does its work only on the first call.
        initComponents();
        setupFullScreen();
    }

    public void initComponents() {
        if (!initialized) {
            DebugLog.setEnabled(isEngineReady());
            DebugLog.d("test11", "initComponents........." + Process.myPid());
            Intent intent = getIntent();
            shortcut = intent.getBooleanExtra("is_shortcut", false);
            isDownGame = intent.getBooleanExtra("key_is_down_game", false);
            singleForRt = intent.getBooleanExtra("key_is_single_for_rt", false);
            this.gameConfig = parseConfig(intent);
            productId = intent.getStringExtra("product_id");
            channelId = intent.getStringExtra("channel_id");
            vendorId = intent.getStringExtra("vendor_id");
            userId = intent.getStringExtra("user_id");
            // Stored only when absent, so a relaunch that already carries first_game_key keeps the
            // first game's key. sendGameFinished later copies these extras into its broadcast.
            if (!intent.hasExtra("first_game_key")) {
                intent.putExtra("first_game_key", gameConfig.gameKey);
            }
            if (!intent.hasExtra("game_icon")) {
            }
            gameMode = gameConfig.engineCate;
            runtimeType = GameUtils.toOrientation(gameMode);
            // Defaults to true when the extra is missing. It is then cleared unless runtimeType is
            // 1 and gameKey differs from the one excluded key.
            autoScreenShot = intent.getBooleanExtra("com.norbelor.gamebox.extra.NEED_AUTO_SCREEN_SHOT", true);
            autoScreenShot = autoScreenShot && (runtimeType == 1)
                    && !gameConfig.gameKey.equals("a7c66123a34e433b8b96de770f79b1cd");
            // A category 1 game that is not loaded immediately and has no res.zip under
            // gamesDir/<gameKey>/ is treated as a download game, even if the intent said
            // otherwise.
            if (!isDownGame // not download yet
                    && gameMode == 1L
                    && gameConfig.immediate == 0
                    && !(new File(StoragePaths.gamesDir + gameConfig.gameKey + "/res.zip")).exists()) {
                isDownGame = true;
            }

            GameUtils.restoreSavedGame();
            // horizontal 1 means landscape; any other value, including 0, gives portrait.
            if (gameConfig.horizontal == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Created before the handler is read, because handler comes from this dialog.
            runtimeController = new GameLoadingDialog(getGameActivity(), this, gameConfig);
            runtimeController.setRuntimeType(runtimeType);
            handler = runtimeController.getHandler();
            if (intent.getBooleanExtra("key_debug_engine_version", false)) {
                runtimeController.showEngineVersion();
            }
            // An implicit action restricted by setPackage to this app. Every use of updateService
            // here checks it for null first, so calls made before the service is connected do
            // nothing.
            Intent serviceIntent = new Intent("com.norbelor.update.service.rt_update");
            serviceIntent.setPackage(getPackageName());
            serviceIntent.putExtra("debug", false);
            bindService(serviceIntent, updateConnection, Context.BIND_AUTO_CREATE);
            // The connectivity receiver is registered only for runtimeType 1.
            registerConnectivityReceiver();
            initialized = true;

            interstitialAd = HolaInterstitialAd.getHolaInterstitialAd(this);
            // new Handler() binds to the calling thread's looper, which is the main thread when
            // this runs from onCreate. LoaderTask runs five seconds later.
            new Handler().postDelayed(new LoaderTask(this), 5000L);
            // Ad-related setup runs only when isAdEnabled returns true; the interstitial above is
            // fetched either way.
            if (isAdEnabled()) {
                AppContext.init(getApplicationContext());
                overlayHelper = new OverlayHelper(getGameActivity(), gameConfig, this, new FunctionPopListener(this));
                overlayHelper.show();
            }
        }
    }

    /**
     * Reapplied on create, resume, configuration change and focus gain. It picks the system UI
     * visibility flags by API level, and the window flags by API level plus a DeviceInfo2 device
     * check. The numeric values are passed to the window unchanged.
     */
    public void setupFullScreen() {
        Window window = getWindow();
        int uiVisibility = 1798;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            uiVisibility = 5894;

        int windowFlags = 65792;
        if (DeviceInfo2.isMeizuDevice()) {
            windowFlags = 2816;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                windowFlags = 16780032;
            }
        }

        window.getDecorView().setSystemUiVisibility(uiVisibility);
        window.addFlags(windowFlags);
    }

    @Override
    public Activity getActivity() {
        return getGameActivity();
    }

    /**
     * Retry entry point that acts on pendingAction. For runtimeType 1 it starts a fresh
     * GameRecord, opens the chosen stage, then clears pendingAction whatever its value. For type 0
     * it clears pendingAction only when it acts, so action 3 without an allowed network stays
     * pending. Analytics.reportWarning runs in every case.
     */
    @Override
    public void onGameLaunch() {
        if (runtimeType == 1) {
            // resetStageTimers leaves sessionStart alone, so the new record keeps the earlier
            // session's start stamp.
            resetStageTimers();
            statsRecord = new GameRecord();
            statsRecord.source = sessionStart;
            statsRecord.gameKey = gameConfig.gameKey;
            if (pendingAction == 1) {
                currentStage = 1;
                stage1Time = System.currentTimeMillis();
                statsRecord.endState = currentStage + 100;
                loadEngine();
            } else if (pendingAction == 3) {
                currentStage = 4;
                stage4Time = System.currentTimeMillis();
                statsRecord.endState = currentStage + 100;
                // The pending start is cancelled before the retry is issued.
                gplayService.cancelStartGame();
                gplayService.retryStartGame(gameConfig.gameKey);
            } else if (pendingAction == 2) {
                currentStage = 3;
                stage3Time = System.currentTimeMillis();
                statsRecord.endState = currentStage + 100;
                String rootPath = StoragePaths.externalDir + "/games/";
                prepareRuntime(rootPath);
            }
            pendingAction = 0;
            runtimeController.dismissRetry();
        } else if (runtimeType == 0) {
            if (pendingAction == 1) {
                pendingAction = 0;
                launchGame();
                runtimeController.dismissRetry();
            } else if (pendingAction == 3 && checkNetworkAllowed(this)) {
                pendingAction = 0;
                if (isDownGame) {
                    startResDownload();
                }
                runtimeController.dismissRetry();
            }
        }
        Analytics.reportWarning(gameConfig.gameKey);
    }

    /**
     * Receives the engine load result. On 0, the loading dialog is told, RtLoadHelper resumes for
     * this instance's hashCode, and the tracker and HolaSdk are set up on the first success only.
     * On 1, stage timing moves to stage 3 and prepareRuntime follows. Other values only reach
     * runtimeController. Any exception is printed and dropped.
     */
    final void onEngineLoadResult(int success, View details) {
        try {
            runtimeController.onEngineLoaded(success, details);
            if (success == 0) {
                DebugLog.i("test11", "loadRtSuccess........." + Process.myPid());
                RtLoadHelper.onActivityResume(runtimeType, this.hashCode());
                if (sdkTracker == null) {
                    sdkTracker = createTracker(this);
                    HolaSdk.init(getGameActivity(), sdkTracker, gameConfig.gameKey);
                }
            } else if (success == 1) {
                if (!exitPending) {
                    // A nonzero stage2Time means stage 2 was opened, so its duration and the
                    // download speed extras are recorded. Otherwise the stage 1 time is added to
                    // the record: stage1Time 1000 and now 4000 add 3000 to stageTime1.
                    if (stage2Time != 0L) {
                        stage2Time = System.currentTimeMillis() - stage2Time;
                        if (statsRecord != null) {
                            statsRecord.stageTime2 = stage2Time;
                            statsRecord.rtDownSpeedLow = extraTimeA;
                            statsRecord.rtDownSpeedMid = extraTimeB;
                            statsRecord.rtDownSpeedHigh = extraTimeC;
                        }
                    } else {
                        stage1Time = System.currentTimeMillis() - stage1Time;
                        if (statsRecord != null) {
                            statsRecord.stageTime1 += stage1Time;
                        }
                    }
                    stage3Time = System.currentTimeMillis();
                    if (statsRecord != null) {
                        // endState is written before currentStage becomes 3, so a session still in
                        // stage 1 is saved as 101.
                        statsRecord.endState = currentStage + 100;
                        statsRecord.computeTotal();
                        GameDataStore.saveGameRecord(statsRecord);
                    }
                    currentStage = 3;
                }
                // When exitPending is set, stage timing is skipped, but the bridge setup and
                // prepareRuntime still run.
                bridgeTime = 0L;
                bridgeStep = 0;
                Gplay.setChannelSDKBridge(channelSdkBridge);
                String rootPath = StoragePaths.externalDir + "/games/";
                // With pkg "p", the engine dir is externalDir/games/32400/games/p/.
                RtLoaderConfig.setEngineDir(rootPath + "32400/games/" + gameConfig.pkg + "/");
                prepareRuntime(rootPath);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Only type 1 listens for connectivity changes. A failed registration is printed and ignored.
     */
    private void registerConnectivityReceiver() {
        if (runtimeType == 1) {
            createConnectivityReceiver();
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(connectivityReceiver, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any Throwable from the constructor is printed and leaves connectivityReceiver null.
     */
    private void createConnectivityReceiver() {
        try {
            connectivityReceiver = new ConnectivityReceiver(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the download at most once per activity; resDownloadStarted is not cleared anywhere in
     * this class.
     */
    @Override
    public void startResDownload() {
        if (!resDownloadStarted) {
            resDownloadStarted = true;
            downloadResources();
        }
    }

    /**
     * Does nothing when downloadResources never ran. The queues from downloadGameFile and
     * downloadBootFile are not kept, so they can't be stopped here.
     */
    private void cancelResDownload() {
        if (downloadTask != null) {
            downloadTask.stop();
        }
    }

    @Override
    public void resumeOverlay() {
        // Resumes the overlay only when no stage was saved as paused (lastStage 0).
        if (lastStage == 0 && overlayHelper != null) {
            overlayHelper.resume();
        }
    }

    @Override
    public IGplayService getGplayService() {
        return gplayService;
    }

    /**
     * Reports the foreground duration under event 1. A second call does nothing, because
     * foregroundState has been reset.
     */
    @Override
    public void finishForeground() {
        if (foregroundState == 1) {
            foregroundTime = System.currentTimeMillis() - foregroundTime;
            foregroundState = -1;
            Analytics.reportEvent(gameConfig.gameKey, 1, foregroundTime);
        }
    }

    @Override
    public void restoreOverlay() {
        // Same check as resumeOverlay.
        if (lastStage == 0 && overlayHelper != null) {
            overlayHelper.resume();
        }
    }

    /**
     * Mode 0: a download game asks through the network dialog when NetworkUtil.isMobileConnected
     * is true, and starts downloading otherwise; category 2 goes through checkCachedBoot; the rest
     * launch directly. Mode 1: if on mobile and either the version check or the boot-scene check
     * fails, retryMode is set and the dialog shown; otherwise a new session starts. Any other mode
     * logs a stack trace and finishes the activity.
     */
    void dispatchLaunchMode(long mode) {
        if (mode == 0L) {
            if (isDownGame) {
                if (NetworkUtil.isMobileConnected(this)) {
                    showExitDialog();
                } else {
                    startResDownload();
                }
            } else if (gameMode == 2L) {
                checkCachedBoot();
            } else {
                launchGame();
            }
        } else if (mode == 1L) {
            lastBootTime = System.currentTimeMillis();
            // Runs a LoadSuccessReporter on the executor before the network check.
            requestDownTask();
            String rootPath = StoragePaths.externalDir + "/games/";
            // The version and boot-scene checks are evaluated only when on mobile; off mobile,
            // startNewSession runs without them.
            if (NetworkUtil.isMobileConnected(this) && (!SceneChecker.checkVersions(this, gameConfig.engineName, gameConfig.engineVersionName, gameConfig.versionCodes.get("runtimejar"), gameConfig.versionCodes.get("javalibjar"), gameConfig.versionCodes.get("sharelibso"), gameConfig.versionCodes.get("script"), gameConfig.versionCodes.get("diffpatchso"), gameConfig.versionCodes.get("resources"))
                    || !SceneChecker.hasBootScene(rootPath, "32400", gameConfig.pkg))) {
                retryMode = 1;
                showExitDialog();
            } else {
                startNewSession();
            }
        } else {
            // The exception is thrown and caught at once only to log a stack trace.
            try {
                throw new Exception("Unknown engine");
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * One stamp serves as session start, total start and stage 1 start, so all three measure from
     * the same moment. endState becomes 101.
     */
    private void startNewSession() {
        resetStageTimers();
        statsRecord = new GameRecord();
        sessionStart = System.currentTimeMillis();
        statsRecord.source = sessionStart;
        statsRecord.gameKey = gameConfig.gameKey;
        startTime = sessionStart;
        stage1Time = startTime;
        currentStage = 1;
        statsRecord.endState = currentStage + 100;
        loadEngine();
    }

    /**
     * Clears all stage stamps and extras, currentStage and exitPending. sessionStart and startTime
     * are left unchanged.
     */
    private void resetStageTimers() {
        currentStage = -1;
        exitPending = false;
        stage1Time = 0L;
        stage2Time = 0L;
        stage3Time = 0L;
        stage4Time = 0L;
        stage5Time = 0L;
        stage6Time = 0L;
        stage7Time = 0L;
        stage8Time = 0L;
        stage9Time = 0L;
        stage10Time = 0L;
        stage11Time = 0L;
        stage12Time = 0L;
        stage13Time = 0L;
        stage14Time = 0L;
        bridgeTime = 0L;
        bridgeStep = 0;
        extraTimeA = 0L;
        extraTimeB = 0L;
        extraTimeC = 0L;
        extraTimeD = 0L;
        extraTimeE = 0L;
        extraTimeF = 0L;
    }

    /**
     * The six version codes are kept in engineVersions in the same order
     * SceneChecker.checkVersions receives them, and buildTaskKey uses them in onPause and
     * onResume. hashCode identifies this activity instance, as in the RtLoadHelper pause and
     * resume calls.
     */
    private void loadEngine() {
        RtLoaderConfig.init(getApplicationContext());
        this.engineName = gameConfig.engineName;
        this.engineVersionName = gameConfig.engineVersionName;
        DebugLog.d(TAG, "engineName:" + gameConfig.engineName);
        DebugLog.d(TAG, "engineVersionName:" + gameConfig.engineVersionName);
        this.engineVersions = new int[]{
                gameConfig.versionCodes.get("runtimejar"), gameConfig.versionCodes.get("javalibjar"), gameConfig.versionCodes.get("sharelibso"),
                gameConfig.versionCodes.get("script"), gameConfig.versionCodes.get("diffpatchso"), gameConfig.versionCodes.get("resources")};
        RtLoadHelper.loadGplayRt2(engineListener, engineName, engineVersionName, this, false, engineVersions, true, hashCode(), "gplay/gplay_enine_config.json", singleForRt);
    }

    /**
     * Starts the type 0 runtime. It optionally deletes GameSeat.txt, writes the game extras into
     * the activity's own intent and passes that intent to RtLoadHelper.loadRt2. Because the extras
     * stay on getIntent(), sendGameFinished later copies them into its broadcast.
     */
    final void launchGame() {
        isDownGame = false;
        try {
            Intent intent = getIntent();
            // The delete result is ignored, and any Throwable here is printed without stopping the
            // launch.
            if (intent.getBooleanExtra("flush_inner_path", false)) {
                File file = new File(getFilesDir(), "cantk-rt-v8/GameSeat.txt");
                Log.d("flush_inner_path", file.getAbsolutePath());
                file.delete();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        RtLoaderConfig.init(getApplicationContext());
        String rootPath = StoragePaths.externalDir + "/games/";
        Intent intent = getIntent();
        intent.putExtra("game_acc", gameConfig.accelerate);
        intent.putExtra("game_land", gameConfig.horizontal);
        intent.putExtra("game_key", gameConfig.gameKey);
        intent.putExtra("game_init", gameConfig.initScript);
        intent.putExtra("game_rttype", runtimeType);
        intent.putExtra("game_md5", gameConfig.md5);
        intent.putExtra("game_weburl", gameConfig.webUrl);
        intent.putExtra("game_webimageurl", gameConfig.icon);
        // An empty or missing product id is replaced by the fixed default before it is written.
        if (TextUtils.isEmpty(productId)) {
            productId = "400111";
        }
        intent.putExtra("game_productid", productId);
        intent.putExtra("game_channelid", "32400");
        intent.putExtra("game_transparent", gameConfig.accelerate == 1);
        // Joins resUrl and initScript with exactly one slash: "res" or "res/" with "main.js" both
        // give "res/main.js". An empty resUrl stays empty.
        String resUrl = gameConfig.resUrl;
        if (!TextUtils.isEmpty(resUrl)) {
            if (resUrl.endsWith("/")) {
                resUrl += gameConfig.initScript;
            } else {
                resUrl += "/" + gameConfig.initScript;
            }
        }
        // game_url is added only for immediate games; zip games get their path below instead.
        if (gameConfig.immediate == 1) {
            intent.putExtra("game_url", resUrl);
        }
        intent.putExtra("game_sopath", RtLoaderConfig.getLoaderFilePath("libcantkrt.so"));
        // For zip games, the path becomes the last .zip file the directory listing returns.
        // listFiles has no defined order, and with no .zip present the directory path is passed.
        boolean gameZip = gameConfig.immediate == 0;
        String gamePath = rootPath + gameConfig.gameKey + "/";
        if (gameZip) {
            File dir = new File(gamePath);
            final File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.getName().endsWith(".zip")) {
                        gamePath = file.getAbsolutePath();
                    }
                }
            }
        } else {
            gamePath = gamePath + gameConfig.initScript;
        }
        // The directory is created after the listing, so on a first run the listing is null and
        // game_path is the bare directory.
        File gameFile = new File(rootPath + gameConfig.gameKey + "/");
        if (!gameFile.exists()) {
            gameFile.mkdirs();
        }
        intent.putExtra("game_rootforld", "cantk-rt-v8");
        intent.putExtra("game_path", gamePath);
        intent.putExtra("game_assets", RtLoaderConfig.loaderDirPath);
        intent.putExtra("game_zip", gameZip);
        intent.putExtra("game_solib", false);
        intent.putExtra("game_csdk", false);
        DebugLog.d(TAG, "game_url:" + resUrl);
        DebugLog.d(TAG, "game_zip:" + gameZip);
        DebugLog.d(TAG, "game_path:" + gamePath);
        RtLoadHelper.loadRt2(engineListener, gameLoadListener, this, intent, false, intent.getStringExtra("game_assets"));
    }

    /**
     * Decides what happens when the game reports its load status. If the game isn't running, type
     * 1 stops preloading and reports the stage, and FinishTask runs 200 ms later. If the game
     * runs, type is false and processBack is 1, the exit flow runs. Otherwise, unless the ad or
     * screenshot already ran, ReleaseProgressTask is posted.
     */
    @Override
    public void onLoadStatus(boolean type) {
        try {
            if (!runtimeController.isGameRunning()) {
                if (runtimeType == 1) {
                    unbindOnDestroy();
                    reportStage();
                }
                new Handler(Looper.getMainLooper()).postDelayed(new FinishTask(this), 200L);
            } else if (!type && gameConfig.processBack == 1) {
                unbindOnDestroy();
                // Without the auto screenshot, a loaded interstitial is shown with adListener. If
                // none is loaded, the exit goes straight to onConfirmExit.
                if (!autoScreenShot || runtimeType != 1) {
                    if (!interstitialAd.isLoaded()) {
                        onConfirmExit();
                    } else {
                        interstitialAd.setListener(adListener);
                        interstitialAd.show();
                    }
                } else if (!adShown) {
                    // adShown makes the screenshot happen once. delayFinish posts ExitDialogTask
                    // only if exiting is already set.
                    adShown = true;
                    ScreenCapture.captureScreen("auto_" + getPackageName() + ".jpg", gameConfig, gplayService, shotCallback);
                    delayFinish(exiting);
                }
            } else if (!adShown) {
                new Handler(Looper.getMainLooper()).post(new ReleaseProgressTask(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the same choice as onLoadStatus, but the screenshot branch does not check runtimeType
     * or adShown.
     */
    @Override
    public void showAdThenExit() {
        unbindOnDestroy();
        if (autoScreenShot) {
            adShown = true;
            ScreenCapture.captureScreen("auto_" + getPackageName() + ".jpg", gameConfig, gplayService, shotCallback);
            delayFinish(exiting);
        } else if (!interstitialAd.isLoaded()) {
            onConfirmExit();
        } else {
            interstitialAd.setListener(adListener);
            interstitialAd.show();
        }
    }

    /**
     * sendGameFinished(true) adds the restart extras before the game is closed and the activity
     * finishes.
     */
    @Override
    public void closeGameAndFinish() {
        sendGameFinished(true);
        if (gplayService != null) {
            gplayService.closeGame();
        }
        finish();
    }

    /**
     * Turns the running stage's stamp into a duration, drops the saved record and reports stage +
     * 200. Stage 3 started at 1000 with now 4000 gives stage3Time 3000 and code 203. Stage 5 is
     * always sent as 0. A currentStage outside 1 to 4 and 6 to 14 returns without clearing or
     * reporting.
     */
    final synchronized void reportStageAbort() {
        if (runtimeType == 1 && currentStage != -1 && currentStage != 0) {
            long now = System.currentTimeMillis();
            switch (currentStage) {
                case 1:
                    stage1Time = now - stage1Time;
                    break;
                case 2:
                    stage2Time = now - stage2Time;
                    break;
                case 3:
                    stage3Time = now - stage3Time;
                    break;
                case 4:
                    stage4Time = now - stage4Time;
                    break;
                case 6:
                    stage6Time = now - stage6Time;
                    break;
                case 7:
                    stage7Time = now - stage7Time;
                    break;
                case 8:
                    stage8Time = now - stage8Time;
                    break;
                case 9:
                    stage9Time = now - stage9Time;
                    break;
                case 10:
                    stage10Time = now - stage10Time;
                    break;
                case 11:
                    stage11Time = now - stage11Time;
                    break;
                case 12:
                    stage12Time = now - stage12Time;
                    break;
                case 13:
                    stage13Time = now - stage13Time;
                    break;
                case 14:
                    stage14Time = now - stage14Time;
                    break;
                default:
                    return;
            }
            statsRecord = null;
            GameDataStore.clearGameRecord();
            Analytics.reportGameStats(gameConfig.gameKey, currentStage + 200, 0, sessionStart, stage1Time, stage2Time, stage3Time, stage4Time, 0L, stage6Time, stage7Time, stage8Time, stage9Time, stage10Time, stage11Time, stage12Time, stage13Time, stage14Time, now - startTime, extraTimeA, extraTimeB, extraTimeC, extraTimeD, extraTimeE, extraTimeF);
        }
    }

    /**
     * Same closing step as reportStageAbort, with the stage itself as the code. The saved record
     * is cleared even when the report is skipped because pendingAction is nonzero.
     */
    private synchronized void reportStage() {
        if (runtimeType == 1 && currentStage != -1 && currentStage != 0) {
            long now = System.currentTimeMillis();
            switch (currentStage) {
                case 1:
                    stage1Time = now - stage1Time;
                    break;
                case 2:
                    stage2Time = now - stage2Time;
                    break;
                case 3:
                    stage3Time = now - stage3Time;
                    break;
                case 4:
                    stage4Time = now - stage4Time;
                    break;
                case 6:
                    stage6Time = now - stage6Time;
                    break;
                case 7:
                    stage7Time = now - stage7Time;
                    break;
                case 8:
                    stage8Time = now - stage8Time;
                    break;
                case 9:
                    stage9Time = now - stage9Time;
                    break;
                case 10:
                    stage10Time = now - stage10Time;
                    break;
                case 11:
                    stage11Time = now - stage11Time;
                    break;
                case 12:
                    stage12Time = now - stage12Time;
                    break;
                case 13:
                    stage13Time = now - stage13Time;
                    break;
                case 14:
                    stage14Time = now - stage14Time;
                    break;
                default:
                    return;
            }
            statsRecord = null;
            GameDataStore.clearGameRecord();
            if (pendingAction == 0) {
                Analytics.reportGameStats(gameConfig.gameKey, currentStage, 0, sessionStart, stage1Time, stage2Time, stage3Time, stage4Time, 0L, stage6Time, stage7Time, stage8Time, stage9Time, stage10Time, stage11Time, stage12Time, stage13Time, stage14Time, now - startTime, extraTimeA, extraTimeB, extraTimeC, extraTimeD, extraTimeE, extraTimeF);
            }
        }
    }

    /**
     * Runs once. It measures keepTime, closes stage timing, releases the engine and broadcasts
     * GAMEFINISHED. It then reports the play time, finishes, and posts DestroyTask 100 ms later.
     */
    final void finishGame() {
        if (!finished) {
            finished = true;
            Handler handler = new Handler(Looper.getMainLooper());
            keepTime = System.currentTimeMillis() - gameStartTime;
            reportStage();
            notifyGameExit();
            Analytics.reportTime(gameConfig.gameKey, keepTime);
            finish();
            handler.postDelayed(new DestroyTask(this), 100L);
        }
    }

    /**
     * Guarded by exiting, so only the first call acts. For type 1 it pauses and closes the game in
     * gplayService, then, unless exitDelayed, shows the exiting view and posts ExitDialogTask
     * after 3 seconds. With no gplayService bound, nothing else happens. Other types finish at
     * once.
     */
    @Override
    public void onConfirmExit() {
        if (!exiting) {
            DebugLog.i("onConfirmExitReal");
            exiting = true;
            if (runtimeType == 1) {
                if (gplayService != null) {
                    gplayService.onPause();
                    gplayService.closeGame();
                    if (!exitDelayed) {
                        new Handler(Looper.getMainLooper()).postDelayed(new ExitDialogTask(this), 3000L);
                        runtimeController.showExiting();
                    }
                }
            } else {
                finishGame();
            }
        }
    }

    /**
     * Returns true only when connected and the network class is not 2. When disconnected it opens
     * NetworkSettingsDialog; class 2 shows the slow-network tip.
     */
    public boolean checkNetworkAllowed(Context context) {
        if (!NetworkUtil.isNetworkConnected(context)) {
            NetworkSettingsDialog.show(this);
        } else {
            if (NetworkUtil.getNetworkClass(context) == 2) {
                runtimeController.showSlowNetworkTip();
                return false;
            }
            return true;
        }
        return false;
    }

    private void notifyGameExit() {
        sendGameFinished(false);
    }

    /**
     * releaseEngine runs before the broadcast. The intent carries every extra of the launching
     * intent plus keepTime. Only with isEnd is it limited to this package and given the restart
     * data.
     */
    private void sendGameFinished(boolean isEnd) {
        releaseEngine();
        Intent intent = new Intent("com.norbelor.games.intent.action.GAMEFINISHED");
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("keepTime", keepTime);
        if (isEnd) {
            intent.putExtra("first_game_key", gameConfig.gameKey).
                    setPackage(getPackageName()).
                    putExtra("game_data_json", gameConfig.toJsonString()).
                    putExtra("restart", true);
        }
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Posts ExitDialogTask after 3 seconds only when type is true.
     */
    private void delayFinish(boolean type) {
        if (type) {
            new Handler(Looper.getMainLooper()).postDelayed(new ExitDialogTask(this), 3000L);
        }
    }

    /**
     * For stages 6 to 14, turns the stage's start stamp into elapsed time and adds it to the
     * matching record field: stage 7 started at 2000 with now 5000 adds 3000. For other stages
     * nothing is added, but an existing record is still totaled and saved with endState stage +
     * 100.
     */
    void accumulatePauseTime(long now) {
        switch (currentStage) {
            case 6:
                stage6Time = now - stage6Time;
                if (statsRecord != null) {
                    statsRecord.stageTime6 += stage6Time;
                }
                break;
            case 7:
                stage7Time = now - stage7Time;
                if (statsRecord != null) {
                    statsRecord.stageTime7 += stage7Time;
                }
                break;
            case 8:
                stage8Time = now - stage8Time;
                if (statsRecord != null) {
                    statsRecord.stageTime8 += stage8Time;
                }
                break;
            case 9:
                stage9Time = now - stage9Time;
                if (statsRecord != null) {
                    statsRecord.stageTime9 += stage9Time;
                }
                break;
            case 10:
                stage10Time = now - stage10Time;
                if (statsRecord != null) {
                    statsRecord.stageTime10 += stage10Time;
                }
                break;
            case 11:
                stage11Time = now - stage11Time;
                if (statsRecord != null) {
                    statsRecord.stageTime11 += stage11Time;
                }
                break;
            case 12:
                stage12Time = now - stage12Time;
                if (statsRecord != null) {
                    statsRecord.stageTime12 += stage12Time;
                }
                break;
            case 13:
                stage13Time = now - stage13Time;
                if (statsRecord != null) {
                    statsRecord.stageTime13 += stage13Time;
                }
                break;
            case 14:
                stage14Time = now - stage14Time;
                if (statsRecord != null) {
                    statsRecord.stageTime14 += stage14Time;
                }
                break;
            default:
                break;
        }
        if (statsRecord != null) {
            statsRecord.computeTotal();
            statsRecord.endState = currentStage + 100;
            GameDataStore.saveGameRecord(statsRecord);
        }
    }

    /**
     * Builds a notification whose tap relaunches getGameActivity's class with the config JSON.
     * Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras on
     * each call.
     */
    final void removeShortcutIfNeeded() {
        Intent intent = new Intent(getApplicationContext(), getGameActivity().getClass());
        intent.putExtra("game_data_json", gameConfig.toJsonString());
        intent.putExtra("com.norbelor.gamebox.extra.NEED_AUTO_SCREEN_SHOT", autoScreenShot);
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String text = getString(StringIds.app_name);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setAutoCancel(true);
        builder.setSound(uri);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(DrawableIds.icon_notify_v21);
        } else {
            builder.setSmallIcon(DrawableIds.icon_notify);
        }
        builder.setContentTitle(text);
        // setDefaults replaces the earlier value, so only DEFAULT_LIGHTS is in effect.
        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        builder.setContentIntent(pi);
        Notification notification = builder.build();
        // The custom layout shows the app name as title and the game name plus the load-end text
        // as message.
        notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), LayoutIds.layout_notify_no_img_view);
        notification.contentView.setTextViewText(ViewIds.title, text);
        notification.contentView.setTextViewText(ViewIds.message, gameConfig.gameName + " " + getString(StringIds.game_load_end_notify));
        showNotification(notification);
    }

    /**
     * The game icon could not be loaded: the notification is shown without it.
     */
    static void onIconLoadFailed(GameRunnerBaseActivity activity, Notification notification) {
        // A fixed id, so a later notify with the same id replaces this notification.
        NotificationManager nm = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(ViewIds.notify_game_load, notification);
    }

    private void showNotification(Notification notification) {
        // Integer.MIN_VALUE for both sizes equals Glide's Target.SIZE_ORIGINAL, so the icon loads
        // at its own size. NotificationIconTarget receives the bitmap together with the prepared
        // notification.
        Glide.with(getBaseContext()).load(gameConfig.icon).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new NotificationIconTarget(this, Integer.MIN_VALUE, Integer.MIN_VALUE, notification));
    }

    /**
     * rootPath is a name relative to both resUrl and the game folder: "a.png" is fetched from
     * resUrl/a.png into externalDir/games/<gameKey>/a.png.
     */
    void downloadGameFile(String rootPath) {
        DownloadQueue queue = new DownloadQueue();
        String url = gameConfig.resUrl + "/" + rootPath;
        DownloadRequest request = new DownloadRequest();
        request.url = url;
        String targetDir = StoragePaths.externalDir + "/games/" + gameConfig.gameKey;
        request.path = targetDir + "/" + rootPath;
        request.options = new ResourceDownloadListener(this, targetDir);
        queue.enqueue(request);
        queue.start();
    }

    /**
     * Downloads the whole resource archive from resUrl to the same res.zip path that
     * initComponents checks. The queue is kept in downloadTask so cancelResDownload can stop it.
     */
    private void downloadResources() {
        downloadTask = new DownloadQueue();
        String url = gameConfig.resUrl;
        DownloadRequest request = new DownloadRequest();
        request.url = url;
        String targetPath = StoragePaths.externalDir + "/games/" + gameConfig.gameKey + "/res.zip";
        request.path = targetPath;
        request.options = new GameDownloadListener(this);
        downloadTask.enqueue(request);
        downloadTask.start();
    }

    /**
     * Reads the newest *.bl file found. Its name before ".bl" must be a millisecond timestamp, as
     * written by downloadBootFile, or Long.valueOf throws. If there is no such file, lastModified
     * stays 0, the cache always counts as expired and version 0 is passed on.
     */
    private void checkCachedBoot() {
        String targetDir = StoragePaths.externalDir + "/games/" + gameConfig.gameKey;
        File dir = new File(targetDir);
        final File[] files = dir.listFiles();
        int version = 0;
        long lastModified = 0;
        if (files != null && files.length > 0) {
            for (File file : files) {
                String fileName = file.getName();
                if (fileName.endsWith(".bl")) {
                    long stamp = Long.valueOf(fileName.substring(0, fileName.lastIndexOf(".bl")));
                    // Only the file with the latest timestamp decides the version and the age.
                    if (stamp > lastModified) {
                        String content = FileUtils.readFileText(file);
                        // Text that isn't JSON, or that lacks an integer "version", yields version
                        // 0 through parseBootVersion.
                        version = parseBootVersion(content);
                        lastModified = stamp;
                    }
                }
            }
        }
        // Refresh the boot file when the cached copy is older than 12 hours
        if (System.currentTimeMillis() - lastModified > 43200000L) {
            // A file stamped 13 hours ago triggers a fresh download carrying its version; one
            // stamped 1 hour ago launches directly.
            downloadBootFile(version);
        } else {
            launchGame();
        }
    }

    /**
     * Returns 0 when the text isn't a JSON object or has no integer "version" field.
     */
    private int parseBootVersion(String content) {
        int version = 0;
        try {
            JSONObject json = new JSONObject(content);
            version = json.getInt("version");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Names the download with the current time in milliseconds plus ".bl", the name format
     * checkCachedBoot parses. Earlier .bl files are left in place. VersionCheckListener receives
     * the cached version.
     */
    private void downloadBootFile(int version) {
        DownloadQueue queue = new DownloadQueue();
        String url = gameConfig.resUrl + "/boot.bl";
        DownloadRequest request = new DownloadRequest();
        request.url = url;
        String targetPath = StoragePaths.externalDir + "/games/" + gameConfig.gameKey + "/" + System.currentTimeMillis() + ".bl";
        request.path = targetPath;
        request.options = new VersionCheckListener(this, version);
        queue.enqueue(request);
        queue.start();
    }

    /**
     * The channel id is fixed, and the callers pass the games root as cacheDir; runtimeListener
     * gets the outcome.
     */
    private void prepareRuntime(String cacheDir) {
        DebugLog.d(TAG, "ready to call prepareRuntime()...");
        DebugLog.d(TAG, "channelID " + "32400");
        DebugLog.d(TAG, "cacheDir " + cacheDir);
        Gplay.prepareRuntime(getApplicationContext(), "32400", cacheDir, null, runtimeListener);
    }

    /**
     * Runs full cleanup only once. Ads and HolaSdk are shut down first, and exit_direct skips the
     * rest. Otherwise a download off Wi-Fi is cancelled, the receiver and service are released,
     * the shortcut is removed, the loading dialog and overlay are destroyed, and the runtime is
     * told. Type 1 ends by killing its own process.
     */
    @Override
    protected void onDestroy() {
        if (destroyed) {
            DebugLog.d("test11", "onDestroy.........again   " + Process.myPid());
            super.onDestroy();
        } else {
            DebugLog.d("test11", "onDestroy.........  " + Process.myPid());
            if (sdkTracker != null) {
                sdkTracker.destroyAds();
            }
            HolaSdk.shutdown();

            interstitialAd.destroy();
            destroyed = true;
            super.onDestroy();
            Intent intent = getIntent();
            boolean direct = intent.getBooleanExtra("exit_direct", false);
            if (!direct) {
                // The download is kept only while Wi-Fi is connected.
                if (isDownGame && !NetworkUtil.isWifiConnected(this)) {
                    cancelResDownload();
                }

                if (connectivityReceiver != null) {
                    unregisterReceiver(connectivityReceiver);
                    connectivityReceiver = null;
                }

                if (updateConnection != null) {
                    unbindService(updateConnection);
                    updateConnection = null;
                }
                if (shortcut) {
                    removeShortcut();
                }
                runtimeController.destroy();
                if (overlayHelper != null) {
                    overlayHelper.destroy();
                }
                if (runtimeType == 0) {
                    if (runtimeController.isGameRunning()) {
                        RtLoadHelper.onActivityDestroy(true, runtimeType);
                    }
                } else if (runtimeType == 1) {
                    if (gplayService != null) {
                        gplayService.onDestroy();
                    }
                    // Kills this process, so nothing runs after this point for type 1.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }
    }

    /**
     * While a session is active, saves the current stage as pauseState, then pauses the runtime.
     * For types other than 0, when updateService and engineVersions are set, it also sets the
     * process flag for the key built from the engine name, version and six codes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.i(TAG, "onPause........." + Process.myPid());
        if (this.currentStage != -1 && this.statsRecord != null) {
            this.lastStage = this.currentStage;
            this.statsRecord.pauseState = this.lastStage;
            GameDataStore.saveGameRecord(this.statsRecord);
        }
        this.paused = true;
        this.resetFlag = 0;
        if (runtimeType == 0) {
            RtLoadHelper.onActivityPause(runtimeType, this.hashCode());
            runtimeController.onPause();
        } else {
            if (gplayService != null) {
                gplayService.onPause();
            }
            if (updateService != null && engineVersions != null) {
                String key = RuntimeEngineManager.buildTaskKey(engineName, engineVersionName, engineVersions);
                try {
                    updateService.setProcessFlag(true, key);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        if (overlayHelper != null) {
            overlayHelper.pause();
        }
    }

    /**
     * Only type 1 forwards onStop, and only once gplayService is set.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (runtimeType == 1 && gplayService != null) {
            gplayService.onStop();
        }
    }

    /**
     * Undoes onPause: pauseState returns to 0, the full-screen flags are reapplied, the runtimes
     * resume and the process flag is cleared. The overlay resumes only if the game runs, and a
     * pending network dialog is shown again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.currentStage != -1 && this.statsRecord != null) {
            this.lastStage = 0;
            this.statsRecord.pauseState = this.lastStage;
            GameDataStore.saveGameRecord(this.statsRecord);
        }
        setupFullScreen();
        this.paused = false;
        if (runtimeType == 0) {
            RtLoadHelper.onActivityResume(runtimeType, this.hashCode());
        } else {
            if (gplayService != null) {
                gplayService.onResume();
            }
            if (updateService != null && engineVersions != null) {
                String key = RuntimeEngineManager.buildTaskKey(engineName, engineVersionName, engineVersions);
                try {
                    updateService.setProcessFlag(false, key);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        if (overlayHelper != null && runtimeController.isGameRunning()) {
            overlayHelper.resume();
        }
        if (pendingAd) {
            showExitDialog();
        }
    }

    /**
     * Only type 0 passes the change to RtLoadHelper; the full-screen flags and overlay are updated
     * for both types.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (runtimeType == 0) {
            RtLoadHelper.onConfigurationChanged(newConfig, runtimeType);
        }
        setupFullScreen();
        if (overlayHelper != null) {
            overlayHelper.onConfigurationChanged(newConfig);
        }
    }

    /**
     * With focusState 2, set by the back key, the next focus gain resumes the overlay. With 3, a
     * loss pauses the overlay and sets pendingRefocus, and the next gain clears both and resumes
     * it. Any other state resets to -1. All of this runs only while the game is running.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setupFullScreen();
        }
        if (runtimeType == 1 && gplayService != null) {
            gplayService.onWindowFocusChanged(hasFocus);
        }
        if (overlayHelper != null && runtimeController != null && runtimeController.isGameRunning()) {
            switch (focusState) {
                case 2:
                    if (hasFocus) {
                        focusState = -1;
                        overlayHelper.resume();
                    }
                    break;
                case 3:
                    if (hasFocus) {
                        if (pendingRefocus) {
                            pendingRefocus = false;
                            focusState = -1;
                        }
                        overlayHelper.resume();
                    } else {
                        pendingRefocus = true;
                        overlayHelper.pause();
                    }
                    break;
                default:
                    focusState = -1;
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach gplayService only for type 1.
        if (runtimeType == 1 && gplayService != null) {
            gplayService.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwarded only for type 1. getIntent is not replaced here, so extras read later still
        // come from the launching intent.
        if (runtimeType == 1 && gplayService != null) {
            gplayService.onNewIntent(intent);
        }
    }

    /**
     * Handles the back key on release. Before the game runs, it schedules FinishTask once, with
     * exitPending blocking repeats. While running, an expanded menu collapses and a visible menu
     * swallows the key; with processBack 0 the key goes to onLoadStatus(true) and the overlay
     * pauses. Other keys and processBack values get the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (!runtimeController.isGameRunning()) {
                if (!exitPending) {
                    if (runtimeType == 1) {
                        unbindOnDestroy();
                        exitPending = true;
                        reportStage();
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(new FinishTask(this), 200L);
                }
                return true;
            }
            if (runtimeController.getMenuView().isExpanded()) {
                runtimeController.collapseMenu();
                return true;
            }
            if (runtimeController.getMenuView().getVisibility() == View.VISIBLE) {
                return true;
            }
            if (gameConfig.processBack == 0) {
                onLoadStatus(true);
                if (overlayHelper != null) {
                    // focusState 2 lets onWindowFocusChanged resume the overlay when focus comes
                    // back.
                    focusState = 2;
                    overlayHelper.pause();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Runs a FinishActivityRunnable on the ExecutorUtils pool instead of the calling thread.
     */
    final void executeFinishTask() {
        ExecutorUtils.execute(new FinishActivityRunnable(this));
    }

    /**
     * Runs a LoadSuccessReporter on the ExecutorUtils pool.
     */
    void requestDownTask() {
        ExecutorUtils.execute(new LoadSuccessReporter(this));
    }

    /**
     * Runs only for runtime type 1, or any nonzero type, once updateService is bound. Only
     * RemoteException is caught here.
     */
    private void unbindOnDestroy() {
        try {
            if (runtimeType != 0 && updateService != null) {
                // Engines whose first version code is above 18 go through the storage check. Older
                // ones, or a null engineVersions, stop preloading and reset the service.
                if (engineVersions != null && engineVersions[0] > 18) {
                    // The required space grows with updateService.getState(): for state 2 it is
                    // 104857600 + 2 × 52428800 = 209715200. When hasEnoughStorage says no, nothing
                    // is done.
                    long free = 104857600L + updateService.getState() * (50 * 1048576L);
                    if (GameUtils.hasEnoughStorage(free)) {
                        DebugLog.d("http", "toRequestDownTask() call bootComplete: " + bootComplete + ", sceneName: " + sceneName + ", loadEngineSuccess:" + engineLoaded);
                        // With the engine loaded and either a scene name or an unfinished boot,
                        // the game JSON and an engine config go to removePreference; the JSON is
                        // built once and cached. Otherwise the service is reset.
                        if (engineLoaded && (sceneName != null || !bootComplete)) {
                            if (gameDataJson == null) {
                                gameDataJson = GameUtils.buildGameInfo(gameConfig).toString();
                            }
                            if (gplayService != null) {
                                gplayService.invokeMethodAsync("STOP_PRELOAD_GAME", null, stopPreloadCallback);
                            }
                            updateService.removePreference(gameDataJson, GameUtils.buildEngineConfig(gameConfig, sceneName == null ? "" : sceneName));
                        } else {
                            if (gplayService != null) {
                                gplayService.invokeMethodAsync("STOP_PRELOAD_GAME", null, stopPreloadCallback);
                            }
                            updateService.reset();
                        }
                    }
                } else {
                    if (gplayService != null) {
                        gplayService.invokeMethodAsync("STOP_PRELOAD_GAME", null, stopPreloadCallback);
                    }
                    updateService.reset();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears pendingAd once and retries: a resource download for type 0, or for type 1 a new
     * session only when retryMode is 1.
     */
    final void resumePendingAd() {
        if (pendingAd) {
            pendingAd = false;
            runtimeController.dismissRetry();
            if (runtimeType == 0) {
                startResDownload();
            } else if (runtimeType == 1) {
                if (retryMode == 1) {
                    startNewSession();
                }
            }
        }
    }

    /**
     * The first call creates the network dialog and sets pendingAd; later calls reshow the same
     * dialog. onNetworkDialogShown runs either way. Without runtimeController, nothing is created.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            if (runtimeController != null) {
                pendingAd = true;
                exitDialog = runtimeController.createNetworkDialog(new WifiSettingsDialogListener(this), new DialogCancelListener(this));
            }
        } else {
            exitDialog.show();
        }
        if (runtimeController != null) {
            runtimeController.onNetworkDialogShown();
        }
    }

}
