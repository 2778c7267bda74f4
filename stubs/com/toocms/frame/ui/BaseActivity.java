// Stand-in for the toocms frame's BaseActivity: sets the layout, injects views (xUtils), then
// initialized() and requestData(); shows progress, toasts and API errors.
package com.toocms.frame.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.toocms.frame.tool.AppManager;
import com.toocms.frame.web.ApiListener;

import java.util.Map;

public abstract class BaseActivity extends FragmentActivity implements ApiListener, View.OnClickListener {
    private ProgressDialog progress;

    protected abstract int getLayoutResId();

    protected abstract void initialized();

    protected abstract void requestData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(getLayoutResId());
        ViewUtils.inject(this);
        initialized();
        requestData();
    }

    @Override
    protected void onDestroy() {
        removeProgressDialog();
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected void showProgressDialog() {
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setMessage("加载中...");
        }
        progress.show();
    }

    protected void removeProgressDialog() {
        if (progress != null) progress.dismiss();
    }

    // The frame's in-page loading view is not rebuilt; nothing to remove.
    protected void removeProgressContent() {
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    // The icon is left out: the tip shows as a plain toast.
    protected void showTips(int icon, String text) {
        showToast(text);
    }

    protected void startActivity(Class<?> cls, Bundle extras) {
        startActivity(intent(cls, extras));
    }

    protected void startActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(intent(cls, extras), requestCode);
    }

    private Intent intent(Class<?> cls, Bundle extras) {
        Intent i = new Intent(this, cls);
        if (extras != null) i.putExtras(extras);
        return i;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        removeProgressDialog();
    }

    @Override
    public void onError(String requestUrl, Map<String, String> error) {
        removeProgressDialog();
        if (error.get("message") != null) showToast(error.get("message"));
    }
}
