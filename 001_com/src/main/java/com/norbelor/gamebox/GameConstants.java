/*
 * Holds the games directory path under external storage, computed once when the class loads, and
 * four integer mode values from 0 to 3.
 */
package com.norbelor.gamebox;

import android.os.Environment;

public class GameConstants {
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/cantk-rt-v8";
    public static final String GAMES_DIR = ROOT_DIR + "/games/";

    public static int MODE_NONE = 0;
    public static int MODE_FIRST = 1;
    public static int MODE_SECOND = 2;
    public static int MODE_THIRD = 3;

}
