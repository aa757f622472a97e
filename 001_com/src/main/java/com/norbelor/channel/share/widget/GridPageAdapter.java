/*
 * Adapter whose items are pages: each page is an inflated GridLayout whose cells show consecutive
 * items. getView reuses a page through the PageHolder in its tag and then binds it, while
 * subclasses supply the item total and per-item binding through the protected hooks.
 */
package com.norbelor.channel.share.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.TextView;

import com.norbelor.channel.share.ShareLayout;

public class GridPageAdapter extends BaseAdapter {

	private HorizontalGridList gridList;

	public GridPageAdapter(final HorizontalGridList gridList) {
		this.gridList = gridList;
	}

	/**
	 * Hook called once per cell when a page is first built; empty by default.
	 */
	protected void onItemBound(final TextView item) {
	}

	protected void onBindItem(final TextView item, final int itemIndex) {
	}

	protected int getItemTotal() {
		return 0;
	}

	@Override
	public View getView(final int index, View view, ViewGroup parent) {
		final PageHolder holder;
		// A reused page carries its PageHolder as the tag, set by the PageHolder constructor.
		if (null == view) {
			holder = createPage(parent, index);
		} else {
			holder = (PageHolder) view.getTag();
		}

		bindPage(holder, index);

		return holder.pageLayout;
	}

	private PageHolder createPage(final ViewGroup parent, final int index) {
		GridLayout pageLayout = (GridLayout) LayoutInflater
				.from(parent.getContext()).inflate(
						ShareLayout.hola_game_share_app_grid, parent, false);
		return new PageHolder(this, pageLayout, gridList.getCountPerPage());
	}

	private void bindPage(final PageHolder holder, final int index) {
		final int itemsPerPage = gridList.getCountPerPage();
		// Page 2 with 6 items per page starts at item 12; cells past the last item become
		// INVISIBLE, so they still take up their grid space.
		int itemIndex = index * itemsPerPage;
		final int lastItemIndex = getItemTotal() - 1;

		for (int i = 0; i < itemsPerPage; ++i) {
			TextView item = holder.cells[i];

			if (itemIndex > lastItemIndex) {
				// Hide it
				if (item.getVisibility() == View.VISIBLE) {
					item.setVisibility(View.INVISIBLE);
				}
			} else {
				if (item.getVisibility() != View.VISIBLE) {
					item.setVisibility(View.VISIBLE);
				}

				onBindItem(item, itemIndex);
				attachClick(item);
			}

			++itemIndex;
		}
	}

	@TargetApi(15)
	private void attachClick(final TextView item) {
		// hasOnClickListeners needs API 15, so older devices get no listener here; the check stops
		// a cell from being given the listener again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			if (!item.hasOnClickListeners()) {
				item.setOnClickListener(gridList.itemClickListener);
			}
		}
	}

	public int getPageCount() {
		// Rounds up: 10 items at 8 per page gives ceil(1.25) = 2 pages, and zero per page gives 0
		// instead of dividing by zero.
		return (0 == gridList.getCountPerPage() ? 0 : (int) Math.ceil(getItemTotal()
				/ (gridList.getCountPerPage() * 1f)));
	}

	@Override
	public int getCount() {
		return getPageCount();
	}

	@Override
	public Object getItem(int id) {
		return id;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}
}
