/*
 * Order home page: a ViewPager of eight order-list fragments under tab titles, with a tab strip
 * fed by per-status data from getOrderStatus. initialized builds the titles and fragments in
 * matching order, and onActivityCreated attaches the adapter. Both requestData and onResume
 * request the order status. onComplete hands the parsed data map, together with the pager, to the
 * tab strip, and onError only clears the progress views.
 */
package com.alsavo.ecityshop.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.zero.android.common.view.PagerSlidingTabStrip;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.http.MRegisterLog;
import com.alsavo.ecityshop.ui.BaseFgt;
import com.alsavo.ecityshop.ui.order.AllorderFragment;
import com.alsavo.ecityshop.ui.order.CanceledFragment;
import com.alsavo.ecityshop.ui.order.CancelorderFragment;
import com.alsavo.ecityshop.ui.order.DeliveryorderFragment;
import com.alsavo.ecityshop.ui.order.ReceiptorderFragment;
import com.alsavo.ecityshop.ui.order.ReceivedFragment;
import com.alsavo.ecityshop.ui.order.ReturnorderFragment;
import com.alsavo.ecityshop.ui.order.WaitReceiveFragment;
import com.alsavo.ecityshop.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订单主页
 *
 * @ClassName IndexorderFragment 
 */
public class IndexorderFragment extends BaseFgt {
	public IndexorderFragment() {
	}
	
	MyAdapter adapter;
	private List<String> titles;
	private ArrayList<Fragment> fragmentList;
	@ViewInject(R.id.viewpager) private ViewPager mPager;
	@ViewInject(R.id.viewpager_title) PagerSlidingTabStrip order_psts_title;
	private MRegisterLog m_registerLog;
	Map<String, String> map;
	private Map<String, String> data;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.index_order;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Uses the adapter built in initialized, where the titles and fragments are filled.
		mPager.setAdapter(adapter);
	}
	
	@Override
	protected void initialized() {
		m_registerLog = new MRegisterLog();
		// Uses the child fragment manager because the pages are nested inside this fragment.
		adapter = new MyAdapter(getChildFragmentManager());
		titles=new ArrayList<String>();
		
		titles.add("全部");
		titles.add("待接单");
		titles.add("待配送");
		titles.add("待收货");
		titles.add("待取消");
		titles.add("已签收");
		titles.add("已取消");
		titles.add("已退货");

		// The fragments must be added in the same order as titles, since both are read by
		// position; for example, position 1 pairs 待接单 with WaitReceiveFragment.
		fragmentList = new ArrayList<Fragment>();
		AllorderFragment allorderFragment = new AllorderFragment();
		WaitReceiveFragment waitReceiveFragment=new WaitReceiveFragment();
		DeliveryorderFragment deliveryorderFragment = new DeliveryorderFragment();
		ReceiptorderFragment receiptorderFragment=new ReceiptorderFragment();
		ReceivedFragment receivedFragment=new ReceivedFragment();
		CancelorderFragment cancelorderFragment=new CancelorderFragment();
		CanceledFragment canceledFragment=new CanceledFragment();
		ReturnorderFragment returnorderFragment = new ReturnorderFragment();
		
		fragmentList.add(allorderFragment);
		fragmentList.add(waitReceiveFragment);
		fragmentList.add(deliveryorderFragment);
		fragmentList.add(receiptorderFragment);
		fragmentList.add(cancelorderFragment);
		fragmentList.add(receivedFragment);
		fragmentList.add(canceledFragment);
		fragmentList.add(returnorderFragment);
	}
	
	@Override
	protected void requestData() {
		m_registerLog.getOrderStatus(Config.getMerchant_ID(getActivity()), this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Requesting again on each resume refreshes the tab data after returning from other
		// screens.
		m_registerLog.getOrderStatus(Config.getMerchant_ID(getActivity()), this);
	}
	
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// The reply is parsed before the URL is checked, and a reply with no "flag" throws at the
		// equals call.
		map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if (requestUrl.contains("getOrderStatus") && map.get("flag").equals("success")) {
			data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
			// Passes the status map to the tab strip together with the pager, so the tabs are
			// bound only after a successful reply.
			order_psts_title.setViewPager(mPager, data);
		}
	}

	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		// On failure only the progress views are removed; the tabs keep whatever data they last
		// showed.
		removeProgressContent();
		removeProgressDialog();
	}
	
	class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			// The count comes from titles, so fragmentList must be at least as long, or getItem
			// throws for the extra positions.
			return titles.size();
		}

	}
	
}
