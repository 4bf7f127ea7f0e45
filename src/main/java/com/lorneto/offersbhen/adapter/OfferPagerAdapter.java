/*
 * Feeds a ViewPager with one ImageView per page. instantiateItem creates the view, adds it to the
 * container and starts loading its image; destroyItem removes it again. The view itself serves as
 * the page key, so isViewFromObject compares by identity.
 */
package com.lorneto.offersbhen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.lorneto.offersbhen.MainTab;
import com.lorneto.offersbhen.R;
import com.lorneto.offersbhen.network.AppConfig;

/**
 * The pages of one offer; page n (from 1) is the image <offers_url><id>/<n>.jpg.
 */
public class OfferPagerAdapter extends PagerAdapter {

	private final Context context;
	private final int pageCount;
	private final String offerId;

	public OfferPagerAdapter(Context context, int pageCount, String offerId) {
		this.context = context;
		this.pageCount = pageCount;
		this.offerId = offerId;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new view is made for each page and never reused; the pager calls destroyItem when a
		// page leaves its window.
		ImageView page = new ImageView(context);
		page.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(page);
		// position + 1 turns the zero-based pager index into the one-based image name.
		MainTab.imageLoader.displayImage(AppConfig.baseUrl + context.getString(R.string.offers_url)
				+ offerId + "/" + (position + 1) + ".jpg", page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
