/*
 * Feeds a list view from a list of string maps, one row per map. Each row shows the map's
 * merchant_type_name value in tv_item_name, and getItem hands back the whole map. The adapter
 * holds the caller's list reference, so later changes to that list show once notifyDataSetChanged
 * is called.
 */
package com.alsavo.ecityshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavo.ecityshop.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 商户行业列表: each row shows merchant_type_name; getItem gives the row's map.
 */
public class ListViewAdapter extends BaseAdapter {
	ArrayList<Map<String, String>> list;
	Context context;

	public ListViewAdapter(ArrayList<Map<String, String>> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered; a recycled row keeps its
			// layout and only its text is reset.
			convertView = View.inflate(context, R.layout.item_listview, null);
		}
		((TextView) convertView.findViewById(R.id.tv_item_name)).setText(list.get(position).get("merchant_type_name"));
		return convertView;
	}
}
