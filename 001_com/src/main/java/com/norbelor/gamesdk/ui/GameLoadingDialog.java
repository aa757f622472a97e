/*
 * Drives the runner screen's views, looked up once by id in the constructor, and a progress dialog
 * of its own. Public methods move the loading view between progress, error and hidden states and
 * hand the game view to the layout. Scene messages posted to getHandler run on the main looper and
 * show, advance or close the dialog, or open a scene error. Scene errors share one retryDialog, so
 * a new one is dropped while another is showing. gameRunning is set only by hideLoading, which
 * onFirstDraw also reaches, and canSilentDownload and isGameRunning report it.
 */
package com.norbelor.gamesdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beatbanker.pokerwin.R;
import com.norbelor.download2.RtLoadHelper;
import com.norbelor.gamesdk.config.GameInfo;
import com.norbelor.gamesdk.core.ProgressAnimator;
import com.norbelor.gamesdk.listener.GameRunnerListener;
import com.norbelor.gamesdk.util.DialogActionListener;
import com.norbelor.gamesdk.util.DialogBuilder;
import com.norbelor.gamesdk.widget.GplayGameView;
import com.norbelor.gamesdk.widget.LoadingView;
import com.norbelor.res.LayoutIds;
import com.norbelor.res.StringIds;
import com.norbelor.res.ViewIds;

/**
 * The runner's screens: the loading view (engine download and runtime preparation, with its
 * retry state), the game loading view, the game view itself, the script's dialogs and edit box,
 * the network and exit prompts. The dialog itself is the scene loading progress shown over a
 * running game; its handler gets the scene messages (1 progress, 2 done, 4/5/6/7 errors).
 */
