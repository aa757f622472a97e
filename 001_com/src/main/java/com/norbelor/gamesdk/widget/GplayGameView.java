/*
 * Frame layout holding a loading panel with a seek bar and a percent label, which is shown and
 * hidden together with the view itself. onFinishInflate looks up the children by id and attaches a
 * touch listener to the bar, so every other method needs inflation to have finished first.
 */
package com.norbelor.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norbelor.lib.loading.ViewHelper;
import com.norbelor.res.ViewIds;

import java.util.Locale;

public class GplayGameView extends FrameLayout {
    private static final int[] progressColors = new int[] {0xff30d9b3, 0xff4abdee};
    private LinearLayout loadingLayout;
    private TextView percentText;
    private SeekBar progressBar;

    public GplayGameView(Context context) {
        super(context);
    }

    public GplayGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GplayGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadingLayout = (LinearLayout)ViewHelper.findView(this, ViewIds.play_loading);
        progressBar = (SeekBar) ViewHelper.findView(this, ViewIds.play_loading_progressbar);
        progressBar.setOnTouchListener(new GplayProgressTouchListener(this));

        percentText = (TextView)ViewHelper.findView(this, ViewIds.play_loading_percent);
    }

    public boolean isLoadingVisible() {
        return loadingLayout.getVisibility() == View.VISIBLE;
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void setProgress(int progress) {
        if(progressBar.getThumbOffset() != 0) {
            progressBar.setThumbOffset(0);
        }
        progressBar.setProgress(progress);

        // Example: progress 42 shows 42%; the text is not clamped, so 120 shows 120%.
        String percentStr = String.format(Locale.getDefault(), "%1$d%%", progress);
        percentText.setText(percentStr);
    }

    /**
     * Hides both the panel and the whole view with GONE, so they take no layout space; showLoading
     * reverses both.
     */
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }
}
