/*
 * Reads a downloaded version file and decides between fetching a newer game file and launching the
 * current one. A download error, an empty file or bad JSON each lead to launchGame.
 */
package com.norbelor.gamesdk.activity;

import android.text.TextUtils;

import com.norbelor.common.FileUtils;
import com.norbelor.download.DownloadListener;
import com.norbelor.download.DownloadRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class VersionCheckListener implements DownloadListener {

    final GameRunnerBaseActivity activity;
    final int version;

    VersionCheckListener(GameRunnerBaseActivity activity, int version) {
        this.activity = activity;
        this.version = version;
    }

    @Override
    public void onProgress(long current, long total, long step) {
    }

    @Override
    public void onError(int error, String reason, DownloadRequest request) {
        activity.launchGame();
    }

    @Override
    public void onFinish(DownloadRequest request) {
        String info = FileUtils.readFileText(new File(request.path));
        if (TextUtils.isEmpty(info)) {
            activity.launchGame();
            return;
        }
        try {
            JSONObject json = new JSONObject(info);
            int lastVer = json.getInt("version");
            String url = json.getString("name");
            // Only a strictly newer version triggers a download. With version 3, a file holding
            // version 4 calls downloadGameFile with its name value, while a file holding 3 falls
            // through to launch.
            if (lastVer > version) {
                activity.downloadGameFile(url);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for equal or older versions, and after a JSON error such as a missing key.
        activity.launchGame();
    }
}
