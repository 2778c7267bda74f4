/*
 * Shows the user's bank cards as rows of the choose_carditem layout, one map per card with
 * bank_name, card_number, bank_icon and m_bank_id. getView fills each row, starts a MyAsynaTask
 * for the icon and tags the name view with the card's m_bank_id. Code holding the row can read
 * that id back through getTag(). setNotify swaps the backing list and redraws.
 */
package com.alsavo.ecityshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.http.MyAsynaTask;

import java.util.List;
import java.util.Map;

public class ChooseCardAdapter extends BaseAdapter {
	List<Map<String, String>> list;
	Context context;

	public ChooseCardAdapter(List<Map<String, String>> list, Context context) {
		this.list = list;
		this.context = context;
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
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.choose_carditem, null);
			holder.tv_ch_name = (TextView) convertView
					.findViewById(R.id.tv_ch_name);
			holder.tv_ch_weihao = (TextView) convertView
					.findViewById(R.id.tv_ch_weihao);
			holder.im_ch_icon = (ImageView) convertView
					.findViewById(R.id.im_ch_icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_ch_name.setText(list.get(position).get("bank_name"));
		holder.tv_ch_weihao.setText(list.get(position).get("card_number"));
		// A new task starts on every bind, recycled rows included, with the bank_icon value as its
		// argument.
		new MyAsynaTask(holder.im_ch_icon).execute(list.get(position).get("bank_icon"));
		holder.tv_ch_name.setTag(list.get(position).get("m_bank_id"));

		return convertView;
	}

	public void setNotify(List<Map<String, String>> list) {
		this.list = list;

		this.notifyDataSetChanged();
	}

	/**
	 * Public, unlike the holders in the other adapters, so code outside the adapter can cast a
	 * row's tag to it.
	 */
	public class Holder {
		public TextView tv_ch_name;
		public TextView tv_ch_weihao;
		public ImageView im_ch_icon;
	}
}
