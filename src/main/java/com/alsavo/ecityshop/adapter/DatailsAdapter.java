/*
 * Binds account detail records to the mine_buillitem row layout, showing title, content, a signed
 * money amount and the creation day. create_time arrives as a string of seconds, and
 * TimeStamp2Date turns it into text. setNotify swaps the backing list and redraws.
 */
package com.alsavo.ecityshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavo.ecityshop.R;

import java.util.List;
import java.util.Map;

public class DatailsAdapter extends BaseAdapter {
	List<Map<String, String>> list;
	Context context;

	public DatailsAdapter(List<Map<String, String>> list, Context context) {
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
		holder.tv_dataname.setText(list.get(position).get("title"));
		holder.tv_dataxinxi.setText(list.get(position).get("content"));
		// Only a symbol of exactly "0" gets a plus; every other value, such as "1" or "2", is
		// shown with a minus.
		if(list.get(position).get("symbol").equals("0")){
			holder.tv_datamoney.setText("+"+list.get(position).get("money"));
		}else{
			holder.tv_datamoney.setText("-"+list.get(position).get("money"));
		}
		holder.tv_datatime.setText(TimeStamp2Date(list.get(position).get("create_time"), "yyyy-MM-dd"));
		
		return convertView;
	}
	
	/**
	 * Multiplies the seconds value by 1000 because Date takes milliseconds, so "90" becomes 90000.
	 * A new SimpleDateFormat is built on each call and uses the default time zone and locale. A
	 * non-numeric string throws NumberFormatException.
	 */
	public String TimeStamp2Date(String timestampString, String formats) {
		Long timestamp = Long.parseLong(timestampString) * 1000;
		return new java.text.SimpleDateFormat(formats)
				.format(new java.util.Date(timestamp));
	}

	public void setNotify(List<Map<String, String>> list) {
		this.list = list;

		this.notifyDataSetChanged();
	}

	private class Holder {
		TextView tv_dataname;
		TextView tv_datatime;
		TextView tv_dataxinxi;
		TextView tv_datamoney;
	}

}
