/* Stand-in for the game runtime SDK's (Gplay) async call callback: the runtime answers a method call through it. */
package com.selrevia.gplay.callback;

import java.util.Map;

public interface ICallback {
    Object onCallback(String method, Map args);
}
