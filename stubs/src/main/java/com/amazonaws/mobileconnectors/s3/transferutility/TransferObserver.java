/*
 * Stand-in for the AWS SDK's com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver:
 * hands one transfer's updates to its listener on the main thread. Updates that come before a
 * listener is set wait for it.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TransferObserver {
    private final int id;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();
    private TransferListener listener;

    TransferObserver(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTransferListener(TransferListener listener) {
        synchronized (pending) {
            this.listener = listener;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliverPending();
            }
        });
    }

    void update(final TransferState state, final long bytesCurrent, final long bytesTotal, final Exception error) {
        synchronized (pending) {
            pending.add(new Runnable() {
                @Override
                public void run() {
                    if (error != null) {
                        listener.onError(id, error);
                    } else if (state != null) {
                        listener.onStateChanged(id, state);
                    } else {
                        listener.onProgressChanged(id, bytesCurrent, bytesTotal);
                    }
                }
            });
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliverPending();
            }
        });
    }

    private void deliverPending() {
        List<Runnable> ready;
        synchronized (pending) {
            if (listener == null) {
                return;
            }
            ready = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : ready) {
            r.run();
        }
    }
}
