/*
 * Shows the home list of offers. onCreateView wires the list and starts an asynchronous fetch of
 * the offers text. showOffers parses that text into the shared AppConfig.offers list and sets a
 * row adapter over it. A tap opens OfferActivity with the tapped Offer, taken from the same shared
 * list by position, so the list order must match the rows.
 */
package com.lorneto.offersbhen;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneto.offersbhen.model.Offer;
import com.lorneto.offersbhen.network.AppConfig;
import com.lorneto.offersbhen.network.HttpRequestTask;
import com.lorneto.offersbhen.network.ResponseHandler;

/**
 * The home list of offers; in MainTab's newest mode the newest offers.
 */
public class MainFragment extends Fragment implements AdapterView.OnItemClickListener {

	ListView offersList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		offersList = view.findViewById(R.id.list_offers);
		offersList.setOnItemClickListener(this);

		String url = AppConfig.baseUrl + getResources().getString(R.string.url) + "/andr/offers_en.php";
		// The cast requires the fragment to sit in MainTab. newestMode adds the newest=1 query.
		if (((MainTab) getActivity()).newestMode)
			url += "?newest=1";
		// The fragment and the main looper go to ResponseHandler. The request returns at once, so
		// the view is returned before any data arrives.
		new HttpRequestTask(new ResponseHandler(this, "MainTab", Looper.getMainLooper())).fetchText(url);
		return view;
	}

	// '#'-separated response: the count, then records of twelve fields each
	public void showOffers(String text) {
		try {
			// getView() is null if the view is gone by the time text arrives. The exception is
			// then caught below, before AppConfig.offers is touched.
			getView().findViewById(R.id.progress_offers).setVisibility(View.GONE);
			String[] items = text.split("#");
			// Cleared before refilling, so offers from an earlier load never stay behind this
			// load's rows.
			AppConfig.offers.clear();
			// Index 0 holds the count and is skipped. A record is read only when all twelve
			// fields, i to i+11, exist. For 25 items, records start at 1 and 13, and the loop
			// stops at 25 because 36 is out of range.
			for (int i = 1; i + 11 < items.length; i = i + 12) {
				Offer offer = new Offer();
				offer.id = items[i];
				offer.title = items[i + 1];
				offer.description = items[i + 2];
				try {
					offer.pageCount = Integer.parseInt(items[i + 3]);
				} catch (NumberFormatException e) {
					// A page count that is not a number falls back to one page.
					offer.pageCount = 1;
				}
				offer.startDate = items[i + 4];
				offer.endDate = items[i + 5];
				offer.imageUrl = items[i + 6];
				offer.detailsUrl = items[i + 7];
				offer.marketId = items[i + 8];
				offer.marketName = items[i + 9];
				offer.views = items[i + 10];
				offer.thumbName = items[i + 11];
				AppConfig.offers.add(offer);
			}
			// The adapter wraps AppConfig.offers itself, so row positions equal list indexes,
			// which onItemClick relies on.
			offersList.setAdapter(new ArrayAdapter<Offer>(getActivity(), R.layout.row_offer, AppConfig.offers) {
				@Override
				public View getView(int position, View row, ViewGroup parent) {
					// Recycled rows are reused; only a null row is inflated.
					if (row == null)
						row = LayoutInflater.from(getContext()).inflate(R.layout.row_offer, parent, false);
					Offer offer = getItem(position);
					TextView title = row.findViewById(R.id.txt_row_title);
					title.setTypeface(MainTab.typeface);
					title.setText(offer.title);
					((TextView) row.findViewById(R.id.txt_row_info)).setText(offer.marketName + " - "
							+ offer.pageCount + " " + getString(R.string.src_pages) + " - "
							+ offer.views + " " + getString(R.string.src_view));
					// The thumbnail URL is the base URL, then the thumbs_url string, then the
					// offer's thumbName.
					MainTab.imageLoader.displayImage(AppConfig.baseUrl + getString(R.string.thumbs_url)
							+ offer.thumbName, (ImageView) row.findViewById(R.id.img_row_thumb));
					return row;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), OfferActivity.class);
		// Offer is Serializable, which lets it travel as the selected_offer extra.
		intent.putExtra("selected_offer", AppConfig.offers.get(position));
		startActivity(intent);
	}
}
