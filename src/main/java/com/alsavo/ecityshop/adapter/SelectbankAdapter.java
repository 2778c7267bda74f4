/*
 * Binds a list of string maps to item_selectbank rows, writing each map's bank_name into
 * im_selectbank_name and giving back the row's map from getItem. setNotify swaps in a new list and
 * redraws, so the data can change without a new adapter.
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
 * 支持的银行列表: each row shows bank_name.
 */
public class SelectbankAdapter extends BaseAdapter {
	ArrayList<Map<String, String>> list;
	Context context;

	public SelectbankAdapter(ArrayList<Map<String, String>> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Replaces the held reference rather than copying entries; notifyDataSetChanged then makes the
	 * list view call getCount and getView again.
	 */
	public void setNotify(ArrayList<Map<String, String>> list) {
		this.list = list;
		notifyDataSetChanged();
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
			convertView = View.inflate(context, R.layout.item_selectbank, null);
		}
		((TextView) convertView.findViewById(R.id.im_selectbank_name)).setText(list.get(position).get("bank_name"));
		return convertView;
	}
}
