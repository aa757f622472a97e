/*
 * Handles the events of one runtime archive download and turns them into state changes and
 * listener notices through RuntimeUpdater. Progress is passed straight on. On finish, the download
 * handle and the downloading flag are cleared, and the file's MD5 is checked against the expected
 * value. The temp archive is then unpacked into the loader directory, renamed over the stored
 * loader zip, hashed again and recorded as the new runtime config. After a good install the files
 * are copied to the shared per-version folder unless a matching shared copy is already there, and
 * each failure path ends in notifyReadyFail with type 0.
 */
package com.norbelor.engine.config;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import com.norbelor.download.DownloadListener;
import com.norbelor.download.DownloadRequest;
import com.norbelor.core.network.RtLoaderConfig;
import com.norbelor.common.DebugLog;
import com.norbelor.common.DeviceHashUtils;
import com.norbelor.common.FileUtils;
import com.norbelor.common.HolaRtState;

class DownloadCallback implements DownloadListener {

    /**
     * MD5 the server published for this archive, compared with the downloaded file ignoring case.
     */
    private final String expectedMd5;
    /**
     * Version the server offered; it becomes the stored runtime version once the archive is
     * installed.
     */
    private final int rtVersion;

    DownloadCallback(String expectedMd5, int rtVersion) {
        this.expectedMd5 = expectedMd5;
        this.rtVersion = rtVersion;
    }

    @Override
    public void onProgress(long got, long total, long speed) {
        RuntimeUpdater.notifyProgress(got, total, speed);
    }

    @Override
    public void onFinish(DownloadRequest request) {
        if (DebugLog.isEnabled()) {
            DebugLog.d("inner http", "onDownSuccess : " + request.url);
            DebugLog.d("inner http", "savepath      : " + request.path);
        }
        // Cleared before any check, so cancelOtherDown2 no longer stops this finished request and
        // a later check can start a new one.
        RuntimeUpdater.download = null;
        HolaRtState.setRtDownloading(false);
        HolaRtState.setRtUpdateText("");
        if (RuntimeUpdater.verifyDownloadMd5(request.path, expectedMd5)) {
            int get = FileUtils.unzipArchive(RtLoaderConfig.tempLoaderZipPath, RtLoaderConfig.loaderDirPath);

            if (DebugLog.isEnabled()) {
                DebugLog.d("inner http", "unzip   into : " + RtLoaderConfig.loaderDirPath);
                DebugLog.d("inner http", "unzip result : " + ((3 == get) ? true : false));
                if (3 == get) {
                    String[] sosAfter = new File(RtLoaderConfig.loaderDirPath).list();
                    for (String sos : sosAfter) {
                        DebugLog.d("inner http", "unzip   name : " + sos);
                    }
                }

            }
            if (3 == get) {
                try {
                    // The old loader zip is removed first so the temp archive can be renamed onto
                    // its path.
                    File dir = new File(RtLoaderConfig.loaderZipPath);
                    if (dir.exists()) {
                        dir.delete();
                    }
                    new File(RtLoaderConfig.tempLoaderZipPath).renameTo(dir);
                    String cpu = DeviceHashUtils.getCpuAbi();
                    // The MD5 that is stored is recomputed from the renamed file, not taken from
                    // expectedMd5.
                    String fMd5 = DeviceHashUtils.computeFileMd5(dir);
                    RuntimeConfig config = RuntimeUpdater.createConfig(cpu, rtVersion, fMd5);

                    // Sets version, MD5 and the ready flag, and writes the local config file that
                    // shareRtFiles copies next.
                    RuntimeUpdater.updateRtStatus(config, true);

                    RuntimeUpdater.notifyReadySuccess(0);

                    // With false and a non-empty MD5 the shared copy's MD5 is compared, so files
                    // are shared only when the shared copy is absent or differs.
                    if (!RuntimeUpdater.compareWithSharedRt(config.version, config.md5, false)) {
                        RuntimeUpdater.shareRtFiles(config.version);
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    RuntimeUpdater.notifyReadyFail(0, "fail to compute hola rt zip file md5");
                } catch (IOException e) {
                    e.printStackTrace();
                    RuntimeUpdater.notifyReadyFail(0, "fail to compute hola rt zip file md5");
                }
            } else {
                // A runtime marked ready is demoted and its check time zeroed, so the next
                // startCheck treats it as not ready and outside the two-hour window.
                if (HolaRtState.isRtReady()) {
                    HolaRtState.setRtReady(false);
                    HolaRtState.setRtUpdateTime(0L);
                }
                RuntimeUpdater.notifyReadyFail(0, "fail to unzip hola rt zip file!");
            }
        } else {
            RuntimeUpdater.notifyReadyFail(0, "hola rt zip file md5 check failed");
        }
    }

    @Override
    public void onError(int code, String msg, DownloadRequest request) {
        RuntimeUpdater.download = null;
        // A 404 also drops the cached reply and its time, so the next check asks the server again
        // instead of reusing the reply that named this URL.
        if (code == 404) {
            HolaRtState.setRtUpdateTime(0L);
            HolaRtState.setRtUpdateText("");
        }
        HolaRtState.setRtDownloading(false);
        RuntimeUpdater.notifyReadyFail(0, "fail to down hola rt zip file, caused by: " + msg);
    }
}
