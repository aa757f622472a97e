/*
 * Keeps download and update state in the private "hoart_update_data" preferences file, with one
 * static getter and setter per flag, version, time, text or digest. init must run before any other
 * call, because every accessor dereferences prefs and throws while it is still null. Each setter
 * uses commit, so the write is on disk when it returns. Engine entries build their keys by joining
 * product, platform and version numbers with underscores, so each combination gets its own entry.
 */
package com.norbelor.common;

import android.content.Context;
import android.content.SharedPreferences;

public class HolaRtState {
    private static SharedPreferences prefs;

    public static boolean isInitialized(){
        return prefs != null;
    }

    public static void init(Context context){
        // Only the first call opens the file, and later calls keep that instance even when given
        // another context.
        if(prefs == null){
            prefs = context.getSharedPreferences("hoart_update_data", Context.MODE_PRIVATE);
        }
    }

    public static boolean isRtReady(){
        // Unwritten flags read as false, so on a fresh install nothing is reported ready, updating
        // or downloading.
        return prefs.getBoolean("hola_rt_ready", false);
    }

    public static void setRtReady(boolean ready){
        prefs.edit().putBoolean("hola_rt_ready", ready).commit();
    }

    public static boolean isRtUpdating(){
        return prefs.getBoolean("hola_rt_update_doing", false);
    }

    public static void setRtUpdating(boolean updating){
        prefs.edit().putBoolean("hola_rt_update_doing", updating).commit();
    }

    public static boolean isRtDownloading(){
        return prefs.getBoolean("hola_rt_down_doing", false);
    }

    public static void setRtDownloading(boolean downloading){
        prefs.edit().putBoolean("hola_rt_down_doing", downloading).commit();
    }

    public static int getRtVersionCode(){
        // Unset version codes read as 0, and the time getters below also return 0 when nothing was
        // stored.
        return prefs.getInt("hola_rt_c_versioncode", 0);
    }

    public static void setRtVersionCode(int versioncode){
        prefs.edit().putInt("hola_rt_c_versioncode", versioncode).commit();
    }

    public static long getRtDownloadTime(){
        return prefs.getLong("hola_rt_down_time", 0);
    }

    public static long getRtUpdateTime(){
        return prefs.getLong("hola_rt_updatetime", 0);
    }

    public static void setRtUpdateTime(long time){
        prefs.edit().putLong("hola_rt_updatetime", time).commit();
    }

    public static String getRtUpdateText(){
        return prefs.getString("hola_rt_updatetext", null);
    }

    public static void setRtUpdateText(String json){
        prefs.edit().putString("hola_rt_updatetext", json).commit();
    }

    public static String getRtMd5(){
        // Unlike the other string getters, which return null when unset, this one returns an empty
        // string.
        return prefs.getString("hola_rt_md5", "");
    }

    public static void setRtMd5(String md5){
        prefs.edit().putString("hola_rt_md5", md5).commit();
    }

    public static boolean isGlaySdkReady(int versionCode){
        // The version is part of the key, so readiness recorded for one SDK version says nothing
        // about another; version 12, for example, uses "glay_rt_sdk_ready_12".
        return prefs.getBoolean("glay_rt_sdk_ready_" + versionCode, false);
    }

    public static void setGlaySdkReady(boolean ready, int versionCode){
        prefs.edit().putBoolean("glay_rt_sdk_ready_" + versionCode, ready).commit();
    }

    public static boolean isGlayEngineReady(String product, String platform, int versionCode, int versionName){
        // For product "p", platform "android", versionCode 3 and versionName 7 the key is
        // "glay_rt_engine_ready_p_android_3_7", and the setter below has to build it the same way
        // for the value to be found.
        return prefs.getBoolean("glay_rt_engine_ready_" + product + "_" + platform + "_" + versionCode + "_" + versionName, false);
    }

    public static void setGlayEngineReady(String product, String platform, int versionCode, int versionName, boolean ready){
        prefs.edit().putBoolean("glay_rt_engine_ready_" + product + "_" + platform + "_" + versionCode + "_" + versionName, ready).commit();
    }

    public static String getGlayEngineMd5(int versionCode){
        return prefs.getString("glay_rt_engine_md5_" + versionCode, null);
    }

    public static void setGlayEngineMd5(String md5, int versionCode){
        prefs.edit().putString("glay_rt_engine_md5_" + versionCode, md5).commit();
    }

    public static String getGlayEngineMd5For(String product, String platform, int versionCode, int versionName){
        // Shares the "glay_rt_engine_md5_" prefix with getGlayEngineMd5, but the longer suffix
        // gives different keys, such as "glay_rt_engine_md5_p_android_3_7" against
        // "glay_rt_engine_md5_3".
        return prefs.getString("glay_rt_engine_md5_" + product + "_" + platform + "_" + versionCode + "_" + versionName, null);
    }

    public static void setGlayEngineMd5For(String product, String platform, int versionCode, int versionName, String md5){
        prefs.edit().putString("glay_rt_engine_md5_" + product + "_" + platform + "_" + versionCode + "_" + versionName, md5).commit();
    }

    public static int getGlayEngineVersionCode(){
        return prefs.getInt("glay_rt_engine_versioncode", 0);
    }

    public static void setGlayEngineVersionCode(int versionCode){
        prefs.edit().putInt("glay_rt_engine_versioncode", versionCode).commit();
    }

    public static int getGlayEngineVersionCodeFor(String product, String platform, int versionCode){
        // This key leaves out versionName, so one stored engine version code covers every
        // versionName under the same product, platform and versionCode.
        return prefs.getInt("glay_rt_engine_versioncode_" + product + "_" + platform + "_" + versionCode, 0);
    }

    public static void setGlayEngineVersionCodeFor(String product, String platform, int versionCode, int glayEngineVersionCode){
        prefs.edit().putInt("glay_rt_engine_versioncode_" + product + "_" + platform + "_" + versionCode, glayEngineVersionCode).commit();
    }

    public static void setGlayEngineAllUpdateTime(String product, long updateTime){
        prefs.edit().putLong("glay_rt_engine_all_updatetime_" + product, updateTime).commit();
    }

    public static long getGlayEngineAllUpdateTime(String product){
        return prefs.getLong("glay_rt_engine_all_updatetime_" + product, 0);
    }
}
