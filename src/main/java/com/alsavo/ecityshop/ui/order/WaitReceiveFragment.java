/*
 * Lists orders that wait for the merchant to accept them. Each order can be accepted or refused
 * from its row. Order lists come from MRegisterLog.getOrderList with the fixed "2" and page p, and
 * accept or refuse calls go through acceptOrder and refuseAcceptOrder. Every reply reaches
 * onComplete, which tells them apart by request URL. After a successful accept or refuse,
 * onComplete asks for the list again, and that reply replaces data through the orderList branch.
 * MyAdapter binds each order into a recycled holder: it sets the two action buttons for that
 * order's position, then inflates one view per goods entry.
 */
package com.alsavo.ecityshop.ui.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.view.AlertDialog;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.http.MRegisterLog;
import com.alsavo.ecityshop.ui.BaseFgt;
import com.alsavo.ecityshop.utils.JSONUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WaitReceiveFragment extends BaseFgt {
	
	@ViewInject(R.id.all_order)
	private PullToRefreshListView all_order;

	MyAdapter adapter;
	private List<Map<String, String>> data;
	private List<Map<String, String>> goods;

	private MRegisterLog m_registerLog;

	private Map<String, String> map;

	ImageLoader imLoader;

	/**
	 * Page number for list requests; nothing in this class changes it, so every request asks for
	 * page 1.
	 */
	private int p = 1;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.order_all;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads whenever the fragment resumes, so an order accepted or refused elsewhere leaves
		// this list.
		m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "2", p+"", this);
	}

	@Override
	protected void initialized() {
		m_registerLog = new MRegisterLog();
		data = new ArrayList<Map<String, String>>();
		goods = new ArrayList<Map<String, String>>();
        imLoader = new ImageLoader(getActivity());
		adapter = new MyAdapter();
	}

	@Override
	protected void requestData() {
		// Unlike the returned-orders screen, this method does not attach the adapter; that happens
		// only when a reply or error arrives.
		all_order.setEmptyView(View.inflate(getActivity(), R.layout.mine_log, null));
		m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "2", p+"", this);
		all_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "2", p+"",
						WaitReceiveFragment.this);

			}
		});
	}

	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		all_order.onRefreshComplete();
		// An error empties both lists and attaches the adapter again, so the empty view replaces
		// any orders shown before.
		data.clear();
		goods.clear();
		all_order.setAdapter(adapter);
		removeProgressContent();
		removeProgressDialog();
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {

		super.onComplete(requestUrl, jsonStr);
		map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if (requestUrl.contains("orderList")) {
			// Old rows are dropped before the flag is checked, so an error reply leaves the list
			// empty, not stale.
			data.clear();
			goods.clear();
			all_order.onRefreshComplete();
			if (map.get("flag").equals("success")) {
				// data is a new list object here; MyAdapter reads the field on each call and sees
				// it once the adapter is set.
				data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
				all_order.setAdapter(adapter);
			} else if (map.get("flag").equals("error")) {
				all_order.onRefreshComplete();
				all_order.setAdapter(adapter);
			}
		}
		// contains() is case-sensitive, so "refuseAcceptOrder" does not match the lowercase
		// "acceptOrder" check below, and each action reply runs only its own branch.
		if (requestUrl.contains("refuseAcceptOrder")) {
			if (map.get("flag").equals("success")) {
				showToast(map.get("message").toString());
				// The reload's reply comes back through the orderList branch, which replaces data.
				// The setAdapter on the next line still shows the old list until then.
				m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "2", p+"", this);
				all_order.setAdapter(adapter);
			} else if (map.get("flag").equals("error")) {
				all_order.onRefreshComplete();
				all_order.setAdapter(adapter);
			}
		}
		if (requestUrl.contains("acceptOrder")) {
			if (map.get("flag").equals("success")) {
				showToast(map.get("message").toString());
				m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "2", p+"", this);
				all_order.setAdapter(adapter);
			} else if (map.get("flag").equals("error")) {
				// On an accept error the server message is shown; on a refuse error nothing is
				// shown to the user.
				showToast(map.get("message").toString());
				all_order.onRefreshComplete();
				all_order.setAdapter(adapter);
			}
		}
	}

	/** 
	* 时间戳转换成时间
	* 
	* @param timestampString 为时间戳 
	* @param formats yyyy-MM-dd HH:mm:ss 
	* @return 格式化后的时间
	*/ 
	public String TimeStamp2Date(String timestampString, String formats) { 
		// Seconds are turned into milliseconds for Date; for example, "1600000000" becomes
		// 1600000000000. The text is formatted in the device's default time zone. A non-numeric
		// value throws NumberFormatException.
		Long timestamp = Long.parseLong(timestampString)* 1000; 
		return new SimpleDateFormat(formats).format( 
				new Date(timestamp));
	 }

	public class MyAdapter extends BaseAdapter {
        /**
         * Holder of the row being bound; getView sets it before setStatus and addGoodsList read
         * it.
         */
        MyViewHolder vh;

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_order_list, null);
				vh = new MyViewHolder();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
			} else {
				vh = (MyViewHolder) convertView.getTag();
			}
			// goods must hold this row's goods before addGoodsList runs, since that method reads
			// the shared field.
			goods.clear();
			goods = JSONUtils.parseKeyAndValueToMapList(getItem(position).get("goods_list"));
			setStatus(position);
			addGoodsList(position);
			// The tapped list position is one past the data index, so the order is read from
			// position-1.
			all_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle b = new Bundle();
					b.putString("order_id", data.get(position-1).get("order_id"));
					startActivity(OrderMeanagmentActivity.class,b);
				}
			});
			return convertView;
		}

		/**
		 * 设置状态和按钮
		 */
		private void setStatus(final int position) {
			// Both buttons are made visible and relabelled on every bind, because the row layout
			// is shared with other order screens.
			vh.btn_right.setVisibility(View.VISIBLE);
			vh.btn_left.setVisibility(View.VISIBLE);
			vh.btn_left.setText("拒绝");
			vh.btn_right.setText("接单");
			vh.status.setText("待接单");
			// New listeners are set on every bind, and each one holds the position of this bind. A
			// recycled row therefore acts on the order it shows now, not one it showed before.
			vh.btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both actions ask for confirmation first; only the positive button sends a
					// request, and the negative button just closes the dialog.
					new AlertDialog(getActivity()).builder().setTitle("提示")
							.setMsg("确定拒绝接单吗？")
							.setPositiveButton("拒绝接单", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											//拒绝接单
											m_registerLog.refuseAcceptOrder(data.get(position).get("order_id"), WaitReceiveFragment.this);
										}
									})
							.setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();

				}
			});
			vh.btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//接单
					new AlertDialog(getActivity()).builder().setTitle("提示")
							.setMsg("确定接单吗？")
							.setPositiveButton("接单", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The result arrives in onComplete's acceptOrder
											// branch, which shows the server message and reloads
											// on success.
											m_registerLog.acceptOrder(data.get(position).get("order_id"), WaitReceiveFragment.this);
										}
									})
							.setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();

				}
			});
		}

		/**
         * 添加数据
         */
		void addGoodsList(int position){
			// Removes goods views from the order this recycled row showed before, so they do not
			// pile up.
			if (!vh.order_layout.equals("")) {
				vh.order_layout.removeAllViews();
			}

			for (int i = 0; i < goods.size(); i++) {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_order_item, null);
				vh.im_item = (ImageView) layout.findViewById(R.id.im_item);
				vh.item_tv_name = (TextView) layout.findViewById(R.id.item_tv_name);
				vh.item_tv_date = (TextView) layout.findViewById(R.id.item_tv_date);
				vh.item_tv_price = (TextView) layout.findViewById(R.id.item_tv_price);
				vh.goods_number = (TextView) layout.findViewById(R.id.goods_number);
				imLoader.disPlay(vh.im_item,goods.get(i).get("goods_logo"));
				vh.item_tv_name.setText(goods.get(i).get("goods_name"));
				// Every goods line in an order shows the order's create_time, not a time of its
				// own.
				String strDate = TimeStamp2Date(data.get(position).get("create_time"), "yyyy-MM-dd HH:mm");
				vh.item_tv_date.setText("下单时间:"+strDate);
				vh.item_tv_price.setText(goods.get(i).get("goods_price"));
				vh.goods_number.setText(goods.get(i).get("number"));
				vh.order_layout.addView(layout);
			}
			vh.consignee.setText(data.get(position).get("consignee"));
			// area, street_name and address are joined with no separator between them.
			vh.address.setText(data.get(position).get("area")+ data.get(position).get("street_name")+data.get(position).get("address"));
			vh.price.setText("￥"+data.get(position).get("order_price"));
			// Counts goods entries, not their number values; two entries read "共2件商品".
			vh.order_number.setText("共"+goods.size()+"件商品");
		}

	}
	class MyViewHolder
	{
		@ViewInject(R.id.btn_left)
		TextView btn_left;
		@ViewInject(R.id.btn_right)
		TextView btn_right;
		@ViewInject(R.id.shop_address)
		TextView address;
		@ViewInject(R.id.shop_status)
		TextView status;
		@ViewInject(R.id.shop_consignee)
		TextView consignee;
		@ViewInject(R.id.price)
		TextView price;
		@ViewInject(R.id.shop_number)
		TextView order_number;
		@ViewInject(R.id.order_layout)
		LinearLayout order_layout;
		ImageView im_item;
		TextView item_tv_name;
		TextView item_tv_date;
		TextView item_tv_price;
		TextView goods_number;
	}

}
