/*
 * Loading screen for a game: a progress bar with percent text, rotating tips, a game image, and an
 * error panel with retry buttons. Game data may arrive before or after inflation, and
 * applyGameData runs as soon as both the data and the child views exist. With more than one tip,
 * applyGameData creates a Handler and starts a thread running TipRotationTask; handleMessage shows
 * the next tip for each message 0. The progress and error panels swap visibility, and the
 * try-again button reports to the GameRunnerListener.
 */
package com.norbelor.gamesdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norbelor.gamesdk.config.GameInfo;
import com.norbelor.gamesdk.listener.GameRunnerListener;
import com.norbelor.lib.loading.ViewHelper;
import com.norbelor.lib.util.ListUtil;
import com.norbelor.res.StringIds;
import com.norbelor.res.ViewIds;

import java.util.Locale;

public class LoadingView extends FrameLayout implements Handler.Callback, View.OnClickListener {

    private static final String TAG = LoadingView.class.getSimpleName();
    private static final int[] progressColors = new int[] { 0xff30d9b3, 0xff4abdee };
    private View progressContainer;
    private View errorContainer;
    private GamePackImageView gameImage;
    private SeekBar progressBar;
    private TextView percentText;
    private AutoVerticalScrollTextView tipText;
    private TextView errorText;
    private TextView tryActionButton;
    private TextView tryAgainButton;

    @SuppressWarnings("unused")
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @SuppressWarnings("unused")
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    /**
     * This is the constructor used when inflating from XML; it delegates with a default style of
     * 0.
     */
    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private GameInfo gameData;
    private Thread loadingThread;
    /**
     * Cleared by stopLoading together with the thread interrupt.
     */
    boolean running = true;
    private GameRunnerListener gameRunnerListener;

    public void setGameRunnerListener(GameRunnerListener gameRunnerListener) {
        this.gameRunnerListener = gameRunnerListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressContainer = ViewHelper.findView(this, ViewIds.progress_container);
        errorContainer = ViewHelper.findView(this, ViewIds.error_container);
        errorText = (TextView) ViewHelper.findView(this, ViewIds.error_text);
        gameImage = (GamePackImageView) ViewHelper.findView(this, ViewIds.game_image);
        progressBar = (SeekBar) ViewHelper.findView(this, ViewIds.game_loading_progressbar);
        progressBar.setOnTouchListener(new LoadingProgressTouchListener(this));

        tryAgainButton = (TextView) ViewHelper.findView(this, ViewIds.try_again);
        // Only the try-again button is wired here; showTryAction attaches the action button's
        // listener on each call.
        tryAgainButton.setOnClickListener(this);
        tryActionButton = (TextView) ViewHelper.findView(this, ViewIds.try_action);

        percentText = (TextView)ViewHelper.findView(this, ViewIds.loading_percent);
        tipText = (AutoVerticalScrollTextView)ViewHelper.findView(this, ViewIds.loading_tip);
        // Starts the bar at its minimum, since setProgress raises 0 to 5.
        setProgress(0);

        if (gameData != null) {
            applyGameData();
        }

    }

    @Override
    public void onClick(View v) {
        if (gameRunnerListener != null) {
            gameRunnerListener.onGameLaunch();
        }
    }

    public void setData(GameInfo data) {
        this.gameData = data;
        // gameImage is non-null only after onFinishInflate; before that, the data is kept and
        // applied there.
        if (gameData != null && gameImage != null) {
            applyGameData();
        }
    }

    public void showConnectError() {
        progressContainer.setVisibility(GONE);
        // The try-again button is relabelled as retry here; showProgress restores its try-again
        // text.
        errorText.setText(StringIds.load_cannot_connect);
        tryAgainButton.setText(StringIds.load_retry);
        errorContainer.setVisibility(VISIBLE);
    }

