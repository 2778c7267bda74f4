// Stand-in for the toocms frame's AlertDialog: a chained builder over android.app.AlertDialog.
package com.toocms.frame.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog {
    private final android.app.AlertDialog.Builder builder;

    public AlertDialog(Context context) {
        builder = new android.app.AlertDialog.Builder(context);
    }

    public AlertDialog builder() {
        return this;
    }

    public AlertDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public AlertDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener l) {
        builder.setPositiveButton(text, wrap(l));
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener l) {
        builder.setNegativeButton(text, wrap(l));
        return this;
    }

    public void show() {
        builder.show();
    }

    // The button pressed is handed on as the clicked view.
    private static DialogInterface.OnClickListener wrap(final View.OnClickListener l) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (l != null) l.onClick(((android.app.AlertDialog) d).getButton(which));
            }
        };
    }
}
