/*
 * Keeps two static queues of game configs, pre-downloads and background downloads, and runs at
 * most one DownloadExecutor at a time in sCurDownTaskExe. Requests parse the JSON payloads into
 * configs, merge them by package name into a bounded queue and start one when the network allows
 * and nothing is running; a background request also replaces a running task for another package.
 * When an executor finishes or fails it is removed and released, and switchToNextTask starts the
 * newest background task or else the oldest pre-download. Network changes, resume, stop and cancel
 * calls go to the current executor.
 */
package com.norbelor.b.game;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norbelor.core.network.RtLoaderConfig;
import com.norbelor.common.DebugLog;
import com.norbelor.common.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;

/*
* 管理下载.
* */
public class DownloadManager {

    /**
     * A running task stays in its list until it finishes or fails, so it is counted too.
     */
    public static int taskCount() {
        int count = backgroundTasks == null ? 0 : backgroundTasks.size();
        count += preTasks == null ? 0 : preTasks.size();
        return count;
    }

    public static void onTaskFinished(DownloadExecutor executor) {
        if(DebugLog.isEnabled()){
            DebugLog.d("http", "onTaskExutorFinish() pkg: " + executor.task.packageName);
        }

        // clientId and the type are read before release, which sets executor.task to null.
        String clientId = executor.task.clientId;
        boolean isFromSwitchLandPage = executor.taskType == DownloadExecutor.TASK_TYPE_BACKGROUNDDOWN;
        // The slot is cleared only if this executor is the current one.
        if (sCurDownTaskExe == executor) sCurDownTaskExe = null;
        if (executor.taskType == DownloadExecutor.TASK_TYPE_BACKGROUNDDOWN) {
            // The executor is released only if its config was still queued; if it was removed by
            // package earlier, it is not released here.
            if (backgroundTasks.remove(executor.task)) {
                executor.release();
            }
        } else {
            if (preTasks.remove(executor.task)) {
                executor.release();
            }
        }
        Handler uiHandler = new Handler(Looper.getMainLooper());
        // The broadcast runs on the main thread, flagged true for background tasks.
        uiHandler.post(new GameBackBroadcast(clientId, isFromSwitchLandPage));
        // 起下一个任务.
        if (sCurDownTaskExe == null) switchToNextTask();
    }

    public static void onTaskFailed(DownloadExecutor executor, String msg) {
        if(DebugLog.isEnabled()){
            DebugLog.d("http", "onTaskExutorFailed() msg : " + msg);
        }
        if (sCurDownTaskExe == executor) sCurDownTaskExe = null;
        if (executor.taskType == DownloadExecutor.TASK_TYPE_BACKGROUNDDOWN) {
            if (backgroundTasks.remove(executor.task)) {
                executor.release();
            }
        } else {
            if (preTasks.remove(executor.task)) {
                executor.release();
            }
        }
        // 起下一个任务.
        switchToNextTask();
    }

