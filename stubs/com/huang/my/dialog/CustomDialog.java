// Stand-in for the com.huang.my.dialog library's CustomDialog: a plain Dialog.
package com.huang.my.dialog;

import android.app.Dialog;
import android.content.Context;

public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context);
    }
}
