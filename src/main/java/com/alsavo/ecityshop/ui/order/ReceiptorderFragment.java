/*
 * Shows the orders fetched with status argument "4" as a pull-to-refresh list. Each row lists its
 * goods, consignee, address and total, and rows whose is_need_delivery is 2 get return and
 * sign-for buttons that open a confirmation dialog. Every request goes through MRegisterLog with
 * this fragment as callback, so replies arrive in onComplete or onError, which branch on the
 * request URL. The adapter reads the outer data field directly, so replacing data and calling
 * setAdapter redraws the list. A successful return or sign-for reply triggers a new list request,
 * and the list is rebuilt from its reply.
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

/**
 * 待收货订单
 *
 */
public class ReceiptorderFragment extends BaseFgt {

	@ViewInject(R.id.all_order)
	private PullToRefreshListView all_order;

	/**
	 * Orders parsed from the last successful list reply, one map per order; the field is
	 * reassigned rather than filled in place, so the adapter must read this field and not keep its
	 * own reference.
	 */
	private List<Map<String, String>> data;
	private MRegisterLog m_registerLog;
	private Map<String, String> map;
	ImageLoader imLoader;
	/**
	 * Goods of the row most recently bound by getView; it is overwritten on each bind and read by
	 * addGoodsList right after, so it matches only that row.
	 */
	private List<Map<String, String>> goods;
	/**
	 * Page number sent with every list request; nothing in this class changes it, so it stays 1.
	 */
	private int p = 1;
	MyAdapter adapter;

	@Override
	protected int getLayoutResId() {
		return R.layout.order_all;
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
	public void onResume() {
		super.onResume();
		// Reloads the list each time the fragment resumes, in addition to the request made from
		// requestData.
		m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "4",
				p + "", this);
	}

