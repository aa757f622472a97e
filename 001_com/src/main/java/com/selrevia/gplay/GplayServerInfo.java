/*
 * Holds three public strings; nothing in this class sets or reads them.
 */
package com.selrevia.gplay;

public final class GplayServerInfo {
    public String unitSDKServer;
    public String runtimeServer;
    public String tip;
}
