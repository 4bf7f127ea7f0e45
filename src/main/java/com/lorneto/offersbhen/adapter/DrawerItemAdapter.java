/*
 * ArrayAdapter for the drawer menu. Each row gets the item's icon resource and its title in
 * MainTab's shared typeface. The title also takes the item's colour, unless that colour is 0.
 */
package com.lorneto.offersbhen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorneto.offersbhen.MainTab;
import com.lorneto.offersbhen.R;
import com.lorneto.offersbhen.model.DrawerItem;

import java.util.ArrayList;

/**
 * The drawer menu rows: icon and title, the title in the item's colour when it has one.
 */
public class DrawerItemAdapter extends ArrayAdapter<DrawerItem> {

	public DrawerItemAdapter(Context context, ArrayList<DrawerItem> items) {
		super(context, R.layout.row_drawer, items);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// Recycled rows are reused; only a null row is inflated.
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(R.layout.row_drawer, parent, false);
		DrawerItem item = getItem(position);
		((ImageView) row.findViewById(R.id.img_drawer_icon)).setImageResource(item.icon);
		TextView title = row.findViewById(R.id.txt_drawer_title);
		title.setTypeface(MainTab.typeface);
		title.setText(item.title);
		// 0 means no colour, which is what DrawerItem's four-argument constructor stores.
		if (item.color != 0)
			title.setTextColor(item.color);
		return row;
	}
}
