/*
 * Lays out a RecyclerView of ten fixed-size items in a Robolectric activity and checks two custom
 * layout managers. SnappyLinearLayoutManager should bring the item under the centre to the centre
 * once a drag stops. ScalableGridLayoutManager should resize its items when the span count
 * changes. The list helper measures and lays out the view at an exact size so that the managers
 * have real child bounds before any assertion, and snap scrolling is run by advancing the main
 * looper's clock.
 */
package com.norbelor.lib.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutManagersTest {

    /** Ten items of 100 x 100 px. */
    private static RecyclerView list(Activity activity, RecyclerView.LayoutManager manager, int width, int height) {
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(manager);
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View item = new View(parent.getContext());
                // Every item asks for 100 x 100 px, so each item's bounds follow from its
                // position.
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 10;
            }
        });
        activity.setContentView(view, new FrameLayout.LayoutParams(width, height));
        // The view is measured and laid out by hand at exactly width x height, so its children are
        // placed before the method returns.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    @Test
    public void snappyManagerCentresTheNearestItemWhenScrollingStops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SnappyLinearLayoutManager manager = new SnappyLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        RecyclerView view = list(activity, manager, 300, 100);

        // The manager is driven directly through onScrollStateChanged, moving from dragging to
        // idle around a 130 px scroll.
        manager.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING);
        // Items start at x 0, 100 and 200. After 130 px, item 2 spans 70 to 170, covering the
        // centre at 150, while its own centre is at 120, 30 px short.
        view.scrollBy(130, 0);
        manager.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Two seconds of looper time lets the smooth snap scroll finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Item 2 was under the centre (x 150) and is now centred on it.
        View centred = manager.findViewByPosition(2);
        assertEquals(150, (centred.getLeft() + centred.getRight()) / 2);
        assertEquals(2, manager.getSnapPosition());
    }

    @Test
    public void scalableGridScalesItemsByTheSpanCountChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScalableGridLayoutManager manager = new ScalableGridLayoutManager(activity, 2);
        RecyclerView view = list(activity, manager, 400, 400);
        // With two spans over 400 px, the item keeps the 100 px height the adapter gave it.
        assertEquals(100, manager.findViewByPosition(0).getLayoutParams().height);

        // Going from 2 to 4 spans scales by 2/4, so 100 px items become 50 px; the view is
        // measured and laid out again to apply the change.
        manager.setSpanCount(4);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        assertEquals(50, manager.findViewByPosition(0).getHeight());
        // With four spans, position 4 starts the second row, directly below the 50 px first row.
        assertEquals(50, manager.findViewByPosition(4).getTop());
    }
}
