/*
 * Game config for background downloads that also keeps the scene name read from the package JSON
 * key scenename.
 */
package com.norbelor.b.game;

import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundDownloadTask extends GameConfig {
    String sceneName;

    @Override
    void copyFrom(GameConfig source) {
        super.copyFrom(source);
        // The source must be a BackgroundDownloadTask, or this cast throws.
        sceneName = ((BackgroundDownloadTask) source).sceneName;
    }

    @Override
    JSONObject parsePackageJson() throws JSONException {
        JSONObject objPackage = super.parsePackageJson();
        sceneName = objPackage.optString("scenename");
        return objPackage;
    }
}
