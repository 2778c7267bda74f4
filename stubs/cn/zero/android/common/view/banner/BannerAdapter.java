// Stand-in for the cn.zero common library's BannerAdapter: the pages of a SliderBanner.
package cn.zero.android.common.view.banner;

import android.view.LayoutInflater;
import android.view.View;

public abstract class BannerAdapter {
    public abstract View getView(LayoutInflater layoutInflater, int position);

    public abstract int getCount();
}
