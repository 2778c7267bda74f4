/*
 * Shows a list of news entries, filling each row's time, title and content from the create_time,
 * title and content keys of its map. Each row caches its three text views in a holder stored as
 * the view tag. setNotify swaps in a new list and asks the list view to redraw.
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

public class NewsListviewAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<Map<String, String>> data;
	public NewsListviewAdapter(Context context,ArrayList<Map<String, String>> data) {
		
		this.context = context;
		this.data = data;
		
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// The first use of a row finds the three text views once; recycled rows fetch them from
		// the tag instead of searching again.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.mine_newslistview_item, null);
			holder.mine_newslistview_time = (TextView) convertView.findViewById(R.id.mine_newslistview_time);
			holder.mine_newslistview_title = (TextView) convertView.findViewById(R.id.mine_newslistview_title);
			holder.mine_newslistview_content = (TextView) convertView.findViewById(R.id.mine_newslistview_content);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		initData(holder,position);
		return convertView;
	}

	private class Holder {
		TextView mine_newslistview_time;
		TextView mine_newslistview_title;
		TextView mine_newslistview_content;
	}

	private void initData(Holder holder,int position) {

		holder.mine_newslistview_time.setText(data.get(position).get("create_time"));
		holder.mine_newslistview_title.setText(data.get(position).get("title"));
		holder.mine_newslistview_content.setText(data.get(position).get("content"));
		
	}

	/**
	 * Replaces the backing list rather than merging into it, so the caller passes the full set to
	 * show.
	 */
	public void setNotify(ArrayList<Map<String, String>> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	
}
