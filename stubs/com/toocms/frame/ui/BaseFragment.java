// Stand-in for the toocms frame's BaseFragment: inflates the layout, injects views (xUtils), then
// initialized() and requestData(); shows progress, toasts and API errors.
package com.toocms.frame.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.toocms.frame.web.ApiListener;

import java.util.Map;

public abstract class BaseFragment extends Fragment implements ApiListener {
    private ProgressDialog progress;

    protected abstract int getLayoutResId();

    protected abstract void initialized();

    protected abstract void requestData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        ViewUtils.inject(this, view);
        initialized();
        requestData();
        return view;
    }

    @Override
    public void onDestroyView() {
        removeProgressDialog();
        super.onDestroyView();
    }

    protected void showProgressDialog() {
        if (progress == null) {
            progress = new ProgressDialog(getActivity());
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
        // An answer may arrive after the fragment has left its activity.
        if (getActivity() != null) Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    protected void startActivity(Class<?> cls, Bundle extras) {
        Intent i = new Intent(getActivity(), cls);
        if (extras != null) i.putExtras(extras);
        startActivity(i);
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
