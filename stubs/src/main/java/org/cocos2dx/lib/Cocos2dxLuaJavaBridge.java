/*
 * Stand-in for the cocos2d-x engine's Lua bridge (org.cocos2dx.lib), which the game engine supplies at
 * run time. There is no Lua state here: each call to a Lua global is kept, in order, as "name(argument)"
 * so that the calls the Java helpers make can be seen. As in the engine, Lua may be called on the GL
 * thread only (Cocos2dxActivity's); a call from another thread throws.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    public static final List<String> CALLS = new ArrayList<>();

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        if (!"GLThread".equals(Thread.currentThread().getName())) {
            throw new IllegalStateException("Lua called off the GL thread: " + luaFunctionName);
        }
        synchronized (CALLS) {
            CALLS.add(luaFunctionName + "(" + value + ")");
            CALLS.notifyAll();
        }
        return 0;
    }
}