    private static void switchToNextTask() {
        if(DebugLog.isEnabled()){
            DebugLog.d("http", "swichToNextTask() backgound task size: " + backgroundTasks.size());
        }
        // Background tasks come first, newest at the tail first; pre-downloads start oldest first.
        // Example: background [A, B] and pre [C] start B.
        if (backgroundTasks.size() > 0) {
            try {
                startTask((GameConfig) backgroundTasks.get(backgroundTasks.size() - 1));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            if(DebugLog.isEnabled()){
                DebugLog.d("http", "swichToNextTask() predown task size: " + preTasks.size());
            }
            if (preTasks.size() > 0) {
                try {
                    startTask((GameConfig) preTasks.get(0));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    public static void onNetworkChanged(boolean available, boolean iswifi, int networkType) {
        if (sCurDownTaskExe != null) {
            sCurDownTaskExe.onNetworkChanged(available, iswifi, networkType);
        } else {
            // With no current task only a Wi-Fi change starts the next queued one; other changes
            // are ignored.
            if (iswifi) {
                if(DebugLog.isEnabled()){
                    DebugLog.d("http", "onNetWorkChanged() wifi is ok.");
                }
                switchToNextTask();
            }
        }
    }

    public static void resumeTask2(){
        boolean bl = DebugLog.isEnabled();
        if(bl){
            DebugLog.d("http", "resumeTask() ");
        }
        if (sCurDownTaskExe != null) {
            // start2 does nothing if the current executor is already running.
            sCurDownTaskExe.start2();
        } else {
            switchToNextTask();
        }
    }

    public static void stopTask2(){
        boolean bl = DebugLog.isEnabled();
        if(bl){
            DebugLog.d("http", "stopTask() ");
        }
        if (sCurDownTaskExe != null) {
            sCurDownTaskExe.stop2();
        }
    }

    public static boolean isCurrentPkg(String pkg) {
        return sCurDownTaskExe != null && sCurDownTaskExe.task.packageName.equals(pkg);
    }

    public static void cancelCurrentTask2() {
        boolean bl = DebugLog.isEnabled();
        if (bl) {
            DebugLog.d("http", "cancelCurrentTask() sCurDownTaskExe is null :" + (sCurDownTaskExe == null));
        }
        if (sCurDownTaskExe != null) {
            // Stops and releases the executor and empties the slot but leaves its config queued,
            // so switchToNextTask may start it again later.
            sCurDownTaskExe.stop2();
            sCurDownTaskExe.release();
            sCurDownTaskExe = null;
        }
    }


    public static boolean hasPreTask(String pkg) {
        return containsTask(pkg, preTasks);
    }

    public static void removePreTask2(String pkg) {
        if(DebugLog.isEnabled()){
            DebugLog.d("http", "removePreTask() pkg " + pkg);
        }
        // Only the first config with this package is removed, and the loop breaks right after,
        // since the iterator would throw on its next step over a changed list. A running executor
        // for it is not stopped.
        if(preTasks == null || preTasks.size() == 0) return;

        GameConfig task;
        for(Iterator iter = preTasks.iterator(); iter.hasNext();){
            task = (GameConfig) iter.next();
            if(task.packageName.equals(pkg)){
                preTasks.remove(task);
                break;
            }
        }
        if(DebugLog.isEnabled()){
            DebugLog.d("http", "removePreTask() left size " + preTasks.size());
        }
    }

    public static boolean hasBackgroundTask(String pkg) {
        return containsTask(pkg, backgroundTasks);
    }

    public static void removeBackgroundTask2(String pkgName) {
        if(DebugLog.isEnabled()){
            DebugLog.d("http", "removeBackgroundTask() pkg " + pkgName);
        }
        // Same removal as removePreTask2, on the background queue.
        if(backgroundTasks == null || backgroundTasks.size() == 0) return;

        GameConfig task;
        for(Iterator iter = backgroundTasks.iterator(); iter.hasNext();){
            task = (GameConfig)iter.next();
            if(task.packageName.equals(pkgName)){
                backgroundTasks.remove(task);
                break;
            }
        }
        if(DebugLog.isEnabled()){
            DebugLog.d("http", "removeBackgroundTask() left size " + backgroundTasks.size());
        }
    }

    /**
     * 添加预下载任务，网络可用且当前没有任务时启动。
     *
     * @param payload package json string
     * @param extra   engine json string
     */
    public static void requestPreGameDownTask2(String payload, String extra) {

        boolean bl = DebugLog.isEnabled();

        if (bl) {
            DebugLog.d("http", "requestPreGameDownTask() sCurDownTaskExe is null: " + (sCurDownTaskExe == null));
        }

        try {
            DefaultGameConfig config = buildPreTask(payload, extra);

            // Configs without part sizes are cleared and dropped.
            if (config.partSizes == null) {
                if (bl) {
                    DebugLog.d("http", "requestPreGameDownTask() the game engine codes is null, cant't do anything!");
                }
                config.clear();
                return;
            }

            // Threshold on partSizes[0]: in debug mode values up to 42 are rejected except 28, so
            // 28 and 43 pass and 30 fails; otherwise values up to 18 are rejected and 19 passes.
            if ((DebugLog.isDebugMode() && config.partSizes[0] != 28 && config.partSizes[0] <= 42)
                    || (!DebugLog.isDebugMode() && config.partSizes[0] <= 18)) {
                if (bl) {
                    DebugLog.d("http", "requestPreGameDownTask() the game engine codes is too lower, cant't do anything!");
                }
                config.clear();
                return;
            }

            // The config is queued even if the network check below fails, so a later Wi-Fi change
            // or resume can start it.
            addPreTask(config);

            if (bl) {
                DebugLog.d("http", "requestPreGameDownTask() size " + preTasks.size());
            }

            boolean isUseful = false;
            Context context = RtLoaderConfig.getAppContext();

            if (context != null) {
                if (NetworkUtils.isNetworkConnected(context)) {
                    int networktype = NetworkUtils.getNetworkType(context);
                    // Network type 1 or any type above 2 counts as usable; with no context or no
                    // connection nothing starts.
                    isUseful = networktype == 1 ||
                            networktype > 2;
                }
            }

            if (!isUseful) {
                if (bl) {
                    DebugLog.d("http", "requestPreGameDownTask() wifi is not available, can't to do anything!");
                }
                return;
            }

            // The oldest queued pre-download starts, which need not be the one just added.
            if (sCurDownTaskExe == null) {
                if (preTasks.size() > 0) {
                    try {
                        startTask((GameConfig) preTasks.get(0));
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 设置后台预加载资源包信息。
     * @param payload String
     * @param extra String
     */
    public static void requestBackgroundGameDownTask2(String payload, String extra) {
        try {
            boolean bl = DebugLog.isEnabled();
            if (bl) {
                DebugLog.d("http", "requestBackgroundGameDownTask() sCurDownTaskExe is null :" + (sCurDownTaskExe == null));
            }

            BackgroundDownloadTask task =  buildBackgroundTask(payload, extra);
            // The returned config may be the already queued instance updated in place, so task now
            // refers to what sits in the list.
            task = (BackgroundDownloadTask)addBackgroundTask(task);
            boolean isUseless = true;

            Context context = RtLoaderConfig.getAppContext();
            if (context != null) {
                // Unlike pre-downloads, any connected network type is enough here.
                isUseless = !NetworkUtils.isNetworkConnected(context);
            }

            if (isUseless) {
                if (bl) {
                    DebugLog.d("http", "requestBackgroundGameDownTask() network is not available, can't to do anything!");
                }
                return;
            }

            if (sCurDownTaskExe != null) {

                if (bl) {
                    DebugLog.d("http", "requestBackgroundGameDownTask() add pkg :" + task.packageName);
                }

                // A request for another package cancels the current task, background or
                // pre-download, and starts this one at once; the cancelled config stays queued.
                if (!sCurDownTaskExe.task.packageName.equals(task.packageName)) {
                    // cancel current task
                    try {
                        cancelCurrentTask2();
                        startTask(task);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } else {
                    // For the same package a stopped task restarts with a fresh 3,000 ms delay; a
                    // running one is left alone.
                    if (sCurDownTaskExe.stopped) {
                        sCurDownTaskExe.resetDelay();
                        sCurDownTaskExe.start2();
                    }
                }
            } else {
                // The list holds at least the task just added, so this starts it.
                if (backgroundTasks.size() > 0) {
                    try {
                        startTask(task);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 被其他引擎抢占.
     *
     * @param bykey byKey
     */
    public static void cancelByOtherEngine(String bykey) {
        if (sCurDownTaskExe != null) sCurDownTaskExe.cancelByOtherEngine2(bykey);
    }

    private static void startTask(GameConfig task) throws IllegalAccessException{
        if(DebugLog.isEnabled()){
            DebugLog.d("http", "startNewOneDownTask() pkg :" + task.packageName + ", key " + task.gameKey);
        }
        // Replaces the slot without stopping any executor that was there; a null config makes the
        // constructor throw.
        sCurDownTaskExe = new DownloadExecutor(task);
        sCurDownTaskExe.start2();
    }

    private static DefaultGameConfig buildPreTask(String pkg, String engStr) throws JSONException {
        DefaultGameConfig task = new DefaultGameConfig();
        task.packageJson = pkg;
        task.engineJson = engStr;
        // Parse errors throw JSONException, which the request methods catch and print.
        task.parseEngineJson();
        task.parsePackageJson();
        return task;
    }

    private static BackgroundDownloadTask buildBackgroundTask(String pkg, String engStr) throws JSONException {
        BackgroundDownloadTask task = new BackgroundDownloadTask();
        task.packageJson = pkg;
        task.engineJson = engStr;
        task.parseEngineJson();
        task.parsePackageJson();
        return task;
    }

    private static GameConfig findTask(String pkg, ArrayList list){
        // Returns null for a null package or a null or empty list; matching uses
        // packageName.equals, so listed configs need a non-null package name.
        if(pkg == null || list == null || list.size() == 0) return  null;

        GameConfig task;
        for(Iterator iter = list.iterator(); iter.hasNext();){
            task = (GameConfig)iter.next();
            if(task.packageName.equals(pkg)){
                return task;
            }
        }
        return null;
    }

    private static boolean containsTask(String pkg, ArrayList list){
        return findTask(pkg, list) != null;
    }

    private static void addPreTask(DefaultGameConfig task){
        GameConfig config = findTask(task.packageName, preTasks);
        if(config == null){
            // Bounded to 13 entries: with 13 queued the oldest, at index 0, is dropped before
            // adding; with 12 the new one makes 13.
            if(preTasks.size() > 12){
                preTasks.remove(0);
            }
            preTasks.add(task);
        }else{ // update the parameters
            // An existing config keeps its queue position and takes the new parameters.
            config.copyFrom(task);
        }
    }

    private static GameConfig addBackgroundTask(BackgroundDownloadTask task){
        GameConfig config = findTask(task.packageName, backgroundTasks);
        if(config == null){
            if(DebugLog.isEnabled()){
                DebugLog.d("http", "addNewBackgroundDownTask() :" + task.packageName);
            }
            // Bounded to 9 entries the same way, dropping the oldest first.
            if(backgroundTasks.size() > 8){
                backgroundTasks.remove(0);
            }
            backgroundTasks.add(task);
            config = task;
        }else{ // update the parameters
            config.copyFrom(task);
            // adjust the order
            BackgroundDownloadTask item = (BackgroundDownloadTask)config;
            synchronized(backgroundTasks){
                if(backgroundTasks.remove(item)){
                    //按照队列实现，新的任务应该在尾部
                    backgroundTasks.add(item);
                }
            }
        }
        return config;
    }

    // pre-download tasks
    private static ArrayList preTasks = new ArrayList(12);
    // background download tasks
    private static ArrayList backgroundTasks = new ArrayList(8);

    /**
     * The single running executor, or null when no task is active; startTask is the only place
     * that sets it to a new executor.
     */
    private static DownloadExecutor sCurDownTaskExe;
}
