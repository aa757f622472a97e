/*
 * Download listener for one runtime engine stage of a task. Progress is forwarded to
 * RuntimeEngineManager. A finished file is MD5-checked against the task's sceneRoot, renamed,
 * extracted if its type is an archive type, then backed up, recorded and possibly shared. Unless
 * the listener is silent, it then either starts the next stage through parseRtEngineDataInfo2 or
 * reports readiness success or failure for the task. onFinish and onError both clear task.config
 * before doing anything else.
 */
package com.norbelor.engine.config;

import Hola.Utils.SevenZipHelper;

import com.norbelor.download.DownloadListener;
import com.norbelor.download.DownloadRequest;
import com.norbelor.common.DebugLog;
import com.norbelor.common.FileUtils;

import java.io.File;

class GplayDownloadCallback implements DownloadListener {
    /**
     * Engine stage number. Types 2 to 5 are extracted after download, and the other types are kept
     * as downloaded.
     */
    private final int engineType;
    private final UpdateVersionInfo task;
    /**
     * When true, files are still processed, but no next stage is started and neither success nor
     * failure is reported.
     */
    private final boolean silent;

    GplayDownloadCallback(int engineType, UpdateVersionInfo task, boolean silent) {
        this.engineType = engineType;
        this.task = task;
        this.silent = silent;
    }

    @Override
    public void onProgress(long total, long current, long end) {
        RuntimeEngineManager.notifyProgress(this.engineType, this.task, total, current, end);
    }

