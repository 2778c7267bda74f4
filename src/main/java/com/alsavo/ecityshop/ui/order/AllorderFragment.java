/*
 * Shows the merchant's orders in a pull-to-refresh list, one row per order with status, goods,
 * consignee, address and total. Requests go through MRegisterLog.getOrderList with the fragment as
 * callback. onComplete parses the reply and either replaces or extends the data list according to
 * the page counter p, and onError undoes a failed page step. MyAdapter reads the data field on
 * every call, so swapping the list reference shows at once. Tapping a row opens
 * OrderMeanagmentActivity with the order's id.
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
import com.alsavo.ecityshop.utils.ActivityUtils;
import com.alsavo.ecityshop.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 全部订单: every order with its status. Actions are taken in OrderMeanagmentActivity, so rows
 * have no buttons.
 */
public class AllorderFragment extends BaseFgt {
	/**
	 * Status names as OrderMeanagmentActivity shows them, for status 1 to 8.
	 */
	private static final String[] STATUS = { "", "待接单", "待配送", "待收货", "待评价", "已完成", "申请取消", "已取消", "已退货" };

	@ViewInject(R.id.all_order)
	private PullToRefreshListView all_order;

	private List<Map<String, String>> data;
	private MRegisterLog m_registerLog;
	private ImageLoader imLoader;
	/**
	 * Page of the last request: 1 makes the next reply replace the list, higher values make it
	 * append.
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
		imLoader = new ImageLoader(getActivity());
		adapter = new MyAdapter();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads from page 1, so returning from OrderMeanagmentActivity shows the
		// current statuses.
		p = 1;
		m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "1", p + "", this);
	}

	@Override
	protected void requestData() {
		all_order.setEmptyView(View.inflate(getActivity(), R.layout.mine_log, null));
		m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "1", p + "", this);
		all_order.setAdapter(adapter);
		// Pull down reloads page 1, pull up adds the next page.
		all_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				p = 1;
				m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "1", p + "", AllorderFragment.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// p is raised before the request, e.g. from 1 to 2, and onError lowers it again if
				// the request fails.
				m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "1", ++p + "", AllorderFragment.this);
			}
		});
		all_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle b = new Bundle();
				// The list's header row puts the first order at position 1.
				b.putString("order_id", data.get(position - 1).get("order_id"));
				startActivity(OrderMeanagmentActivity.class, b);
			}
		});
	}

	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		// Undoes the pull-up increment so the failed page is requested again next time, e.g. p 3
		// goes back to 2; page 1 is never lowered. The spinner stops in either case.
		if (p > 1) p--;
		all_order.onRefreshComplete();
		removeProgressContent();
		removeProgressDialog();
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		// Other requests' replies also arrive here; only the order list touches the rows, and only
		// a success flag changes data, so a failed reply keeps the rows while the spinner still
		// stops.
		if (requestUrl.contains("orderList")) {
			all_order.onRefreshComplete();
			if ("success".equals(map.get("flag"))) {
				List<Map<String, String>> page = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
				// Page 1 replaces the reference; later pages append, e.g. two pages of 10 give 20
				// rows. The parser returns an ArrayList, so addAll also works on a replaced list.
				if (p == 1) data = page;
				else data.addAll(page);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Keeps no list of its own and reads the fragment's data field on each call, following any
	 * replaced reference.
	 */
	public class MyAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			// ViewUtils fills the holder from its ViewInject ids, and the holder is kept in the
			// view's tag so a recycled row skips the lookups.
			MyViewHolder vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_order_list, null);
				vh = new MyViewHolder();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
			} else {
				vh = (MyViewHolder) convertView.getTag();
			}
			Map<String, String> order = getItem(position);
			// goods_list holds a JSON array as text; unparsable text gives an empty list, so the
			// row shows no goods and 共0件商品.
			List<Map<String, String>> goods = JSONUtils.parseKeyAndValueToMapList(order.get("goods_list"));
			vh.status.setText(statusName(order));
			vh.btn_left.setVisibility(View.GONE);
			vh.btn_right.setVisibility(View.GONE);
			// A recycled row still holds the goods views of the order it showed before.
			vh.order_layout.removeAllViews();
			for (int i = 0; i < goods.size(); i++) {
				// One item_order_item view per goods entry, each carrying the order's create_time,
				// so an order with three goods shows its date three times.
				LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_order_item, null);
				imLoader.disPlay((ImageView) layout.findViewById(R.id.im_item), goods.get(i).get("goods_logo"));
				((TextView) layout.findViewById(R.id.item_tv_name)).setText(goods.get(i).get("goods_name"));
				((TextView) layout.findViewById(R.id.item_tv_date)).setText("下单时间:" + ActivityUtils.getTime(order.get("create_time")));
				((TextView) layout.findViewById(R.id.item_tv_price)).setText(goods.get(i).get("goods_price"));
				((TextView) layout.findViewById(R.id.goods_number)).setText(goods.get(i).get("number"));
				vh.order_layout.addView(layout);
			}
			vh.consignee.setText(order.get("consignee"));
			// The three address parts are joined with no separator.
			vh.address.setText(order.get("area") + order.get("street_name") + order.get("address"));
			vh.price.setText("￥" + order.get("order_price"));
			// Counts goods entries, not quantities: two entries with number 3 and 1 give 共2件商品.
			vh.order_number.setText("共" + goods.size() + "件商品");
			return convertView;
		}
	}

	/**
	 * Status 2 waits for a courier (待抢单) while a delivery is asked for and not yet taken.
	 */
	String statusName(Map<String, String> order) {
		// status must be a decimal string; Integer.valueOf throws on anything else, a missing key
		// included.
		int status = Integer.valueOf(order.get("status"));
		if (status == 2 && "1".equals(order.get("is_need_delivery")) && "0".equals(order.get("delivery_status"))) {
			return "待抢单";
		}
		// Codes outside 1 to 8, such as 0 or 9, give an empty label; 3 gives 待收货, and 2 gives 待配送
		// unless the delivery case above applies.
		return status > 0 && status < STATUS.length ? STATUS[status] : "";
	}

	class MyViewHolder {
		@ViewInject(R.id.shop_consignee)
		TextView consignee;
		@ViewInject(R.id.shop_address)
		TextView address;
		@ViewInject(R.id.shop_status)
		TextView status;
		@ViewInject(R.id.price)
		TextView price;
		@ViewInject(R.id.order_layout)
		LinearLayout order_layout;
		@ViewInject(R.id.shop_number)
		TextView order_number;
		@ViewInject(R.id.btn_left)
		TextView btn_left;
		@ViewInject(R.id.btn_right)
		TextView btn_right;
	}
}
