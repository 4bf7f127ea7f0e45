/*
 * Feeds a grid with one cell per page of an offer; the page count is fixed at construction. Each
 * cell is an ImageView loaded through MainTab's shared image loader, using the display options
 * given. Items and ids are just positions.
 */
package com.lorneto.offersbhen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorneto.offersbhen.MainTab;
import com.lorneto.offersbhen.R;
import com.lorneto.offersbhen.network.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The page thumbnails of one offer, in page order.
 */
public class ImageGridAdapter extends BaseAdapter {

	private final Context context;
	private final String offerId;
	private final int pageCount;
	private final DisplayImageOptions options;

	public ImageGridAdapter(Context context, String offerId, int pageCount, DisplayImageOptions options) {
		this.context = context;
		this.offerId = offerId;
		this.pageCount = pageCount;
		this.options = options;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Object getItem(int position) {
		// Items carry no data; the position alone identifies the page.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ImageView thumb = (ImageView) view;
		// A recycled cell is used as it is. A new cell gets full width, the grid_thumb_height
		// dimension as its height, and centre cropping.
		if (thumb == null) {
			thumb = new ImageView(context);
			thumb.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					context.getResources().getDimensionPixelSize(R.dimen.grid_thumb_height)));
			thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Pages are numbered from 1, so position 0 loads <offers_url><offerId>/1.jpg and position
		// 3 loads 4.jpg.
		MainTab.imageLoader.displayImage(AppConfig.baseUrl + context.getString(R.string.offers_url)
				+ offerId + "/" + (position + 1) + ".jpg", thumb, options);
		return thumb;
	}
}