public class GameLoadingDialog extends Dialog implements Handler.Callback, DialogActionListener,
        TextView.OnEditorActionListener {

    final Activity activity;
    final GameRunnerListener game;
    final GameInfo gameInfo;
    final Handler handler;
    final ViewGroup gameLayout;
    final LoadingView loadingView;
    final GplayGameView gplayView;
    final TextView engineVersion;
    final View editView;
    final EditText editText;
    final MenuView menuView;
    final TextView sceneText;

    /**
     * Its callbacks go to LoadingProgressUpdater; handleMessage starts it at each scene start and
     * stops it when the scene is done.
     */
    ProgressAnimator animator;
    ProgressBar progressBar;
    /**
     * The scene error dialog on screen, if any; onPositive clears it and destroy dismisses it.
     */
    AlertDialog retryDialog;
    /**
     * Zeroed at each scene start; a real progress in arg1 is drawn only when it is above this
     * value.
     */
    int fakeProgress;
    /**
     * Set when Back is pressed while a scene loads; nothing here clears it.
     */
    boolean loadCanceled;
    int runtimeType;
    /**
     * Becomes true in hideLoading and is never reset here.
     */
    boolean gameRunning;

    public GameLoadingDialog(Activity activity, GameRunnerListener game, GameInfo gameInfo) {
        super(activity);
        this.activity = activity;
        this.game = game;
        this.gameInfo = gameInfo;
        // Bound to the main looper, so messages sent from any thread are handled on the UI thread,
        // where the views may be touched.
        handler = new Handler(Looper.getMainLooper(), this);
        gameLayout = (ViewGroup) activity.findViewById(ViewIds.gamelayout);
        loadingView = (LoadingView) activity.findViewById(ViewIds.game_loading);
        gplayView = (GplayGameView) activity.findViewById(ViewIds.gplay_game_view);
        engineVersion = (TextView) activity.findViewById(ViewIds.engine_version);
        editView = activity.findViewById(ViewIds.editview);
        editText = (EditText) activity.findViewById(ViewIds.edittext);
        // Done and Enter in the edit box come back to onEditorAction.
        editText.setOnEditorActionListener(this);
        loadingView.setGameRunnerListener(game);
        loadingView.setData(gameInfo);
        menuView = new MenuView(activity);
        menuView.setVisibility(View.GONE);
        // The menu panel joins the game layout hidden; collapseMenu hides it again.
        gameLayout.addView(menuView);

        setContentView(LayoutIds.hola_rt_dialog);
        // Touches outside don't close the progress dialog; Back goes to onBackPressed instead.
        setCanceledOnTouchOutside(false);
        progressBar = (ProgressBar) findViewById(R.id.rt_dialog_progress);
        sceneText = (TextView) findViewById(R.id.rt_dialog_text);
        animator = new ProgressAnimator();
        animator.setCallback(new LoadingProgressUpdater(this));
    }

    public void setRuntimeType(int runtimeType) {
        this.runtimeType = runtimeType;
    }

    public Handler getHandler() {
        return handler;
    }

    public void showEngineVersion() {
        engineVersion.setText(gameInfo.engineName + " " + gameInfo.engineVersionName);
        engineVersion.setVisibility(View.VISIBLE);
    }

    public boolean isGameRunning() {
        return gameRunning;
    }

    public void onServiceConnected() {
        loadingView.showProgress();
        loadingView.setProgress(0);
    }

    public void destroy() {
        loadingView.stopLoading();
        releaseProgress();
        if (retryDialog != null) {
            retryDialog.dismiss();
        }
    }

    public void onPause() {
        hideKeyboard();
    }

    /**
     * A type 0 runtime hands over its game view; a type 1 engine is ready and the runtime is
     * prepared next.
     */
    public void onEngineLoaded(int type, View view) {
        if (type == 0 && view != null) {
            attachGameView(view);
        } else {
            // Any other case, including type 0 with a null view, only fills the loading progress
            // to 100.
            loadingView.setProgress(100);
        }
    }

    /**
     * type and info are not used; any failure shows the connection error.
     */
    public void onLoadFail(int type, String info) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showConnectError();
    }

    public void onProgress(int type, long current, long total) {
        // Skips a total of 0 or less, which would divide by zero. The long math keeps current *
        // 100 from overflowing; for example, 30 of 120 gives 25.
        if (total > 0) {
            loadingView.setProgress((int) (current * 100 / total));
        }
    }

    public void setResProgress(int progress) {
        loadingView.setProgress(progress);
    }

    public void setDownloadProgress(int progress) {
        gplayView.setProgress(progress);
    }

    /**
     * The game started: every loading view goes, the game view stays.
     */
    public void hideLoading() {
        // Marks the game as running before the views go, so canSilentDownload turns true.
        gameRunning = true;
        loadingView.stopLoading();
        loadingView.setVisibility(View.GONE);
        gplayView.hideLoading();
    }

    /**
     * The runtime is prepared: the game's own loading follows.
     */
    public void hideRuntimeLoading() {
        loadingView.setVisibility(View.GONE);
        // The game view's own progress restarts from 0 for the game's load.
        gplayView.showLoading();
        gplayView.setProgress(0);
    }

    public void releaseProgress() {
        animator.stop();
        if (isShowing()) {
            dismiss();
        }
    }

    public void onFirstDraw() {
        hideLoading();
    }

    public void attachGameView(View view) {
        // A view that has a parent is detached first, since addView throws for it; index 0 keeps
        // it under the other children of the game layout.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        gameLayout.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismissRetry() {
        // Only the loading view's progress comes back; retryDialog is not touched here.
        loadingView.showProgress();
    }

    public void showResDownloadFailed() {
        loadingView.showConnectError();
    }

    public void showPrepareFailed() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoadingFailure();
    }

    public void showGameError(String message) {
        gplayView.hideLoading();
        loadingView.setVisibility(View.VISIBLE);
        // Only a message containing no_space gets the storage error; any other message, or null,
        // gets the connection error.
        if (message != null && message.contains("no_space")) {
            loadingView.showNoSpaceError();
        } else {
            loadingView.showConnectError();
        }
    }

    public void showExiting() {
        Toast.makeText(activity, StringIds.wait_game_exit, Toast.LENGTH_SHORT).show();
    }

    public void showSlowNetworkTip() {
        Toast.makeText(activity, StringIds.network_2g_tip, Toast.LENGTH_LONG).show();
    }

    /**
     * Asks before downloading on mobile data: continue, or use Wi-Fi. A negative listener that
     * also handles cancel gets the Back key too.
     */
    public AlertDialog createNetworkDialog(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        AlertDialog.Builder b = new AlertDialog.Builder(activity).setMessage(StringIds.down_by_mobile_data_tip)
                .setPositiveButton(StringIds.down_by_mobile_data_continue, positive)
                .setNegativeButton(StringIds.down_by_mobile_data_use_wifi, negative);
        if (negative instanceof DialogInterface.OnCancelListener) {
            b.setOnCancelListener((DialogInterface.OnCancelListener) negative);
        }
        // Shows the dialog and returns it, so the caller can dismiss it later.
        return b.show();
    }

    public void onNetworkDialogShown() {
        // The progress hides while the network dialog waits for an answer.
        loadingView.hideProgress();
    }

    public boolean canSilentDownload() {
        return gameRunning;
    }

    public void onExitAdDismissed() {
        showExiting();
    }

    public MenuView getMenuView() {
        return menuView;
    }

    public void collapseMenu() {
        // Clearing expanded as well makes isExpanded report false once the panel is hidden.
        menuView.expanded = false;
        menuView.setVisibility(View.GONE);
    }

    public void dialogAlert(String msg) {
        // Script dialogs are not cancelable, so only a button closes them. Alert, confirm and
        // prompt hand ScriptDialogListener 0, 1 and 2, and the prompt also passes its input field.
        new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new ScriptDialogListener(this, 0, null)).show();
    }

    public void dialogConfirm(String msg) {
        ScriptDialogListener l = new ScriptDialogListener(this, 1, null);
        new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
                .setPositiveButton(android.R.string.ok, l).setNegativeButton(android.R.string.cancel, l).show();
    }

    public void dialogPrompt(String msg) {
        EditText input = new EditText(activity);
        ScriptDialogListener l = new ScriptDialogListener(this, 2, input);
        new AlertDialog.Builder(activity).setMessage(msg).setView(input).setCancelable(false)
                .setPositiveButton(android.R.string.ok, l).setNegativeButton(android.R.string.cancel, l).show();
    }

    /**
     * The engine's edit box: its text, placeholder and input type at x, y, in the given font size
     * and colour. Changes and the done key go back through RtLoadHelper.dispatchTextEditEvent.
     */
    public void showEditViewAt(String text, String placeholder, String inputType, boolean enabled, int maxLength,
                               float x, float y, float paddingLeft, float paddingRight, float fontSize, int color) {
        editText.setText(text);
        editText.setHint(placeholder);
        // password hides the text, number allows digits, and any other value, null included, gives
        // plain text; comparing from the literal keeps null from throwing.
        editText.setInputType("password".equals(inputType)
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : "number".equals(inputType) ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        editText.setEnabled(enabled);
        // A maxLength of 0 or less sets an empty filter array, so no limit stays from an earlier
        // call.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else {
            editText.setFilters(new InputFilter[0]);
        }
        editText.setPadding((int) paddingLeft, editText.getPaddingTop(), (int) paddingRight, editText.getPaddingBottom());
        // Size in pixels; 0 or less keeps the current size.
        if (fontSize > 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
        editText.setTextColor(color);
        editView.setX(x);
        editView.setY(y);
        editView.setVisibility(View.VISIBLE);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public void hideEditView() {
        hideKeyboard();
        editView.setVisibility(View.GONE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done, or Enter reported as IME_NULL, sends the text as event 1 and closes the box; other
        // actions return false and get the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
            RtLoadHelper.dispatchTextEditEvent(1, v.getText().toString());
            hideEditView();
            return true;
        }
        return false;
    }

    /**
     * Back while a scene loads asks whether to stop waiting.
     */
    @Override
    public void onBackPressed() {
        // Set before the prompt is answered, so it stays set even when the player chooses to keep
        // waiting.
        loadCanceled = true;
        DialogBuilder.buildDialog(activity, StringIds.gplay_exit_game_loading, StringIds.gplay_exit_game_loading_yes,
                StringIds.gplay_exit_game_loading_cancel, new ExitDialogListener(this)).show();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // arg2 0 starts a scene: the bar goes to 0, the animator runs from 0 to 90 over
                // 10000 ms, and the dialog appears if it is hidden.
                if (msg.arg2 == 0) {
                    fakeProgress = 0;
                    progressBar.setProgress(0);
                    animator.setRange(0, 90);
                    animator.setDuration(10000);
                    animator.setReverse(true);
                    animator.start();
                    if (!isShowing()) {
                        show();
                    }
                }
                // Real progress wins only when it is above the fake one: arg1 40 with fakeProgress
                // 55 leaves the bar as it is.
                if (msg.arg1 > fakeProgress) {
                    progressBar.setProgress(msg.arg1);
                }
                // obj must be a String; it becomes the scene text.
                sceneText.setText((String) msg.obj);
                break;
            case 2:
                // The scene is done: the bar is full, the dialog closes, and the game's overlay
                // resumes through the listener.
                animator.stop();
                progressBar.setProgress(100);
                if (isShowing()) {
                    dismiss();
                }
                game.resumeOverlay();
                break;
            case 4:
                // No network offers a retry, while download failure and no space both reload; the
                // unknown error passes 0 as the negative text and this dialog as the listener.
                showSceneError(StringIds.gplay_err_not_net, StringIds.gplay_err_not_net_yes, StringIds.gplay_err_not_net_no, new RetryDialogListener(this));
                break;
            case 5:
                showSceneError(StringIds.gplay_err_down, StringIds.gplay_err_down_retry, StringIds.gplay_err_down_cancel, new ReloadDialogListener(this));
                break;
            case 6:
                showSceneError(StringIds.gplay_err_not_space, StringIds.gplay_err_not_space_continue, StringIds.gplay_err_not_space_cancel, new ReloadDialogListener(this));
                break;
            case 7:
                showSceneError(StringIds.gplay_err_unknown, StringIds.gplay_err_unknown_quit, 0, this);
                break;
            default:
                // Returning false lets the Handler's own handleMessage see any other code.
                return false;
        }
        return true;
    }

    private void showSceneError(int msg, int positive, int negative, DialogActionListener listener) {
        // A second error while one is showing is dropped, so error dialogs never stack.
        if (retryDialog != null && retryDialog.isShowing()) {
            return;
        }
        retryDialog = DialogBuilder.buildDialog(activity, msg, positive, negative, listener);
        // Not cancelable: the player must pick a button.
        retryDialog.setCancelable(false);
        retryDialog.show();
    }

    /**
     * The unknown scene error's only button leaves the game.
     */
    @Override
    public void onPositive(DialogInterface dialog) {
        // Cleared first so a later scene error can show again.
        retryDialog = null;
        releaseProgress();
        game.onConfirmExit();
    }

    /**
     * Left empty, since the unknown error's dialog, the only one with this listener, has just one
     * button.
     */
    @Override
    public void onNegative(DialogInterface dialog) {
    }

    /**
     * The floating menu's panel over the game; Back collapses it while it is expanded.
     */
    public static class MenuView extends FrameLayout {
        /**
         * Cleared by collapseMenu; isExpanded reads it.
         */
        boolean expanded;

        public MenuView(Context context) {
            super(context);
        }

        public MenuView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public boolean isExpanded() {
            return expanded;
        }
    }
}
