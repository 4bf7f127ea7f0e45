/*
 * Lists stores. onCreateView starts the companies fetch. showCompanies parses the response into
 * display rows and fills the parallel ids and names lists. A tap uses the row position to take the
 * store's id and name from those lists and opens CompOffersActivity with them.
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
import android.widget.ListView;

import com.lorneto.offersbhen.network.AppConfig;
import com.lorneto.offersbhen.network.HttpRequestTask;
import com.lorneto.offersbhen.network.ResponseHandler;

import java.util.ArrayList;

/**
 * The stores tab: every store with its number of offers.
 */
public class StoresFragment extends Fragment implements AdapterView.OnItemClickListener {

	ListView storesList;
	/**
	 * Kept in step with the rows by index, as is names. onItemClick reads both by position.
	 */
	ArrayList<String> ids = new ArrayList<String>();
	ArrayList<String> names = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_stores, container, false);
		storesList = view.findViewById(R.id.list_stores);
		storesList.setOnItemClickListener(this);
		new HttpRequestTask(new ResponseHandler(this, "companies", Looper.getMainLooper()))
				.fetchText(AppConfig.baseUrl + getResources().getString(R.string.url) + "/andr/companies_en.php");
		return view;
	}

	// '#'-separated response: the count, then id, name and number of offers for each store
	public void showCompanies(String text) {
		try {
			getView().findViewById(R.id.progress_stores).setVisibility(View.GONE);
			String[] items = text.split("#");
			ArrayList<String> rows = new ArrayList<String>();
			// Same layout as the offers text, with three fields per record. For 7 items, records
			// start at 1 and 4, and at 7 the index 7+2 is out of range.
			for (int i = 1; i + 2 < items.length; i = i + 3) {
				ids.add(items[i]);
				names.add(items[i + 1]);
				// A row reads "name (count)". Only this text goes to the adapter; id and name are
				// kept aside.
				rows.add(items[i + 1] + " (" + items[i + 2] + ")");
			}
			storesList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), CompOffersActivity.class);
		intent.putExtra("market_id", ids.get(position));
		intent.putExtra("market_name", names.get(position));
		startActivity(intent);
	}
}
