/* Stand-in for the game runtime SDK's (Gplay) listener of Gplay.prepareRuntime. */
package com.selrevia.gplay.callback;

import com.selrevia.gplay.IGplayService;

public interface OnPrepareRuntimeListener {
    void onPrepareRuntimeStart();

    void onPrepareRuntimeProgress(long current, long total);

    void onPrepareRuntimeSuccess(IGplayService service);

    void onPrepareRuntimeFailure(String msg);

    void onPrepareRuntimeCancel();
}
