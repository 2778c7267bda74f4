// Stand-in for the baoyz SwipeMenuListView library's BaseSwipListAdapter: says which rows may be swiped.
package com.baoyz.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
