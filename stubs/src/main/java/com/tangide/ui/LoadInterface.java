/*
 * Stand-in for the hola game runtime's host interface (shipped in the downloaded rtgamerunjar.jar):
 * the runtime calls the host through a proxy of it that the host hands to LoadHelper.setLoadInterface.
 */
package com.tangide.ui;

public interface LoadInterface {
    void notifyGameStartFirstDraw();

    void notifyGameExit();
}
