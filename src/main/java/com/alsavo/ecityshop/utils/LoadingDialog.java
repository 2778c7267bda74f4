/*
 * A dialog without a title that sets a message in tv_loading_message before showing and stays open
 * on touches outside it.
 */
package com.alsavo.ecityshop.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.alsavo.ecityshop.R;

/**
 * 加载对话框: its content view is R.layout.frame_loading_dialog.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		// requestWindowFeature has to be called before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
	}

	public void showLoadingDialog(String message) {
		((TextView) findViewById(R.id.tv_loading_message)).setText(message);
		show();
	}
}
