/*
 * Mutable per-game record holding a call count, a stored name string and a delay value.
 */
package com.norbelor.gamesdk.notification;

public class GameEntry {
    public int delay;
    public int count;
    public String gameName;
}
