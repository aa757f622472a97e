/*
 * List footer that shows a loading view by adding its content as a child and hides it by removing
 * that child. The content is built once in the constructor. It comes from getLayoutResId when a
 * subclass returns a positive id, or else from a default indicator tinted with the given colors.
 * The loading flag always mirrors whether contentView is currently a child.
 */
package com.norbelor.lib.loading;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

public class LoadMoreView extends LinearLayout implements Loadable {
    private static final String TAG = LoadMoreView.class.getSimpleName();
    private View contentView;
    private int[] colorSchemeColors;
    private boolean loading;

    public LoadMoreView(Context context, int... colorSchemeColors) {
        super(context);
        this.colorSchemeColors = colorSchemeColors;
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    // true while the content view is attached
    @Override
    public boolean isLoading() {
        return this.loading;
    }

    @Override
    public void setLoading(boolean loading) {
       // Redundant calls are ignored, so the content is never added twice.
       if(loading) {
           if(!this.loading) {
               showLoading();
           }
       } else {
           if(this.loading) {
               hideLoading();
           }
       }
    }

    @Override
    public void setState(LoadState state) {
        // Only LOADING shows the content; NORMAL, END and ERROR all hide it.
        switch (state) {
            case NORMAL: {
                this.hideLoading();
                break;
            }
            case LOADING: {
                showLoading();
                break;
            }
            case END: {
                hideLoading();
                break;
            }
            case ERROR: {
                hideLoading();
                break;
            }
        }
    }

    public LoadState getState() {
        // END and ERROR read back as NORMAL, since only the loading flag is kept.
        return this.isLoading() ? LoadState.LOADING : LoadState.NORMAL;
    }

    public void setColorSchemeColors(int... colorSchemeColors) {
        // Only stored; content already built in the constructor keeps its colors unless
        // createDefaultContent runs again.
        this.colorSchemeColors = colorSchemeColors;
    }

    public void showLoading() {
        if(!loading) {
            attachContent();
        }
    }

    public void hideLoading() {
        if(loading) {
            detachContent();
        }
    }

    protected int getLayoutResId() {
       return 0;
    }

    protected void createDefaultContent() {
        Context context = getContext();
        View contentView = com.norbelor.lib.app.ViewFactory.createView(context, com.norbelor.lib.graphics.indicator.LoadingIndicators.create(context, this.colorSchemeColors), null);
        contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.contentView = contentView;
    }

    protected void onContentCreated() {

    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Uses AbsListView layout params, as the view is meant to be a list footer.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Called from the constructor, so an override runs before the subclass's own fields are
        // initialised and must not rely on them.
        int contentLayoutResid = getLayoutResId();
        if( contentLayoutResid > 0) {
            this.contentView = ViewHelper.inflate(context, contentLayoutResid, this, false);
            onContentCreated();
        } else {
            createDefaultContent();
        }
    }

    private void attachContent() {
        this.loading = true;
        this.addView(contentView);
    }

    private void detachContent() {
        this.loading = false;
        this.removeView(contentView);
    }
}
