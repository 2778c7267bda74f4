/*
 * Binds a list of bank card maps to rows of the mine_bankitem layout for a list view. Each map
 * supplies bank_name, card_number and bank_icon, and the icon value is handed to one ImageLoader
 * built with the adapter. setNotify swaps the whole list and redraws, and getCount and getItem
 * then read whichever list is current.
 */
package com.alsavo.ecityshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.toocms.frame.image.ImageLoader;
import com.alsavo.ecityshop.R;

import java.util.List;
import java.util.Map;

public class BankitemAdapter extends BaseAdapter {
	List<Map<String, String>> list;
	Context context;
	private ImageLoader loader;

	public BankitemAdapter(List<Map<String, String>> list, Context context) {
		this.list = list;
		this.context = context;
		loader = new ImageLoader(context);
	}

	/**
	 * Keeps the caller's list reference instead of copying its entries, so later edits to that
	 * list show on the next redraw.
	 */
	public void setNotify(List<Map<String, String>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Inflates the row and looks up its child views only for a new row; a recycled row reuses
		// the Holder stored in its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.mine_bankitem, null);
			holder.im_bank_logo = (ImageView) convertView
					.findViewById(R.id.im_bank_logo);
			holder.tv_bank_name = (TextView) convertView
					.findViewById(R.id.tv_bank_name);
			holder.tv_bankweinum = (TextView) convertView
					.findViewById(R.id.tv_bankweinum);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_bank_name.setText(list.get(position).get("bank_name"));
		holder.tv_bankweinum.setText(list.get(position).get("card_number"));
		loader.disPlay(holder.im_bank_logo, list.get(position).get("bank_icon"));
		return convertView;
	}

	private class Holder {
		TextView tv_bank_name;
		TextView tv_bankweinum;
		ImageView im_bank_logo;
	}

}
