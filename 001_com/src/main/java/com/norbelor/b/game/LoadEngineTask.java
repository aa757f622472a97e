/*
 * Main-thread step that moves an executor into the load phase and asks the runtime to prepare,
 * with results going to the executor's listeners.
 */
package com.norbelor.b.game;

import com.norbelor.core.network.RtLoaderConfig;
import com.norbelor.common.DebugLog;
import com.selrevia.gplay.Gplay;

class LoadEngineTask implements Runnable {

    final DownloadExecutor executor;

    @Override
    public void run() {
        if(DebugLog.isEnabled()){
            DebugLog.d("http", "executor startLoadGplayEngine() ");
        }
        if(executor.released) return;

        // Set before preparing so that stop2 now cancels the preload rather than the engine
        // download, and resume restarts from loading.
        executor.step = DownloadExecutor.STEP_LOAD;

        Gplay.setChannelSDKBridge(executor.channelBridge);
        Gplay.prepareRuntime(RtLoaderConfig.getAppContext(),
                executor.task.channelId, executor.task.cacheDir,
                executor.pluginStub, executor.prepareListener
        );
    }

    LoadEngineTask(DownloadExecutor executor){
        this.executor = executor;
    }
}
