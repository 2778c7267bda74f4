/*
 * Shows a merchant's returned orders in a pull-to-refresh list. onResume, requestData and each
 * pull gesture all call MRegisterLog.getOrderList with the merchant id, the fixed "8" and page p,
 * passing this fragment as the callback. onComplete parses the JSON reply into the data list and
 * sets the adapter again so the list redraws. For each row, MyAdapter parses that order's
 * goods_list into the shared goods field and then fills a recycled MyViewHolder from it.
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

public class ReturnorderFragment extends BaseFgt {
	
	@ViewInject(R.id.all_order)
	private PullToRefreshListView all_order;

	MyAdapter adapter;
	private List<Map<String, String>> data;
	private List<Map<String, String>> goods;

	private MRegisterLog m_registerLog;

	private Map<String, String> map;

	private ImageLoader imLoader;
	
	/**
	 * Page number sent with every list request; nothing in this class changes it, so each request
	 * asks for page 1.
	 */
	private int p = 1;
	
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
		// Reloads the list each time the fragment comes back to the foreground, so a return from
		// the order detail screen shows fresh data.
		m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "8", p+"", this);
	}
	@Override
	protected void requestData() {

		// The empty view appears whenever the adapter reports zero rows, which is the case until
		// the first successful reply fills data.
		all_order.setEmptyView(View.inflate(getActivity(), R.layout.mine_log, null));
		m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "8", p+"", this);
		// The adapter is attached before any data arrives; getCount reads data.size(), which is 0
		// at this point.
		all_order.setAdapter(adapter);
		all_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()),"8", p+"",
						ReturnorderFragment.this);
			}
		});
	}

	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		all_order.onRefreshComplete();
		removeProgressContent();
		removeProgressDialog();
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {

		super.onComplete(requestUrl, jsonStr);
		map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		// Only replies whose URL contains "orderList" update the list; other replies are parsed
		// and then ignored.
		if (requestUrl.contains("orderList")) {
			all_order.onRefreshComplete();
			if (map.get("flag").equals("success")) {
				all_order.onRefreshComplete();
				// This replaces the data list rather than filling it. MyAdapter reads the field on
				// every call, so setting the adapter again on the next line makes the list show
				// the new orders.
				data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
				all_order.setAdapter(adapter);
				
			} else if (map.get("flag").equals("error")) {
				all_order.onRefreshComplete();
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
		// The server value is in seconds and Date expects milliseconds, so "1500000000" becomes
		// 1500000000000. A null or non-numeric string throws NumberFormatException.
		Long timestamp = Long.parseLong(timestampString)* 1000; 
		return new SimpleDateFormat(formats).format( 
				new Date(timestamp));
	 }

	public class MyAdapter extends BaseAdapter {
        /**
         * Shared holder for the row being bound: getView sets it, and setStatus and addGoodsList
         * then write through it, so those two must run after it is assigned.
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
            // goods is shared state. It must hold this row's goods before addGoodsList runs,
            // because that method reads the field and not the order map.
            goods = JSONUtils.parseKeyAndValueToMapList(getItem(position).get("goods_list"));
			setStatus();
			addGoodsList(position);
			// The list position is one past the index into data, so the click handler subtracts 1
			// to find the tapped order.
			all_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle b = new Bundle();
					b.putString("order_id", data.get(position-1).get("order_id"));
					startActivity(OrderMeanagmentActivity.class, b);
				}
			});
			return convertView;
		}
		/**
		 * 添加数据
		 */
		void addGoodsList(int position){
			// Clears goods views left over from the last order this recycled row showed; otherwise
			// new goods would be added after the old ones.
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
				// The order time comes from the order, not from the goods item, so every goods
				// line in a row shows the same date.
				String strDate = TimeStamp2Date(data.get(position).get("create_time"), "yyyy-MM-dd HH:mm");
				vh.item_tv_date.setText("下单时间:"+strDate);
				vh.item_tv_price.setText(goods.get(i).get("goods_price"));
				vh.goods_number.setText(goods.get(i).get("number"));
				vh.order_layout.addView(layout);
			}
			vh.consignee.setText(data.get(position).get("consignee"));
			// The three address parts are joined with no separator between them.
			vh.address.setText(data.get(position).get("area")+ data.get(position).get("street_name")+data.get(position).get("address"));
			vh.price.setText("￥"+data.get(position).get("order_price"));
			// Shows the number of goods lines, not the sum of their quantities; for three entries
			// in goods_list it reads "共3件商品".
			vh.order_number.setText("共"+goods.size()+"件商品");
		}

		/**
		 * 设置状态
		 */
		void setStatus(){
			vh.status.setText("已退货");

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
