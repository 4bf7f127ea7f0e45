/*
 * Lists a store's offers in a RecyclerView, with one banner ad row at position 2 when banners are
 * on. Count, view type and binding all go through hasAdRow(), which decides each time from
 * AppConfig.showBanner and the number of offers. Positions after the ad therefore map to an offer
 * index one lower. Taps are passed on to the hosting context, which must implement
 * AdapterView.OnItemClickListener.
 */
package com.lorneto.offersbhen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lorneto.offersbhen.MainTab;
import com.lorneto.offersbhen.R;
import com.lorneto.offersbhen.model.Offer;
import com.lorneto.offersbhen.network.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Vector;

/**
 * A row per offer of a store; with AppConfig.showBanner an ad row sits at position 2, and a tap on
 * a row reaches the activity's onItemClick with the row's position.
 */
public class OffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int AD_POSITION = 2;
	private final Context context;
	private final Vector<Offer> offers;
	private final DisplayImageOptions options;

	public OffersAdapter(Context context, Vector<Offer> offers, DisplayImageOptions options) {
		this.context = context;
		this.offers = offers;
		this.options = options;
	}

	private boolean hasAdRow() {
		// The ad needs at least two offers before it. With exactly two, it becomes the last row,
		// position 2 of three.
		return AppConfig.showBanner && offers.size() >= AD_POSITION;
	}

	@Override
	public int getItemCount() {
		return offers.size() + (hasAdRow() ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		// View type 1 marks the ad row and 0 an offer row.
		return hasAdRow() && position == AD_POSITION ? 1 : 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View row;
		if (viewType == 1) {
			// The ad row is built in code: a RelativeLayout holding a smart banner with the banner
			// unit id. Its ad is requested when the holder is created, not on each bind.
			RelativeLayout adRow = new RelativeLayout(context);
			AdView adView = new AdView(context);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(AppConfig.adUnitBanner);
			adRow.addView(adView);
			adView.loadAd(new AdRequest.Builder().build());
			row = adRow;
		} else {
			row = LayoutInflater.from(context).inflate(R.layout.row_comp_offer, parent, false);
		}
		return new RecyclerView.ViewHolder(row) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The ad row has nothing to bind.
		if (getItemViewType(position) == 1)
			return;
		// Rows after the ad shift back by one. With the ad at 2, position 3 shows offer 2 and
		// position 4 shows offer 3, while positions 0 and 1 map directly.
		Offer offer = offers.get(hasAdRow() && position > AD_POSITION ? position - 1 : position);
		View row = holder.itemView;
		TextView title = row.findViewById(R.id.txt_row_offer_title);
		title.setTypeface(MainTab.typeface);
		title.setText(offer.title);
		((TextView) row.findViewById(R.id.txt_row_offer_dates)).setText(offer.startDate + " - " + offer.endDate);
		((TextView) row.findViewById(R.id.txt_row_offer_pages)).setText(offer.pageCount + " "
				+ context.getString(R.string.src_pages));
		// Appends the offer's imageUrl to the thumbs_url path and loads it with the options passed
		// to the constructor.
		MainTab.imageLoader.displayImage(AppConfig.baseUrl + context.getString(R.string.thumbs_url)
				+ offer.imageUrl, (ImageView) row.findViewById(R.id.img_row_offer), options);
		// The listener passes the adapter position, counting the ad row, as both position and id,
		// with a null parent. The cast throws if the context is not an OnItemClickListener.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AdapterView.OnItemClickListener) context).onItemClick(null, v, position, position);
			}
		});
	}
}
