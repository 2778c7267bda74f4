/*
 * Sends a feedback text and a contact entry through MFeedback.addFeedback, then closes on success.
 * initialized creates mfeed, then finds the views, then attaches listeners; the listeners rely on
 * this order because they read those fields. The addFeedback reply either shows the server's
 * message and finishes, or shows a fixed failure toast.
 */
package com.alsavo.ecityshop.ui.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavo.ecityshop.utils.JSONUtils;

import com.liu.frame.tipstoast.TipsToast;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.http.MFeedback;
import com.alsavo.ecityshop.ui.BaseAty;

import java.util.Map;

/**
 * 描述：意见反馈
 */
public class OpinionActivity extends BaseAty {
	private EditText edit_content,ed_opphone;
	private ImageView mine_opinion_back;
	private TextView btn_tijiao;

	private MFeedback mfeed;
	private void initview() {
		// Views are looked up by id here rather than injected, so this must run before
		// initliListener uses them.
		mine_opinion_back = (ImageView) findViewById(R.id.mine_opinion_back);
		edit_content = (EditText) findViewById(R.id.edit_content);
		ed_opphone = (EditText) findViewById(R.id.ed_opphone);
		btn_tijiao = (TextView) findViewById(R.id.btn_tijiao);

	}

	private void initliListener() {
		btn_tijiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both inputs are trimmed and passed contact first, then content; nothing here
				// checks them for emptiness before sending.
				m_content = edit_content.getText().toString().trim();
				m_contact = ed_opphone.getText().toString().trim();
				mfeed.addFeedback(m_contact, m_content, OpinionActivity.this);

			}

		});

		mine_opinion_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OpinionActivity.this.finish();

			}
		});
	}

	private String m_content;
	private String m_contact;

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		if (requestUrl.contains("addFeedback")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if (map.get("flag").equals("success")) {
				// The server's message text is shown before the screen closes.
				TipsToast.makeText_2(this, map.get("message"), Toast.LENGTH_SHORT)
						.show();
				OpinionActivity.this.finish();
			} else {
				// Any flag other than success keeps the screen open with the entered text intact.
				TipsToast.makeText_2(this, "意见反馈失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.mine_opinion;
	}

	@Override
	protected void initialized() {
		mfeed = new MFeedback();
		initview();
		initliListener();
	}

	@Override
	protected void requestData() {
		
	}
}
