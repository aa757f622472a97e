/* Stand-in for the game runtime SDK's (Gplay) channel SDK result callback. */
package com.selrevia.gplay.thirdsdk;

public interface IChannelSDKCallback {
    void onCallback(int code, String message);
}