    public void showTryAction(String actionText, View.OnClickListener listener) {
        progressContainer.setVisibility(GONE);
        // Uses the same no-space message as showNoSpaceError, plus the extra action button;
        // showProgress hides that button again.
        errorText.setText(StringIds.gplay_err_not_space);
        tryActionButton.setVisibility(VISIBLE);
        tryActionButton.setText(actionText);
        tryActionButton.setOnClickListener(listener);
        errorContainer.setVisibility(VISIBLE);
    }

    public void showNoSpaceError() {
        progressContainer.setVisibility(GONE);
        errorText.setText(StringIds.gplay_err_not_space);
        errorContainer.setVisibility(VISIBLE);
    }

    public void showLoadingFailure() {
        progressContainer.setVisibility(GONE);
        errorText.setText(StringIds.desc_loading_failure);
        errorContainer.setVisibility(VISIBLE);
    }

    public void showProgress() {
        tryAgainButton.setText(StringIds.try_again);
        tryActionButton.setVisibility(GONE);
        errorContainer.setVisibility(GONE);
        progressContainer.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        progressContainer.setVisibility(GONE);
    }

    public void setProgress(int progress) {
        // Values below 5 are raised to 5, so the bar always shows some fill. For example, 0 shows
        // the loading text followed by 5%, and 73 shows it followed by 73%.
        if(progress < 5) {
            progress = 5;
        }
        String loadingStr = getResources().getString(StringIds.loading);
        if(progressBar.getThumbOffset() != 0) {
            progressBar.setThumbOffset(0);
        }
        progressBar.setProgress(progress);

        String percentStr = String.format(Locale.getDefault(), "%1$s%2$d%%", loadingStr, progress);
        percentText.setText(percentStr);
    }

    /**
     * Counts tip changes; the tip shown is tipIndex modulo the number of tips.
     */
    private int tipIndex = 0;
    /**
     * Created on the thread that calls applyGameData, with this view as the callback, so tip
     * changes run in handleMessage on that thread.
     */
    Handler tipHandler;
    private void applyGameData() {

        // The first tip is shown immediately; rotation starts only with two or more tips, since a
        // single tip has nothing to rotate to.
        if (!ListUtil.isEmpty(gameData.loadTips)) {
            int tipNum = gameData.loadTips.size();
            tipText.setText((CharSequence) gameData.loadTips.get(0));
            tipText.setVisibility(View.VISIBLE);

            if (tipNum > 1) {
                tipHandler = new Handler(this);
                startTipRotation();
            }
        }else {
            // Without tips, the tip line is hidden and the percent text is shown instead.
            tipText.setVisibility(GONE);
            percentText.setVisibility(View.VISIBLE);
        }

        String imageUrl;
        // The image comes from the first launcher URL, otherwise the first preview URL. If neither
        // list has entries nothing is loaded, and an empty chosen URL is skipped.
        if (!ListUtil.isEmpty(gameData.launchers)) {
            imageUrl = (String) gameData.launchers.get(0);
        } else if (!ListUtil.isEmpty(gameData.previews)) {
            imageUrl = (String) gameData.previews.get(0);
        } else {
            return;
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            gameImage.setImage(imageUrl);
        }
    }

    private void startTipRotation() {
        // The task is given this view; each start replaces the stored thread reference.
        loadingThread = new Thread(new TipRotationTask(this));
        loadingThread.start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                tipText.resetAnimations();
                // Pre-increment followed by modulo wraps around: with 3 tips, tipIndex becomes 1,
                // 2, 3 and the tips shown are 1, 2, 0. resetAnimations first restores the scroll
                // animations in case they were replaced.
                tipText.setText((CharSequence) gameData.loadTips.get(++tipIndex % gameData.loadTips.size()));
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * Stops the thread that rotates the loading tips.
     */
    public void stopLoading() {
        // Acts only if a rotation thread was started and has not yet been interrupted, so repeat
        // calls do nothing; running is cleared before the interrupt.
        if (loadingThread != null && !loadingThread.isInterrupted()) {
            running = false;
            loadingThread.interrupt();
        }
    }
}
