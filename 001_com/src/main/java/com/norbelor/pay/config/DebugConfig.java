package com.norbelor.pay.config;

/**
 * Debug switch of the pay SDK, set through PaySdk.setDebug.
 */
public class DebugConfig {
    public static boolean enabled;
}
