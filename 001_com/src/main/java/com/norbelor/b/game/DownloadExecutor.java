/*
 * Drives one download from start to finish: a pre-download first makes sure the runtime engine
 * parts are present, then loads the runtime on the main thread and asks it to preload the game,
 * while a background download goes straight to loading. The running, stopped and step fields are
 * the state shared with the helper runnables and callbacks created below, each of which holds this
 * executor. start2 and stop2 flip running and stopped, and step tells resume and stop2 which phase
 * to continue or cancel.
 */
package com.norbelor.b.game;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.task.TaskExecutor;
import com.norbelor.engine.config.RuntimeEngineManager;
import com.norbelor.common.DebugLog;
import com.norbelor.common.HolaRtState;
import com.norbelor.update.service.RtFunctionCallback;
import com.selrevia.gplay.IGplayService;
import com.selrevia.gplay.callback.ICallback;
import com.selrevia.gplay.callback.OnPrepareRuntimeListener;
import com.selrevia.gplay.thirdsdk.IChannelSDKBridge;
import com.selrevia.gplay.thirdsdk.IChannelSDKServicePlugin;

public class DownloadExecutor {
    /**
     * Phase values for step: engine download first, then runtime load and game preload; step stays
     * 0 until a phase begins.
     */
    final static int STEP_GAMEDOWN = 1;
    final static int STEP_LOAD = 2;

    /**
     * Derived in the constructor from the class of the config.
     */
    static final int TASK_TYPE_PREDOWNLOAD      = 1;
    static final int TASK_TYPE_BACKGROUNDDOWN   = 2;

    GameConfig task;

    int step = 0; // running 阶段标识，可能的取值是STEP_GAMEDOWN, STEP_LOAD

    /**
     * Used by EngineDownloadTask: it polls every 10,000 ms for at most 3,600,000 ms, about 360
     * checks, while another engine task is pending.
     */
    final static int RETRY_ENGINE_LOOP_MAX         = 3600000; // 一小时内定时
    final static int RETRY_ENGINE_LOOP_INTERVEL    = 10000;   //  10秒循环重试轮询

    /**
     * Set only by release; the runnables and callbacks check it and drop their work once the task
     * is gone.
     */
    boolean released; // true , canNot do anything!

    boolean running;
    boolean stopped;

    IGplayService gplayService;

    /**
     * Milliseconds start2 waits on a worker thread before resume; 0 means resume at once.
     */
    int delayMillis ;

    int taskType; // 1: predownloader . 2: backgroundDownload.

    boolean autoStart = true;
    int preloadStrategy; // 传给 PRELOAD_GAME 的预加载策略

    /**
     * Gives background tasks a 3,000 ms start delay; pre-download tasks never call this in the
     * constructor, so their delay stays 0.
     */
    void resetDelay() {
        delayMillis = 3 * 1000;  // default 3 seconds.
    }


    DownloadExecutor(GameConfig task) throws IllegalAccessException {
        if(task == null){
            throw new IllegalAccessException("Failed to create a RTDownExecutor instance, because the param task is null.");
        }
        this.task = task;

        // Any config that is not a DefaultGameConfig is treated as background and must be a
        // BackgroundDownloadTask, or the cast below throws.
        taskType = task instanceof  DefaultGameConfig ? TASK_TYPE_PREDOWNLOAD : TASK_TYPE_BACKGROUNDDOWN ;

        if (taskType == TASK_TYPE_PREDOWNLOAD) {
            preloadStrategy = 1;
        } else {
            resetDelay();
            BackgroundDownloadTask bgTask = (BackgroundDownloadTask)task;
            String sceneName = bgTask.sceneName;
            // Background tasks without a scene name use strategy 1 like pre-downloads; a named
            // scene selects 3, which is sent with the scene name in the PRELOAD_GAME call.
            if(TextUtils.isEmpty(sceneName)){
                preloadStrategy = 1;
            }else{
                preloadStrategy = 3;
            }
        }
    }

    /**
     * After this task is null, so members that read task fields would fail on it; the listeners
     * check released before using it.
     */
    void release() {
        if (task != null) task = null;

        gplayService = null;
        released = true;
    }


    void onNetworkChanged(boolean isNetworkOk, boolean isWifi, int networkType) {
        if(DebugLog.isEnabled()){
            DebugLog.d("http", "executor onNetWorkChanged() available : " + isNetworkOk + ", iswifi " + isWifi
                    + ", step " + step + ", stoped " + stopped + ",running " + running + ",nettype " + networkType);
        }
        if (isNetworkOk) {
            // Starts only on Wi-Fi or network types 3 or 4; for example, connected on type 2
            // without Wi-Fi, a running task is stopped instead. Both task types follow the same
            // rule.
            if (isWifi || networkType == 3 || networkType == 4) {
                if (taskType == TASK_TYPE_PREDOWNLOAD) {
                    // A running task that was not stopped is left alone; a stopped or
                    // never-started one is started.
                    if (!stopped && running){
                        // 任务正在运行，不处理。
                    }else{
                        start2();
                    }
                }else {
                    if (!stopped && running) {
                        // 背景任务正在运行, 不处理.
                    } else {
                        start2();
                    }
                }
            } else {
                if (running) {
                    stop2();
                }
            }
        } else {
            if (running) {
                stop2();
            }
        }
    }

