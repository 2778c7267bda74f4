// Stand-in for the cn.zero common library's RoundedImageView: a plain ImageView.
package cn.zero.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {
    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
