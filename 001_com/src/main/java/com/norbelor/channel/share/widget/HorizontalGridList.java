/*
 * Lays out a paged grid gallery with a scroll indicator inside a RelativeLayout. Row and column
 * counts come from XML attributes and fall back to integer resource defaults; their product is the
 * item count per page. After inflation, bindViews finds both children and registers this view as
 * the gallery's page listener, so setAdapter relies on inflation having finished. Each selected
 * page moves the indicator to match.
 */
package com.norbelor.channel.share.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import com.norbelor.channel.share.ShareId;
import com.norbelor.channel.share.ShareInteger;
import com.norbelor.channel.share.ShareStyleable;

public class HorizontalGridList extends RelativeLayout implements PageChangeListener {
    private final static String TAG = HorizontalGridList.class.getSimpleName();

    private int rowCount;
    private int columnCount;
    public HorizontalGridList(Context context) {
        this(context, null);
    }

    public HorizontalGridList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalGridList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    /**
     * Reads gridRow and gridColumn from the styled attributes. Any value below 1, such as 0 or -1,
     * is replaced by the matching resource default.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        int defRow = getResources().getInteger(ShareInteger.hola_game_share_items_row_count);
        int defColumn = getResources().getInteger(ShareInteger.hola_game_share_items_column_count);
        TypedArray a = null;

        try {
            a = context.obtainStyledAttributes(attrs, ShareStyleable.Hola_Game_Share_HorizontalGridList, defStyle, 0);
            rowCount = a.getInt(ShareStyleable.Hola_Game_Share_HorizontalGridList_hola_game_share_gridRow, defRow);
            columnCount = a.getInt(ShareStyleable.Hola_Game_Share_HorizontalGridList_hola_game_share_gridColumn, defColumn);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        if (rowCount < 1) {
            rowCount = defRow;
        }

        if (columnCount < 1) {
            columnCount = defColumn;
        }
    }

    protected GridGallery gallery;
    protected ScrollIndicator indicator;

    public View.OnClickListener itemClickListener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * Both children must exist in the layout under these ids, since the gallery is used at once to
     * register the listener.
     */
    public void bindViews() {
        gallery = (GridGallery) findViewById(ShareId.app_chooser_recyclerview);
        indicator = (ScrollIndicator) findViewById(ShareId.app_chooser_indicator);

        gallery.setOnScreenSwitchedListener(this);
    }


    public void setAdapter(GridPageAdapter adapter) {
        gallery.setAdapter(adapter);
        // A single page shows no indicator. Otherwise the indicator is sized to the page count and
        // reset to page 0.
        if (adapter.getPageCount() == 1) {
            indicator.setVisibility(GONE);
        } else {
            indicator.setVisibility(VISIBLE);
            indicator.setPageCount(adapter.getPageCount());
            indicator.setSelected(0);
        }
    }

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    /**
     * For example, 2 rows by 4 columns gives 8 items per page.
     */
    public int getCountPerPage() {
        return rowCount * columnCount;
    }

    @Override
    public void onPageSelected(int page) {
        indicator.setSelected(page);
    }

    @Override
    public void onPageUnselected(int page) {
    }
}
