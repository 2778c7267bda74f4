/*
 * Backs a swipe-menu list of goods categories, with each row showing the g_t_name and g_t_id
 * values of its map. When the list is empty, the adapter still reports one row. getView, swipe and
 * enabled checks all branch on the list size, so that row shows only the empty notice and cannot
 * be swiped or clicked.
 */
package com.alsavo.ecityshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baoyz.swipemenulistview.BaseSwipListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.ecityshop.R;

import java.util.List;
import java.util.Map;

public class ListAdapter extends BaseSwipListAdapter {
	// 商品分类列表
	private List<Map<String, String>> mGoods;
	Context context;

	// 构造方法
	public ListAdapter() {

	}
	// 构造方法
	public ListAdapter(Context context, List<Map<String, String>> data) {
		// The list is kept by reference, so changes the caller makes to it appear on the next
		// refresh.
		mGoods = data;
		this.context=context;
	}

	@Override
	public int getCount() {
		// 列表为空时保留一行用于显示空提示
		return mGoods.size()>0?mGoods.size():1;
	}

	@Override
	public Map<String, String> getItem(int position) {
		// 返回第position位置的分类数据
		return mGoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// 返回第position的位置
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated once and its views are bound through the annotated holder; recycled
		// rows reuse that holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView =  View.inflate(context,R.layout.row_list, null);
			ViewUtils.inject(holder, convertView);//xutils注解必须写
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This check comes before getItem, so the placeholder row at position 0 never reads from
		// an empty list.
		if(mGoods.size()>0){
			holder.tv_mine_log.setVisibility(View.GONE);
			Map<String, String> item = getItem(position);
			holder.tv_typetext.setText(item.get("g_t_name"));
			holder.gtid.setText(item.get("g_t_id"));
			holder.row_view.setVisibility(View.VISIBLE);
		}else{
			holder.tv_mine_log.setVisibility(View.VISIBLE);
			holder.row_view.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.tv_type_text)
		private TextView tv_typetext;
		@ViewInject(R.id.gtid)
		private TextView gtid;
		@ViewInject(R.id.tv_mine_log)
		private TextView tv_mine_log;
		@ViewInject(R.id.row_view)
		private View row_view;
	}

	@Override
	public boolean getSwipEnableByPosition(int position) {
		return mGoods.size()>0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mGoods.size()>0;
	}
	@Override
	public boolean isEnabled(int position) {
		return mGoods.size()>0;
	}
}
