/*
 * Listens to runtime preparation for one executor: on success it keeps the service and issues the
 * PRELOAD_GAME call whose replies go to PreloadCallback, while failure or cancel end the task
 * through the manager. Start and progress events are only logged.
 */
package com.norbelor.b.game;

import com.norbelor.common.DebugLog;
import com.selrevia.gplay.IGplayService;
import com.selrevia.gplay.callback.OnPrepareRuntimeListener;

import java.util.HashMap;
import java.util.Map;

class RuntimeListener implements OnPrepareRuntimeListener {

    final DownloadExecutor executor;

    @Override
    public void onPrepareRuntimeSuccess(IGplayService iGplayService) {
        if(DebugLog.isEnabled()){
            DebugLog.d("http", "gplay executor onPrepareRuntimeSuccess() call...");
        }
        // After release the executor's task is null, so nothing is sent.
        if(executor.released) return;

        // A null service leaves the executor in the load phase with no preload call.
        if(iGplayService == null) return;

        // Stored so stop2 can later send STOP_PRELOAD_GAME through it.
        executor.gplayService = iGplayService;
        Map params = new HashMap();
        // The strategy is 1, or 3 for a background task with a scene name, as set in the executor
        // constructor; background tasks also pass their scene name, which may be empty.
        params.put("PRELOAD_STRATEGY", executor.preloadStrategy); // 预加载策略
        params.put("GAME_INFO", executor.task.packageObject);
        if(executor.taskType == DownloadExecutor.TASK_TYPE_BACKGROUNDDOWN){
            BackgroundDownloadTask bgTask = (BackgroundDownloadTask)executor.task;
            params.put("RESOURCE_BUNDLE_NAME", bgTask.sceneName);
        }
        iGplayService.invokeMethodAsync("PRELOAD_GAME", params, executor.preloadCallback);
    }

    @Override
    public void onPrepareRuntimeStart() {
        if (DebugLog.isEnabled()) {
            DebugLog.d("http", "gplay downexecutor onPrepareRuntimeStart() call...");
        }
    }

    @Override
    public void onPrepareRuntimeProgress(long curExpectedLen, long curCurrentLen) {
        if (DebugLog.isEnabled()) {
            DebugLog.d("http", "gplay downexecutor onPrepareRuntimeProgress() call...");
        }
    }

    @Override
    public void onPrepareRuntimeFailure(String msg) {
        if (DebugLog.isEnabled()) {
            DebugLog.d("http", "gplay downexecutor onPrepareRuntimeFailure() call, msg: " + msg);
        }
        if(executor.released) return;
        // Failure removes and releases the task and starts the next queued one, whatever the
        // network.
        DownloadManager.onTaskFailed(executor, msg);
    }

    @Override
    public void onPrepareRuntimeCancel() {
        if (DebugLog.isEnabled()) {
            DebugLog.d("http", "gplay downexecutor onPrepareRuntimeCancel() call...");
        }
        if(executor.released) return;
        DownloadManager.onTaskFailed(executor, "onPrepareRuntimeCancel");
    }


    RuntimeListener(DownloadExecutor executor){
        this.executor = executor;
    }
}
