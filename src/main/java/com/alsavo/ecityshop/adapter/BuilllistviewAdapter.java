/*
 * Fills rows of the mine_buillitem layout from a list of string maps, each holding a record's
 * title, content, money, symbol and create_time. Child views are cached in a Holder kept in each
 * row's tag. The list is fixed at construction, since no method here replaces it.
 */
package com.alsavo.ecityshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavo.ecityshop.R;

import java.util.HashMap;
import java.util.List;

public class BuilllistviewAdapter extends BaseAdapter {
	List<HashMap<String, String>> list;
	Context context;

	public BuilllistviewAdapter(List<HashMap<String, String>> list,
			Context context) {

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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.mine_buillitem, null);
			holder.tv_dataname = (TextView) convertView
					.findViewById(R.id.tv_dataname);
			holder.tv_dataxinxi = (TextView) convertView
					.findViewById(R.id.tv_dataxinxi);
			holder.tv_datamoney = (TextView) convertView
					.findViewById(R.id.tv_datamoney);
			holder.tv_datatime = (TextView) convertView
					.findViewById(R.id.tv_datatime);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// symbol picks the sign of the money text: 0 shows a plus and 1 a minus, so money "5" with
		// symbol "1" shows "-5". Any other number leaves the money text unchanged. A missing or
		// non-numeric symbol makes parseInt throw.
		switch (Integer.parseInt(list.get(position).get("symbol"))) {
		case 0:
			holder.tv_datamoney.setText("+" + list.get(position).get("money"));
			break;
		case 1:
			holder.tv_datamoney.setText("-" + list.get(position).get("money"));
			break;
		default:
			break;
		}
		holder.tv_dataname.setText(list.get(position).get("title"));
		holder.tv_datatime.setText(list.get(position).get("create_time"));
		holder.tv_dataxinxi.setText(list.get(position).get("content"));
		return convertView;
	}

	private class Holder {
		TextView tv_dataname;
		TextView tv_datatime;
		TextView tv_dataxinxi;
		TextView tv_datamoney;
	}

}
