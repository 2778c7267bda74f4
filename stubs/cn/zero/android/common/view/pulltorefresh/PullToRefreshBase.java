// Stand-in for the cn.zero common library's PullToRefreshBase: a view that refreshes when pulled down
// at its top (and, for an OnRefreshListener2, when pulled up at its bottom).
package cn.zero.android.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T refreshableView;
    protected final TextView hint; // the pull indicator, placed by the subclass
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private final float threshold;
    private float startY;
    private boolean fromTop, fromBottom, refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        threshold = 60 * density;
        hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        hint.setVisibility(GONE);
    }

    protected abstract T createRefreshableView(Context context);

    /** Whether the content can still scroll in the direction (-1 up, 1 down). */
    protected abstract boolean canScroll(int direction);

    public void setOnRefreshListener(OnRefreshListener<T> l) {
        listener = l;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> l) {
        listener2 = l;
    }

    public void onRefreshComplete() {
        refreshing = false;
        hint.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - startY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                fromTop = !canScroll(-1);
                fromBottom = !canScroll(1);
                break;
            case MotionEvent.ACTION_MOVE:
                if (fromTop && dy > 0 && !refreshing) {
                    hint.setText(dy > threshold ? "松开刷新" : "下拉刷新");
                    hint.setVisibility(VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (fromTop && dy > threshold && (listener != null || listener2 != null)) {
                    refreshing = true;
                    hint.setText("正在刷新...");
                    if (listener2 != null) listener2.onPullDownToRefresh(this);
                    else listener.onRefresh(this);
                } else if (fromBottom && dy < -threshold && listener2 != null) {
                    listener2.onPullUpToRefresh(this);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing) hint.setVisibility(GONE);
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }
}
