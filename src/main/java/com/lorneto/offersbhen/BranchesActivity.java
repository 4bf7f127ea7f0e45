/*
 * Lists the branches of one market. onCreate reads the market id and name from the intent, sets up
 * a vertical RecyclerView and requests a '#'-separated text for that market id from the server.
 * The reply goes to a ResponseHandler tagged "Branches", and loadBranches parses it into a
 * BranchList that backs a new BranchesAdapter. marketId and marketName are stored in onCreate so
 * the parse can copy them into the list.
 */
package com.lorneto.offersbhen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorneto.offersbhen.adapter.BranchesAdapter;
import com.lorneto.offersbhen.model.Branch;
import com.lorneto.offersbhen.model.BranchList;
import com.lorneto.offersbhen.network.AppConfig;
import com.lorneto.offersbhen.network.HttpRequestTask;
import com.lorneto.offersbhen.network.ResponseHandler;

public class BranchesActivity extends Activity{

	RecyclerView branchesView;
	BranchesAdapter adapter;
	String marketId;
	String marketName;
	
	// Response is '#'-separated: a leading item followed by groups of four fields per branch
	public void loadBranches(String text)
	{
		try
		{
			// The progress view is hidden first, so it disappears even when parsing then fails and
			// the exception is only printed.
			findViewById(R.id.progress_branches).setVisibility(View.GONE);
			
			BranchList list = new BranchList();
			list.marketId = marketId;
			list.marketName = marketName;
			
			String[] items = text.split("#");
			// Item 0 is skipped and integer division counts whole groups. For example, 9 items
			// give (9 - 1) / 4 = 2 branches. A last group with fewer than four items is left out.
			list.branches = new Branch[(items.length - 1) / 4];
			// i walks the group starts 1, 5, 9 and j the array slot; i + 3 < length admits only
			// complete groups, matching the array size. With 9 items, i = 1 and i = 5 fill slots 0
			// and 1, and i = 9 stops.
			for(int i = 1, j = 0; i + 3 < items.length; i  = i + 4, j++)
			{
				list.branches[j] = new Branch();
				list.branches[j].name = items[i];
				list.branches[j].address = items[i + 1];
				list.branches[j].latitude = items[i + 2];
				list.branches[j].longitude = items[i + 3];
			}
			
			adapter = new BranchesAdapter(list);
			branchesView.setAdapter(adapter);
		}
		catch(Exception e)
		{e.printStackTrace();}
	}
	
	/**
	 * Built as a field initializer, so it exists before onCreate starts the request; it delivers
	 * on the main looper, where views may be changed.
	 */
	ResponseHandler handler = new ResponseHandler(this, "Branches", Looper.getMainLooper());
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_branches);
		
		branchesView = findViewById(R.id.recyclerView_branches);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		// No adapter is set yet; this only fixes the starting position at the top.
		linearLayoutManager.scrollToPosition(0);
		branchesView.setLayoutManager(linearLayoutManager);
		
		
		Intent data = getIntent();
		marketId = data.getStringExtra("market_id");
		marketName = data.getStringExtra("market_name");
		
		// marketId goes into the query as received from the intent.
		String url = AppConfig.baseUrl + getResources().getString(R.string.url) + "/andr/branches_en.php?md=" + marketId;
		HttpRequestTask task = new HttpRequestTask(handler);
		task.fetchText(url);
	}
	
	
	

}
