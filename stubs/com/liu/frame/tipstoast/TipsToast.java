// Stand-in for the com.liu.frame library's TipsToast: a plain Toast.
package com.liu.frame.tipstoast;

import android.content.Context;
import android.widget.Toast;

public class TipsToast {
    public static Toast makeText_2(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
