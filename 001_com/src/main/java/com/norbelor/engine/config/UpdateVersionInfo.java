/*
 * Per-package update record: install and scene paths, the six per-type version codes, and retry
 * and status fields. Its methods read, sum and update the versionCodes array with index checks.
 */
package com.norbelor.engine.config;

import android.util.SparseArray;

import com.norbelor.download.DownloadQueue;
import com.norbelor.common.DebugLog;

class UpdateVersionInfo {
    String packageName;
    String installPath;
    int selfVersionCode;
    String sceneRoot;
    
    // 版本号数组，按 type [0,5] 索引
    int[] versionCodes;
    int[] previousVersionCodes;    
    long timestamp;
    SparseArray sparseRecords;
    DownloadQueue config;          
    int retryCount;
    
    boolean active = true;
    String versionName;
    boolean pending;
    boolean enabled;
    
    /**
     * Sums every entry and returns 0 when versionCodes is null; example {1,2,3,0,0,0} gives 6, and
     * a sum past the int range wraps around.
     */
    int totalVersionCode() {
        int sum = 0;
        if (this.versionCodes != null) {
            for (int i = 0; i < this.versionCodes.length; i++) {
                sum += this.versionCodes[i];
            }
        }
        return sum;
    }
    
    int getVersionCode2(int index) {
        // The bound is versionCodes.length; a null array also throws IllegalArgumentException.
        if (index < 0 || this.versionCodes == null || index >= this.versionCodes.length) {
            throw new IllegalArgumentException("getVersionCode(), the type must between [0,5], type = " + index);
        }
        return this.versionCodes[index];
    }
    
    void setSelfVersionCode2(int index) {
        // Copies the code at that index, so later updateVersionCode calls do not change
        // selfVersionCode.
        this.selfVersionCode = getVersionCode2(index);
        if (DebugLog.isEnabled()) {
            DebugLog.d("http", "setSelfVersionCode() type = " + index + ",versioncode " + this.selfVersionCode);
        }
    }
    
    void updateVersionCode(int index, int value) {
        if (index < 0 || this.versionCodes == null || index >= this.versionCodes.length) {
            throw new IllegalArgumentException("updateVersionCodes(), the type must between [0,5], type = " + index);
        }
        this.versionCodes[index] = value;
    }
}
