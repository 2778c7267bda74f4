/*
 * Shows one message category as a paged pull-to-refresh list and opens a message's detail on tap.
 * The category comes from the type extra, which NewsActivity sends as 1 for system and 2 for order
 * messages, and every messageList request carries it with a page number. The refresh listeners,
 * onComplete and onError share page: the first load and pull-down ask for page 1, pull-up asks for
 * the next page, and a failed pull-up steps back.
 */
package com.alsavo.ecityshop.ui.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.adapter.NewsListviewAdapter;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.http.Message;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 描述：消息中心详细列表
 */
public class NewDetailActivity extends BaseAty {
	private ArrayList<Map<String, String>> list;
	@ViewInject(R.id.pulllist)
	private PullToRefreshListView pulllist;
	@ViewInject(R.id.mine_news_back)
	private ImageView mine_news_back;
	@ViewInject(R.id.actionbar_title)
	private TextView actionbar_title;
	private NewsListviewAdapter adapter;
	private String type;// 用于区分是系统通知还是订单数据
	private Message message;
	private int page = 1;

	@Override
	protected int getLayoutResId() {
		return R.layout.mine_newdetailaty;
	}

	@Override
	protected void initialized() {
		type = this.getIntent().getStringExtra("type");
		// type must be a decimal string; a value other than 1 or 2 leaves the title as the layout
		// sets it.
		switch (Integer.parseInt(type)) {
		case 1:
			actionbar_title.setText("系统消息");
			break;
		case 2:
			actionbar_title.setText("订单消息");
			break;
		}
		message = new Message();
		list = new ArrayList<Map<String, String>>();
		adapter = new NewsListviewAdapter(this, list);
		// The list shows this view while the adapter has no rows.
		View view = View.inflate(this, R.layout.mine_log, null);
		pulllist.setEmptyView(view);
		pulllist.setAdapter(adapter);
		setUp();
	}

	// 监听
	private void setUp() {
		pulllist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle options = new Bundle();
				// position is one more than the list index, so the first data row arrives as
				// position 1. The message id travels under the key type, which
				// NewsMeanagmentActivity reads back as its message_id.
				options.putString("type", list.get(position - 1).get("message_id"));
				startActivity(NewsMeanagmentActivity.class, options);
			}
		});
		pulllist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("main", "onPullDownToRefresh");
				// Pull-down goes back to page 1, so the next pull-up asks page 2.
				page = 1;
				message.messageList(Config.getMerchant_ID(NewDetailActivity.this), type, "1", NewDetailActivity.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("main", "onPullUpToRefresh");
				// Example: with pages 1 and 2 shown, page becomes 3 and "3" is sent; if that
				// request fails, onError sets it back to 2.
				page++;
				message.messageList(Config.getMerchant_ID(NewDetailActivity.this), type, page + "", NewDetailActivity.this);
			}
		});
		mine_news_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewDetailActivity.this.finish();

			}
		});
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// 判断回调
		if (requestUrl.contains("messageList")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if ("success".equals(map.get("flag"))) {
				// Only a success flag stops the refresh animation here; failed requests stop it in
				// onError.
				pulllist.onRefreshComplete();
				// Page 1 replaces the whole list; a later page is appended to what is shown.
				if (page == 1) list = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
				else list.addAll(JSONUtils.parseKeyAndValueToMapList(map.get("data")));
				// Called in both branches. After page 1 the field holds a new list; after a later
				// page it is the same list with rows appended.
				adapter.setNotify(list);

			}
		}

	}

	// 错误回调
	@Override
	public void onError(String requestUrl, Map<String, String> error) {

		// Handles every failed request from this screen: it shows the server message, removes both
		// progress views and stops the refresh animation.
		showTips(R.drawable.error, error.get("message"));
		removeProgressContent();
		removeProgressDialog();
		pulllist.onRefreshComplete();
		// A failed pull-up keeps the last page shown, so the next pull-up asks it again.
		if (page > 1) page--;
	}

	@Override
	protected void requestData() {
		showProgressDialog();
		// The first load sends page, which is still 1 at this point.
		message.messageList(Config.getMerchant_ID(this), type, page + "", this);
	}
}
