package com.norbelor.gamesdk.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dormetix.floating.FunctionPopView;
import com.norbelor.gamesdk.config.GameInfo;
import com.norbelor.gamesdk.listener.GameRunnerListener;
import com.norbelor.res.StringIds;

/**
 * The floating menu button over a running game. Tapping it asks the runner to leave the game.
 * Shown only when the build enables it (GameRunnerBaseActivity.isAdEnabled).
 */
public class OverlayHelper implements View.OnClickListener {

    final Activity activity;
    final GameInfo game;
    final GameRunnerListener runner;
    final FunctionPopView.FunctionListener functionListener;
    TextView button;

    public OverlayHelper(Activity activity, GameInfo game, GameRunnerListener runner, FunctionPopView.FunctionListener functionListener) {
        this.activity = activity;
        this.game = game;
        this.runner = runner;
        this.functionListener = functionListener;
    }

    public void show() {
        if (button == null) {
            button = new TextView(activity);
            button.setText(StringIds.lable_hint_exitgame_tip);
            button.setTextColor(0xffffffff);
            button.setBackgroundColor(0xcc545c69);
            button.setPadding(16, 8, 16, 8);
            button.setOnClickListener(this);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
        button.setVisibility(View.VISIBLE);
    }

    public void resume() {
        show();
    }

    public void pause() {
        if (button != null) {
            button.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        if (button != null && button.getParent() != null) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
        button = null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (button != null) {
            button.requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        runner.onLoadStatus(false);
    }
}
