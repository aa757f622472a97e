/*
 * Reacts to adapter data changes by emptying the gallery's recycled-view queue, detaching every
 * child, flagging the data as changed, refreshing the item count and requesting a new layout.
 */
package com.norbelor.channel.share.widget;

import android.database.DataSetObserver;
import android.view.View;

class GalleryDataObserver extends DataSetObserver {

    final GridGallery gallery;

    GalleryDataObserver(final GridGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onChanged() {        
        // Polls recycledViews until it returns null, discarding each view it gets.
        for (;;) {
            final View removed = gallery.recycledViews.poll();
            if (null != removed) {
                gallery.discardView(removed, false);
                continue;
            }

            break;
        }
        gallery.detachAllViewsFromParent();

        gallery.dataChanged = true;
        gallery.itemCount = (null == gallery.adapter ? 0 : gallery.adapter.getCount());
        gallery.requestLayout();
    }
}