    void start2() {
        if(DebugLog.isEnabled()){
            DebugLog.d("http", "executor start() running "+ running + ", step " + step
                    + ", pkg " + task.packageName + ", delay " + delayMillis);
        }
        // running guards against double starts; stop2 or a failure callback off Wi-Fi clears it.
        if(running) return;

        running = true;

        // Example: a new background task has delayMillis 3000, so resume runs on a worker thread
        // after 3 s; a pre-download has 0 and resumes on the calling thread.
        boolean needDelay = delayMillis > 0;

        if (needDelay) {
            TaskExecutor.execute(new DelayedStartTask(this));
        }else{
            resume();
        }
    }

    final void resume(){
        if (taskType == TASK_TYPE_PREDOWNLOAD) {
            // A stopped pre-download picks up at its phase: before STEP_LOAD it rechecks and
            // downloads the engine, in STEP_LOAD it reloads the runtime.
            if (stopped) {
                stopped = false;
                // RT引擎还没下载完成, 先下载RT引擎;
                if (step != STEP_LOAD) startDownGplayEngine2();
                else postLoadEngine();
            } else {
                step = STEP_GAMEDOWN;
                startDownGplayEngine2();
            }
        } else {
            // Background tasks skip the engine check and always go straight to loading.
            stopped = false;
            postLoadEngine();
        }
    }

    void stop2(){
        if(DebugLog.isEnabled()){
            DebugLog.d("http", "executor stop() stoped " + stopped + ", running " + running + ", step " + step
                    + ", pkg " + task.packageName);
        }
        // Only a running, not yet stopped task is stopped, so repeated calls do nothing.
        if (stopped || !running) {
            return;
        }

        running = false;
        stopped = true;
        // if 正在下载引擎，则 停止。
        if (step == STEP_GAMEDOWN){
            // Cancels the engine download by the same key EngineDownloadTask registered the
            // listener under.
            if (RuntimeEngineManager.hasPendingTasks()) {
                RuntimeEngineManager.stopDownForKey2(
                        RuntimeEngineManager.buildTaskKey(task.engineName, task.engineVersion, task.partSizes));
            }
        }
        // if 正在加载游戏
        if (step == STEP_LOAD) {
            // In the load phase the preload is cancelled through the runtime service instead.
            stopGameDown2();
        }
    }

    void cancelByOtherEngine2(String bykey) {
        if(DebugLog.isEnabled()){
            DebugLog.d("http", "executor cancelByOtherEngine() bykey " + bykey);
        }
        if (stopped) return;

        // A preemption keyed by this task's own game key stops it only in the load phase and
        // leaves an engine download going; any other key stops it through stop2.
        if (bykey != null && bykey.equals(task.gameKey)) {
            if (step == STEP_LOAD) {
                stopped = true;
                running = false;
                stopGameDown2();
            }
        } else {
            stop2();
        }
    }

    private void stopGameDown2(){
        if(DebugLog.isEnabled()){
            DebugLog.d("http", "executor stopGameDown() STOP_PRELOAD_GAME ");
        }
        // The service is set only once the runtime is prepared, so before that there is no preload
        // to stop; the reply goes to stopCallback.
        if(gplayService != null){
            gplayService.invokeMethodAsync("STOP_PRELOAD_GAME",null, stopCallback);
        }
    }

    private void startDownGplayEngine2() {
        String engineName = task.engineName;
        String engineVersion = task.engineVersion;
        // The engine counts as ready only if the SDK part and engine parts 1, 2, 4 and 5 all match
        // their sizes, so partSizes needs at least six entries.
        boolean done = HolaRtState.isGlaySdkReady(task.partSizes[0])
                && HolaRtState.isGlayEngineReady(engineName, engineVersion, 1, task.partSizes[1])
                && HolaRtState.isGlayEngineReady(engineName, engineVersion, 2, task.partSizes[2])
                && HolaRtState.isGlayEngineReady(engineName, engineVersion, 4, task.partSizes[4])
                && HolaRtState.isGlayEngineReady(engineName, engineVersion, 5, task.partSizes[5]);
        if(DebugLog.isEnabled()){
            DebugLog.d("http", "executor startDownGplayEngine() engineName " + engineName
                    + ", engineVersion " + engineVersion + ", ready " + done);
        }
        if(done){ // RT 引擎已经下载好了。
            postLoadEngine();
        }else{
            // Otherwise the download runs on a worker thread and reports back through
            // updateListener.
            Runnable engineTask = new EngineDownloadTask(this, engineName, engineVersion);
            TaskExecutor.execute(engineTask);
        }
    }

    final void postLoadEngine(){
        // Runtime preparation is always posted to the main thread, whichever thread asks for it.
        Handler loader = new Handler(Looper.getMainLooper());
        loader.post(new LoadEngineTask(this));
    }

    /**
     * Each executor owns its own listener instances holding a back reference, so callbacks act
     * only on this executor.
     */
    final RtFunctionCallback updateListener = new ExecutorUpdateListener(this);

    ICallback stopCallback = new StopGameCallback(this);

    ICallback preloadCallback = new PreloadCallback(this);

    OnPrepareRuntimeListener prepareListener = new RuntimeListener(this);

    IChannelSDKServicePlugin pluginStub = new NoopChannelPlugin(this);

    IChannelSDKBridge channelBridge = new ChannelSDKBridgeImpl(this);
}
