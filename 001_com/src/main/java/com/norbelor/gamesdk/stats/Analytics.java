/*
 * Records analytics events into one static KeyValueStore set through setStore. Each report method
 * builds a small map of one-letter or short keys, turns the values into strings with
 * String.valueOf, and writes the map under a fixed event code. While no store is set, the event is
 * dropped silently.
 */
package com.norbelor.gamesdk.stats;

import android.app.Activity;
import android.content.Context;

import com.norbelor.lib.params.KeyValueStore;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    /**
     * Null until setStore is called; every writer checks it and drops the event when it is null.
     */
    private static KeyValueStore store;
    
    public static void setStore(KeyValueStore store) {
        Analytics.store = store;
    }
    
    public static KeyValueStore getStore() {
        return store;
    }

    public static void initialize(Context context, String gatherUrl) {
    }
    
    public static void report(String key, String value) {
        if (store != null) {
            store.put(key, value);
        }
    }

    public static void reportMap(String key, Map nvps) {
        if (store != null) {
            store.putAll(key, nvps);
        }
    }

    /**
     * Shorthand for a step report with sub-step and error code both 0.
     */
    public static void reportStep(String name, int step) {
        reportStepCodes(name, step, 0, 0);
    }

    /**
     * Writes G, S, H and C under GH0; step 3, sub-step 1, error 0 stores S=3, H=1 and C=0.
     */
    public static void reportStepCodes(String name, int step, int subStep, int errorCode) {
        HashMap<String, String> map = new HashMap<String, String>(4);
        map.put("G", name);
        map.put("S", String.valueOf(step));
        map.put("H", String.valueOf(subStep));
        map.put("C", String.valueOf(errorCode));
        if (store != null) {
            store.putAll("GH0", map);
        }
    }

    /**
     * Writes G and T under GMD.
     */
    public static void reportTime(String name, long time) {
        HashMap<String, String> map = new HashMap<String, String>(2);
        map.put("G", name);
        map.put("T", String.valueOf(time));
        if (store != null) {
            store.putAll("GMD", map);
        }
    }

    /**
     * Writes G, with the value as S, under GHV; RtLoadListener sends its load-failure codes here.
     */
    public static void reportValue(String name, int value) {
        HashMap<String, String> map = new HashMap<String, String>(2);
        map.put("G", name);
        map.put("S", String.valueOf(value));
        if (store != null) {
            store.putAll("GHV", map);
        }
    }

    /**
     * Unlike the map-based methods, this puts the bare name under GHW.
     */
    public static void reportWarning(String name) {
        if (store != null) {
            store.put("GHW", name);
        }
    }
    
    /**
     * Writes G, with the detail as S, under GIW; reportFailure and reportGameFail have the same
     * shape under GIF and GIG.
     */
    public static void reportWarningDetail(String game,String detail){
    	HashMap<String,String> map=new HashMap<String, String>();
    	map.put("G",game);
    	map.put("S",detail);
    	if(store!=null){
    		store.putAll("GIW", map);
    	}
    }
    
    public static void reportFailure(String game,String detail){
    	HashMap<String,String> map=new HashMap<String, String>();
    	map.put("G",game);
    	map.put("S",detail);
    	if(store!=null){
    		store.putAll("GIF", map);
    	}
    }
    
    public static void reportGameFail(String game, String detail){
    	HashMap<String,String> map=new HashMap<String, String>();
    	map.put("G",game);
    	map.put("S", detail);
    	if(store!=null){
    		store.putAll("GIG", map);
    	}
    }
    
    /**
     * Flattens a whole game record into GIX: E end reason, P pause state, S source, T1 to T14, T
     * total, then the RL/RM/RV and GL/GM/GV values. It goes through reportMap, which does the
     * store check.
     */
    public static void reportGameStats(String game, int endReason, int pauseState, long source,long T1,long T2,long T3,long T4,long T5,long T6,long T7,long T8,long T9,long T10,long T11,
    		long T12,long T13,long T14,long total,long RL,long RM,long RV,long GL,long GM,long GV){
    	HashMap<String, String> map=new HashMap<String, String>();
    	map.put("G", game);
    	map.put("E", String.valueOf(endReason));
    	map.put("P", String.valueOf(pauseState));
    	map.put("S", String.valueOf(source));
    	map.put("T1", String.valueOf(T1));
    	map.put("T2", String.valueOf(T2));
    	map.put("T3", String.valueOf(T3));
    	map.put("T4", String.valueOf(T4));
    	map.put("T5", String.valueOf(T5));
    	map.put("T6", String.valueOf(T6));
    	map.put("T7", String.valueOf(T7));
    	map.put("T8", String.valueOf(T8));
    	map.put("T9", String.valueOf(T9));
    	map.put("T10", String.valueOf(T10));
    	map.put("T11", String.valueOf(T11));
    	map.put("T12", String.valueOf(T12));
    	map.put("T13", String.valueOf(T13));
    	map.put("T14", String.valueOf(T14));
    	map.put("T", String.valueOf(total));
    	map.put("RL", String.valueOf(RL));
    	map.put("RM", String.valueOf(RM));
    	map.put("RV", String.valueOf(RV));
    	map.put("GL", String.valueOf(GL));
    	map.put("GM", String.valueOf(GM));
    	map.put("GV", String.valueOf(GV));
    	reportMap("GIX", map);
    }
    
    /**
     * Writes only G under GIQ; GameCallback calls it when scene progress first arrives.
     */
    public static void reportQuit(String name){
    	HashMap<String, String> map=new HashMap<String, String>();
    	map.put("G", name);
    	if(store!=null){
    		store.putAll("GIQ", map);
    	}
    }
    
    /**
     * Writes G, E and T under GIR; GameCallback passes error 0 with the elapsed foreground time.
     */
    public static void reportEvent(String name,int error ,long time){
    	HashMap<String, String> map=new HashMap<String, String>();
    	map.put("G", name);
    	map.put("E", String.valueOf(error));
    	map.put("T", String.valueOf(time));
    	if(store!=null){
    		store.putAll("GIR", map);
    	}
    }

    /**
     * Writes G and C under GIS; GameCallback sends preload error codes here.
     */
    public static void reportCode(String name,int code){
    	HashMap<String, String> map=new HashMap<String, String>();
    	map.put("G", name);
    	map.put("C", String.valueOf(code));
    	if(store!=null){
    		store.putAll("GIS", map);
    	}
    }

    /**
     * A script error from the running game, with the screen it happened on, under GIE.
     */
    public static void reportError(Activity activity, String error) {
    	HashMap<String, String> map=new HashMap<String, String>();
    	// The activity's simple class name identifies the source instead of a game key, so
    	// activity must be non-null.
    	map.put("A", activity.getClass().getSimpleName());
    	map.put("S", error);
    	if(store!=null){
    		store.putAll("GIE", map);
    	}
    }
}
