/*
 * Moves a value from startValue to endValue over duration ms in 15 ms frames. Each frame goes to a
 * ProgressCallback through AnimatorHandler on the main looper. Changes to range, duration and
 * reverse take effect only at the next start().
 */
package com.norbelor.gamesdk.core;

import android.os.Handler;
import android.os.Looper;

public class ProgressAnimator {

    private long duration = 1000;

    ProgressCallback callback;

    // 帧延时
    long frameDelay = 15;
    // 剩余帧数
    long remainingFrames;
    // 总帧数
    long totalFrames;
    // 进度范围
    float startValue = 0f;
    float endValue = 1f;
    // 步长
    float stepValue;
    // 当前进度
    float currentValue;
    boolean running = false;
    Handler handler;
    boolean reverse = false;


    public ProgressAnimator() {
        initHandler();
    }

    public void start() {
        if (handler != null) {
            // 如果已经在运行，不重复启动
            if (running) {
                return;
            }
            currentValue = startValue;
            // The default 1000 / 15 gives 66 frames and a step of 1/66 for the 0..1 range; a
            // duration under 15 leaves zero frames.
            remainingFrames = duration / frameDelay;
            totalFrames = remainingFrames;
            stepValue = (endValue-startValue) / remainingFrames;
            // An uptime of 10 ms is already in the past, so the start message runs as soon as the
            // looper reaches it.
            handler.sendEmptyMessageAtTime(1, 10);
        }
    }

    public void stop() {
        // Clearing running at once makes the next pending frame report onPause and stop
        // re-posting.
        running = false;
        handler.sendEmptyMessageAtTime(4, 10);
    }

    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setRange(float start, float end) {
        this.startValue = start;
        this.endValue = end;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    private void initHandler() {
        handler = new AnimatorHandler(this, Looper.getMainLooper());
    }
}
