/*
 * Runs on a worker thread to fetch the runtime engine parts for one executor. It registers the
 * executor's update listener under the engine task key and starts the engine check; while another
 * engine task is pending it instead polls until the queue drains, the executor stops or is
 * released, or an hour passes.
 */
package com.norbelor.b.game;

import com.norbelor.engine.config.RuntimeEngineManager;

class EngineDownloadTask implements Runnable {

    final DownloadExecutor executor;
    private final String engineName;
    private final String engineVersion;

    @Override
    public void run() {
        // If the engine manager is already busy with this engine, nothing is registered or started
        // here.
        if (RuntimeEngineManager.isBusy(engineName, engineVersion, executor.task.partSizes)) {
            return;
        }
        if (!RuntimeEngineManager.hasPendingTasks()) {
            RuntimeEngineManager.registerCallback(RuntimeEngineManager.buildTaskKey(engineName, engineVersion, executor.task.partSizes), executor.updateListener);
            RuntimeEngineManager.startCheckGplayRt2(engineName, engineVersion, executor.task.partSizes);
        } else {
            // wait other game execute finished
            long startTime = System.currentTimeMillis();
            boolean needCallStart = false;
            // Example: with other work pending at 0, 10 and 20 s and gone at 30 s, the check
            // starts on the fourth pass; needCallStart ends the loop after that single start.
            while (!executor.stopped && !needCallStart && (System.currentTimeMillis() - startTime < DownloadExecutor.RETRY_ENGINE_LOOP_MAX) && !executor.released) {
                if (RuntimeEngineManager.hasPendingTasks()) {
                    try {
                        Thread.sleep(DownloadExecutor.RETRY_ENGINE_LOOP_INTERVEL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else { // the task had executed finished!!!
                    needCallStart = true;
                    RuntimeEngineManager.registerCallback(
                            RuntimeEngineManager.buildTaskKey(engineName, engineVersion, executor.task.partSizes), executor.updateListener);
                    RuntimeEngineManager.startCheckGplayRt2(engineName, engineVersion, executor.task.partSizes);
                }
            }
        }
    }

    EngineDownloadTask(DownloadExecutor executor, String engineName, String engineVersion){
        this.executor = executor;
        this.engineName = engineName;
        this.engineVersion = engineVersion;
    }
}
