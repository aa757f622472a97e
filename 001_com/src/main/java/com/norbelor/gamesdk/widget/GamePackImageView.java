/*
 * ImageView that loads still images, or a single video frame, from a URL through Glide, and can
 * take over touch handling to draw its own pressed tint. setImage and loadImage record the current
 * url and skip the request when it has not changed, so repeat calls for the same source do
 * nothing. When customTouch is set, onTouchEvent tracks the press itself: down tints the drawable,
 * a move past the touch slop cancels the press, and up performs the click only if the press
 * survived.
 */
package com.norbelor.gamesdk.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.norbelor.lib.util.DeviceUtils;

public class GamePackImageView extends ImageView {
    protected String url;
    protected boolean isVideo;
    protected Context context;

    public GamePackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The application context is kept so that Glide requests follow the application's
        // lifecycle rather than an activity's.
        this.context = context.getApplicationContext();
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
    }

    public GamePackImageView(Context context) {
        this(context, null);
    }

    /**
     * Package-visible switch for the custom touch path; when false, ImageView's own handling runs.
     */
    boolean customTouch;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (customTouch) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pressed = true;
                    downX = event.getX();
                    downY = event.getY();
                    applyPressTint();
                    break;
                case MotionEvent.ACTION_UP:
                    if (pressed) {
                        performClick();
                    }
                    clearPressTint();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    clearPressTint();
                    break;

                case MotionEvent.ACTION_MOVE:
                    float deltaX = Math.abs(event.getX() - downX);
                    float deltaY = Math.abs(event.getY() - downY);
                    // Example: with a slop of 16 pixels, a drag of 20 pixels on either axis
                    // cancels the click, though the tint stays until up or cancel.
                    if (deltaX > touchSlop || deltaY > touchSlop) {
                        pressed = false;
                    }
                    break;
            }
            // Every event is consumed in custom mode, so the view keeps receiving the whole
            // gesture.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setImage(String url) {
        if (!DeviceUtils.equalsSafe(url, this.url)) {
            // isVideo records which path last loaded the view; url holds the key compared on the
            // next call.
            this.isVideo = false;
            this.url = url;
            applyOptions(createRequest(url));
        }
    }

    public void loadImage(String url, String imageUrl) {
        // The comparison and the stored url use the first argument, while the request loads
        // imageUrl, so a caller can key the view by one string and load another.
        if (!DeviceUtils.equalsSafe(this.url, url)) {
            this.isVideo = true;
            this.url = url;
            // The decoder takes one frame from a video source, at the time given to
            // VideoBitmapDecoder, using Glide's shared bitmap pool and ARGB_8888 output.
            com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder decoder = new com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder(new VideoBitmapDecoder(1000000), Glide.get(context).getBitmapPool(), com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
            Glide.with(context).load(imageUrl).asBitmap().videoDecoder(decoder).into(this);
        }
    }

    public void setVideo(String imageUrl) {
        loadImage(imageUrl, imageUrl);
    }

    public String getUrl() {
        return url;
    }

    /**
     * Overridable hook: by default it caches source and result on disk and loads into this view.
     */
    protected void applyOptions(DrawableTypeRequest request) {
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(this);
    }

    protected DrawableTypeRequest createRequest(String url) {
        return Glide.with(context).load(url);
    }

    private float downX = 0;
    private float downY = 0;
    private int touchSlop;
    /**
     * Starts true; each down resets it to true, and a move past the slop clears it.
     */
    boolean pressed = true;

    private void applyPressTint() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            drawable = getBackground();
        }
        if (drawable != null) {
            // The multiply filter darkens the image while pressed; the background is tinted only
            // when there is no image drawable.
            drawable.setColorFilter(0xcc545c69, PorterDuff.Mode.MULTIPLY);
        }
    }

    private void clearPressTint() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            drawable = getBackground();
        }
        if (drawable != null) {
            drawable.clearColorFilter();
        }
    }

}
