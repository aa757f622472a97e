/*
 * Stand-in for the cocos2d-x engine's Lua bridge (org.cocos2dx.lib), which the game engine supplies at
 * run time. There is no Lua state here: each call to a Lua global is kept, in order, as "name(argument)"
 * so that the calls the Java helpers make can be seen.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    public static final List<String> CALLS = new ArrayList<>();

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        synchronized (CALLS) {
            CALLS.add(luaFunctionName + "(" + value + ")");
            CALLS.notifyAll();
        }
        return 0;
    }
}