	@Override
	protected void requestData() {
		// The list shows the inflated mine_log layout while the adapter has no rows.
		all_order.setEmptyView(View.inflate(getActivity(),
				R.layout.mine_log, null));
		m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "4",
				p + "", this);
		all_order.setAdapter(adapter);
		all_order
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {

						m_registerLog.getOrderList(
								Config.getMerchant_ID(getActivity()), "4",
								p + "", ReceiptorderFragment.this);
					}
				});
	}

	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		all_order.onRefreshComplete();
		// Clearing both lists and resetting the adapter empties the list, so a failed request
		// shows the empty view instead of old orders.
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
		// Replies are told apart only by substrings of the request URL, and each matching branch
		// runs.
		if (requestUrl.contains("orderList")) {
			// Data is cleared before the flag is checked, so an "error" reply also leaves the list
			// empty.
			data.clear();
			goods.clear();
			if (map.get("flag").equals("success")) {
				all_order.onRefreshComplete();
				data = JSONUtils
						.parseKeyAndValueToMapList(map.get("data"));
				all_order.setAdapter(adapter);
			} else if (map.get("flag").equals("error")) {
				all_order.onRefreshComplete();
				all_order.setAdapter(adapter);
			}
		}
		if(requestUrl.contains("returnGoods")){
			if (map.get("flag").equals("success")) {
				showToast(map.get("message").toString());
				// The reply to this new request goes through the orderList branch, which ends the
				// refresh state and redraws the rows.
				m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "4",
						p + "", this);
				all_order.setAdapter(adapter);
			} else if (map.get("flag").equals("error")) {
				all_order.onRefreshComplete();
				all_order.setAdapter(adapter);
			}
		}
		if(requestUrl.contains("confirmOrder")){
			if (map.get("flag").equals("success")) {
				showToast(map.get("message").toString());
				m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "4",
						p + "", this);
				all_order.setAdapter(adapter);
			} else if (map.get("flag").equals("error")) {
				all_order.onRefreshComplete();
				all_order.setAdapter(adapter);
			}
		}
	}
	/**
	 * 时间戳转成字符串
	 * 
	 * @param timestampString
	 *            传入时间戳字符串
	 * @param formats
	 *            你想要转的格式：例如：yyyy-MM-dd HH:mm:ss
	 * @return 格式化后的日期字符串
	 */
	public String TimeStamp2Date(String timestampString, String formats) {
		// The timestamp is in seconds and Date takes milliseconds, so "1500000000" becomes
		// 1500000000000. A non-numeric string throws NumberFormatException.
		Long timestamp = Long.parseLong(timestampString) * 1000;
		return new SimpleDateFormat(formats)
				.format(new Date(timestamp));
	}

	public class MyAdapter extends BaseAdapter {
		/**
		 * Holder of the row currently being bound, shared by getView, addGoodsList and setStatus.
		 * The helpers write into whichever holder getView assigned last.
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
			} else
				vh = (MyViewHolder) convertView.getTag();
			// Must run before addGoodsList, which reads goods instead of taking it as a parameter.
			goods = JSONUtils.parseKeyAndValueToMapList(getItem(position).get("goods_list"));
			
			setStatus(data.get(position).get("is_need_delivery"), data.get(position).get("delivery_status"),position);
			
			addGoodsList(position);
			
			// Each bind replaces the list's single click listener. Subtracting one treats the
			// first list row as a non-data row, so list position 1 maps to data index 0, and that
			// order_id is passed to OrderMeanagmentActivity.
			all_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Bundle b = new Bundle();
					b.putString("order_id", data.get(position - 1)
							.get("order_id"));
					startActivity(OrderMeanagmentActivity.class, b);
				}
			});
			
			return convertView;
		}

		// 把商品放在订单里
		void addGoodsList(int position) {
			// Recycled row views still hold goods rows from their previous order, so those are
			// removed before the new goods are added.
			if (!vh.order_layout.equals("")) {// 先清空已有子控件
				vh.order_layout.removeAllViews();
			}
			// Inflates one item_order_item row per goods entry. After the loop, the holder's
			// per-item fields point at the last inflated row only.
			for (int i = 0; i < goods.size(); i++) {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(
						getActivity()).inflate(R.layout.item_order_item,
						null);
				vh.im_item = (ImageView) layout.findViewById(R.id.im_item);
				vh.item_tv_name = (TextView) layout
						.findViewById(R.id.item_tv_name);
				vh.item_tv_date = (TextView) layout
						.findViewById(R.id.item_tv_date);
				vh.item_tv_price = (TextView) layout
						.findViewById(R.id.item_tv_price);
				vh.goods_number = (TextView) layout
						.findViewById(R.id.goods_number);
				imLoader.disPlay(vh.im_item,
						goods.get(i).get("goods_logo"));
				vh.item_tv_name.setText(goods.get(i).get("goods_name"));
				// Every goods row shows the order's create_time, so all rows of one order show the
				// same time.
				String strDate = TimeStamp2Date(data.get(position)
						.get("create_time"), "yyyy-MM-dd HH:mm");
				vh.item_tv_date.setText("下单时间:" + strDate);
				vh.item_tv_price.setText(goods.get(i).get("goods_price"));
				vh.goods_number.setText(goods.get(i).get("number"));
				vh.order_layout.addView(layout);
			}

			vh.consignee.setText(data.get(position).get("consignee"));// 收货人
			vh.address.setText(data.get(position).get("area")
					+ data.get(position).get("street_name")
					+ data.get(position).get("address"));// 地址
			vh.price.setText("￥" + data.get(position).get("order_price"));// 总价
			// Counts goods entries, not the sum of their number values; two entries with number 3
			// each show "共2件商品".
			vh.order_number.setText("共" + goods.size() + "件商品");
		}

		void setStatus(String is_need_delivery,String delivery_status,final int position) {

			// Integer.valueOf throws on null or non-numeric input. Values other than 1 and 2 leave
			// the buttons and status text as the recycled view last had them.
			if (Integer.valueOf(is_need_delivery) == 1) {
				vh.btn_right.setVisibility(View.GONE);
				vh.btn_left.setVisibility(View.GONE);
				vh.status.setText("待收货");
			}
			if (Integer.valueOf(is_need_delivery) == 2) {// 待收货
				vh.btn_right.setVisibility(View.VISIBLE);
				vh.btn_left.setVisibility(View.VISIBLE);
				vh.btn_right.setText("退货");
				vh.btn_left.setText("签收");
				vh.status.setText("待收货");
				vh.btn_right.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog(getActivity()).builder().setTitle("提示")
								.setMsg("确定退货吗？")
								.setPositiveButton("退货",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// data.get(position) is read when the dialog is
												// confirmed, so it uses whichever row is at that
												// position at that moment.
												m_registerLog.returnGoods(data.get(position).get("order_id"),ReceiptorderFragment.this);
												
											}
										})
								.setNegativeButton("取消",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
											}
										}).show();
					}
				});
				vh.btn_left.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog(getActivity()).builder().setTitle("提示")
								.setMsg("确定签收吗？")
								.setPositiveButton("签收",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												m_registerLog.confirmOrder(data.get(position).get("order_id"),ReceiptorderFragment.this);
												
											}
										})
								.setNegativeButton("取消",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
											}
										}).show();
					}
				});
			}
		}
	}

	// 声明控件
	class MyViewHolder {
		@ViewInject(R.id.shop_consignee)
		TextView consignee;
		@ViewInject(R.id.shop_address)
		TextView address;
		@ViewInject(R.id.shop_status)
		TextView status;
		@ViewInject(R.id.price)
		TextView price;
		// 订单
		@ViewInject(R.id.order_layout)
		LinearLayout order_layout;
		@ViewInject(R.id.shop_number)
		TextView order_number;
		@ViewInject(R.id.btn_left)
		TextView btn_left;
		@ViewInject(R.id.btn_right)
		TextView btn_right;

		/**
		 * These point at views inside the last goods row inflated by addGoodsList, not at views in
		 * the injected order layout.
		 */
		ImageView im_item;
		TextView item_tv_name;
		TextView item_tv_date;
		TextView item_tv_price;
		TextView goods_number;
	}
}
