/*
 * Holds one index section's "file" and "md5" strings; optString gives empty strings when either is
 * absent.
 */
package com.norbelor.gamedata;

import org.json.JSONObject;

class PackageEntry {
    // 包内文件名称
    String fileUrl;
    // 包内文件MD5值
    String md5;

    void parseJson(JSONObject json) {
        md5 = json.optString("md5");
        fileUrl = json.optString("file");
    }
}
