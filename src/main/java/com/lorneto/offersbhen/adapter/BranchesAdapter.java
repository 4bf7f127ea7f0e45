/*
 * RecyclerView adapter over a BranchList's branches array. Each row shows the branch name and
 * address. Tapping a row opens AddressMapActivity with the branch's coordinates and name. Both the
 * count and the rows are read straight from list.branches.
 */
package com.lorneto.offersbhen.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorneto.offersbhen.AddressMapActivity;
import com.lorneto.offersbhen.R;
import com.lorneto.offersbhen.model.Branch;
import com.lorneto.offersbhen.model.BranchList;

/**
 * A row per branch (name, address); a tap opens the branch on the map.
 */
public class BranchesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final BranchList list;

	public BranchesAdapter(BranchList list) {
		this.list = list;
	}

	@Override
	public int getItemCount() {
		return list.branches.length;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// An anonymous ViewHolder is enough, because binding looks views up by id on itemView each
		// time.
		return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.row_branch, parent, false)) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Final so that the click listener can use this branch.
		final Branch branch = list.branches[position];
		((TextView) holder.itemView.findViewById(R.id.txt_branch_name)).setText(branch.name);
		((TextView) holder.itemView.findViewById(R.id.txt_branch_address)).setText(branch.address);
		// A new listener is set on every bind, which replaces the previous branch's listener when
		// a row is recycled.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), AddressMapActivity.class);
				intent.putExtra("latitude", branch.latitude);
				// Coordinates go as strings under the keys latitude and longtude, and the
				// receiving activity has to read these exact keys.
				intent.putExtra("longtude", branch.longitude);
				intent.putExtra("name", branch.name);
				v.getContext().startActivity(intent);
			}
		});
	}
}