    @Override
    public void onFinish(DownloadRequest request) {
        if (DebugLog.isEnabled()) {
            DebugLog.d("http", "onDownSuccess : " + request.url);
            DebugLog.d("http", "savepath      : " + request.path);
        }
        this.task.config = null;
        // The MD5 check against task.sceneRoot gates everything else, and a mismatch skips
        // renaming and extraction entirely.
        if (RuntimeEngineManager.checkDownFileMd5(request.path, this.task.sceneRoot)) {
            boolean needsUnzip;
            if (this.engineType == 2 || this.engineType == 3 || this.engineType == 4 || this.engineType == 5) {
                needsUnzip = true;
            } else {
                needsUnzip = false;
            }
            // For types 0 and 1, the existing .jar files in the engine directory are deleted
            // before the new file is put in place.
            if(this.engineType == 1 || this.engineType == 0) {
                RuntimeEngineManager.deleFileWithFilter(RuntimeEngineManager.getEngineDir(this.engineType, this.task.packageName,this.task.installPath), ".jar");
            }
            // strip the last three characters of the download path
            File to = new File(request.path.substring(0, request.path.length()-3));
            // For example, a download saved as "e.7z" plus a three-character suffix is renamed to
            // "e.7z", so the archive check below sees the real extension.
            new File(request.path).renameTo(to);
            boolean exist;
            if (needsUnzip) {
                File targetDir;
                boolean is7z;
                targetDir = to.getParentFile();
                // Names ending in .7z or .7g go to SevenZipHelper, and anything else is unzipped,
                // with only result code 3 from unzipArchive counting as success. Files are
                // extracted into the archive's own parent directory.
                if (to.getName().endsWith(".7z") || to.getName().endsWith(".7g")) {
                    is7z = true;
                } else {
                    is7z = false;
                }
                boolean success = is7z
                        ? SevenZipHelper.extract7zSync(to.getAbsolutePath(), targetDir.getAbsolutePath())
                        : 3 == FileUtils.unzipArchive(to.getAbsolutePath(), targetDir.getAbsolutePath());
                if (DebugLog.isEnabled()) {
                    DebugLog.d("http", "gplay unzip   into : "+targetDir.getAbsolutePath());
                    DebugLog.d("http", "gplay unzip result : " + success + ", is7z " + is7z);
                    if (success) {
                        String[] list = targetDir.list();
                        int length = list.length;
                        int i = 0;
                        while (i < length) {
                            DebugLog.d("http", "gplay unzip   name : " + list[i]);
                            i++;
                        }
                    }
                }
                exist = success;
            } else {
                // A non-archive type succeeds as soon as the renamed file exists.
                exist = to.exists();
            }
            if (exist) {
                RuntimeEngineManager.backupRt(this.engineType, to.getAbsolutePath(), this.task);
                // Type 0 finishes through finishRt, while every other type records both the file
                // and the engine for the task.
                if (this.engineType == 0) {
                    RuntimeEngineManager.finishRt(this.task);
                } else {
                    RuntimeEngineManager.recordRtFile(this.engineType, this.task);
                    RuntimeEngineManager.recordRtEngine(this.engineType, this.task);
                }
                if (RuntimeEngineManager.canShareEngine(this.engineType, this.task)) {
                    RuntimeEngineManager.shareRt(this.engineType, to.getAbsolutePath(), this.task);
                }
                if (this.engineType == 1 && RuntimeEngineManager.canShareJavaLib(this.engineType, this.task)) {
                    RuntimeEngineManager.shareJavaLibRt(to.getAbsolutePath(), this.task);
                }
                if (!this.silent) {
                    // Stages chain: while hasNextStage holds, the next type's data is parsed for
                    // the same task. The last stage instead marks progress as complete and lets
                    // checkRuntimeFiles decide the final result.
                    if (RuntimeEngineManager.hasNextStage(this.engineType)) {
                        RuntimeEngineManager.parseRtEngineDataInfo2(RuntimeEngineManager.nextStage(this.engineType), this.task);
                    } else {
                        RuntimeEngineManager.notifyProgress(this.engineType, this.task, 1L, 1L, 0L);
                        if (RuntimeEngineManager.checkRuntimeFiles(this.task)) {
                            RuntimeEngineManager.notifyReadySuccess(1, this.task);
                        } else {
                            RuntimeEngineManager.notifyReadyFail(this.engineType, this.task, -101, "checkExistRt fail");
                        }
                    }
                }
                // The archive is deleted whether or not this listener is silent, because its
                // contents have already been extracted.
                if (needsUnzip && to.exists()) {
                    boolean exist2 = to.delete();
                    if (DebugLog.isEnabled()) {
                        DebugLog.d("http",  "del2 exist file  : "+to.getAbsolutePath());
                        DebugLog.d("http", "del2 result      : " + exist2+"");
                    }
                }
            } else if (!this.silent) {
                if (this.engineType == 0) {
                    RuntimeEngineManager.clearRtFlags(this.task.selfVersionCode);
                } else {
                    RuntimeEngineManager.markRtFile(this.engineType, this.task);
                }
                if (needsUnzip && to.exists()) {
                    boolean exist3 = to.delete();

                    if (DebugLog.isEnabled()) {
                        DebugLog.d("http", "del2 exist file  : "+to.getAbsolutePath());
                        DebugLog.d("http", "del2 result      : " + exist3+"");
                    }
                }
                RuntimeEngineManager.notifyReadyFail(1, this.task, -101, "failed to unzip gplay sdk zip file, type: " + this.engineType);
            }
        } else {
            // The substring keeps the whole path, so this deletes the file under its original
            // download name.
            File file = new File(request.path.substring(0, request.path.length()));
            if (file.exists()) {
                boolean delete = file.delete();
                if (DebugLog.isEnabled()) {
                    DebugLog.d("http", "del exist file      : " + file.getAbsolutePath());
                    DebugLog.d("http", "del result      : " + delete + "");
                }
            }
            if (!this.silent) {
                // For an enabled task, isWithinUpdateWindow alone decides success or failure, even
                // though this download failed its MD5 check.
                if (this.task.enabled) {
                    RuntimeEngineManager.notifyProgress(this.engineType, this.task, 1L, 1L, 0L);
                    if (RuntimeEngineManager.isWithinUpdateWindow(this.task)) {
                        RuntimeEngineManager.notifyReadySuccess(1, this.task);
                    } else {
                        RuntimeEngineManager.notifyReadyFail(1, this.task, -101, "fail to check the gplay engine zip file's md5! type : " + this.engineType);
                    }
                } else {
                    RuntimeEngineManager.notifyReadyFail(1, this.task, -101, "fail to check the gplay engine zip file's md5! type : " + this.engineType);
                }
            }
        }
    }

    /**
     * On a network failure, a disabled or inactive task fails with the downloader's result code.
     * An enabled, active task moves to the next stage, or reports success if this was the last
     * stage.
     */
    @Override
    public void onError(int resultCode, String errMsg, DownloadRequest request) {
        this.task.config = null;
        if (!this.silent) {
            if (!this.task.enabled || !this.task.active) {
                RuntimeEngineManager.notifyReadyFail(1, this.task, resultCode, "Network failed to down engine file, type " + this.engineType + ", caused by: " + errMsg);
            } else if (RuntimeEngineManager.hasNextStage(this.engineType)) {
                RuntimeEngineManager.parseRtEngineDataInfo2(RuntimeEngineManager.nextStage(this.engineType), this.task);
            } else {
                RuntimeEngineManager.notifyReadySuccess(1, this.task);
            }
        }
    }
}
