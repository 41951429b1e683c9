/*
 * Stand-in for zrc.widget.ZrcListView (the pull-to-refresh list library, served by no registry):
 * a ListView that runs its refresh and load-more listeners and shows their state in a header
 * above its first row and a footer below its last row.
 */
package zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * refresh() (or pulling the list down from its top past 60dp when a header is set) runs the
 * refresh listener and shows "刷新中..." until setRefreshSuccess/setRefreshFail. After
 * startLoadMore, reaching the last row runs the load-more listener once, then again only after
 * setLoadMoreSuccess or another startLoadMore; stopLoadMore turns load-more off. No load-more runs
 * while a refresh is open. Positions given to the item listeners are adapter positions, and
 * getAdapter returns the adapter that was set.
 */
public class ZrcListView extends ListView {

    public interface OnStartListener {
        void onStart();
    }

    public interface OnItemClickListener {
        void onItemClick(ZrcListView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ZrcListView parent, View view, int position, long id);
    }

    private static final int PULL_DISTANCE_DP = 60;
    private static final long STATE_SHOW_MS = 800;

    private SimpleHeader mHeader;
    private SimpleFooter mFooter;
    private OnStartListener mRefreshListener;
    private OnStartListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadMoreEnabled;
    private boolean mLoadingMore;
    private int mTopInAnim;
    private int mBottomInAnim;
    private int mLastFirst = -1;
    private int mLastLast = -1;
    private int mLastCount = -1;
    private int mBasePaddingTop;
    private int mBasePaddingBottom;
    private float mDownY = -1;
    private boolean mPulled;

    public ZrcListView(Context context) {
        this(context, null);
    }

    public ZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBasePaddingTop = getPaddingTop();
        mBasePaddingBottom = getPaddingBottom();
    }

    public void setHeadable(SimpleHeader header) {
        mHeader = header;
        updateState();
    }

    public void setFootable(SimpleFooter footer) {
        mFooter = footer;
        updateState();
    }

    public void setItemAnimForTopIn(int animRes) {
        mTopInAnim = animRes;
    }

    public void setItemAnimForBottomIn(int animRes) {
        mBottomInAnim = animRes;
    }

    public void setOnRefreshStartListener(OnStartListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreStartListener(OnStartListener listener) {
        mLoadMoreListener = listener;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(ZrcListView.this, view, position, id);
            }
        });
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        if (listener == null) {
            super.setOnItemLongClickListener(null);
            return;
        }
        super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return listener.onItemLongClick(ZrcListView.this, view, position, id);
            }
        });
    }

    /**
     * Runs the refresh listener now, also when a refresh is already open.
     */
    public void refresh() {
        removeCallbacks(mHideHeader);
        mRefreshing = true;
        showHeader("刷新中...");
        if (mRefreshListener != null) {
            mRefreshListener.onStart();
        }
    }

    public void setRefreshSuccess() {
        endRefresh("刷新成功");
    }

    public void setRefreshFail() {
        endRefresh("刷新失败");
    }

    public void startLoadMore() {
        mLoadMoreEnabled = true;
        mLoadingMore = false;
        updateState();
        checkLoadMoreLater();
    }

    public void stopLoadMore() {
        mLoadMoreEnabled = false;
        mLoadingMore = false;
        updateState();
    }

    public void setLoadMoreSuccess() {
        mLoadingMore = false;
        checkLoadMoreLater();
    }

    private void endRefresh(String text) {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        showHeader(text);
        removeCallbacks(mHideHeader);
        postDelayed(mHideHeader, STATE_SHOW_MS);
        checkLoadMoreLater();
    }

    private final Runnable mHideHeader = new Runnable() {
        @Override
        public void run() {
            showHeader("");
        }
    };

    private final Runnable mCheckLoadMore = new Runnable() {
        @Override
        public void run() {
            ListAdapter adapter = getAdapter();
            if (mLoadMoreEnabled && !mLoadingMore && !mRefreshing && mLoadMoreListener != null
                    && adapter != null && adapter.getCount() > 0 && getChildCount() > 0
                    && !isLayoutRequested() && getLastVisiblePosition() >= adapter.getCount() - 1
                    && isShown() && getGlobalVisibleRect(new Rect())) {
                mLoadingMore = true;
                mLoadMoreListener.onStart();
            }
        }
    };

    // Checked after the current layout or event, never inside it. A pending layout checks again
    // through onScrollChanged.
    private void checkLoadMoreLater() {
        removeCallbacks(mCheckLoadMore);
        post(mCheckLoadMore);
    }

    private void showHeader(String text) {
        if (mHeader != null) {
            mHeader.setText(text);
        }
        updateState();
    }

    // The header takes room above the first row while it has text, the footer below the last row
    // while load-more is on.
    private void updateState() {
        int top = mBasePaddingTop;
        if (mHeader != null && mHeader.length() > 0) {
            top += stateHeight(mHeader);
        }
        int bottom = mBasePaddingBottom;
        if (mFooter != null && mLoadMoreEnabled) {
            bottom += stateHeight(mFooter);
        }
        if (top != getPaddingTop() || bottom != getPaddingBottom()) {
            setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
        }
        invalidate();
    }

    private int stateHeight(View v) {
        int width = getWidth();
        v.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return v.getMeasuredHeight();
    }

    private void drawState(Canvas canvas, View v, int top) {
        v.layout(0, 0, getWidth(), stateHeight(v));
        int save = canvas.save();
        canvas.translate(0, top);
        v.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int children = getChildCount();
        if (mHeader != null && mHeader.length() > 0 && getFirstVisiblePosition() == 0) {
            int bottom = children > 0 ? getChildAt(0).getTop() : getPaddingTop();
            drawState(canvas, mHeader, bottom - stateHeight(mHeader));
        }
        ListAdapter adapter = getAdapter();
        if (mFooter != null && mLoadMoreEnabled && children > 0 && adapter != null
                && getLastVisiblePosition() >= adapter.getCount() - 1) {
            drawState(canvas, mFooter, getChildAt(children - 1).getBottom());
        }
    }

    // AbsListView calls this after every layout and scroll of its rows.
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        ListAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();
        if (count == mLastCount && getChildCount() > 0) {
            if (first < mLastFirst) {
                animateIn(getChildAt(0), mTopInAnim);
            }
            if (last > mLastLast) {
                animateIn(getChildAt(getChildCount() - 1), mBottomInAnim);
            }
        }
        mLastFirst = first;
        mLastLast = last;
        mLastCount = count;
        checkLoadMoreLater();
    }

    private void animateIn(View child, int animRes) {
        if (animRes != 0) {
            child.startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
        }
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mHeader != null && !mRefreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = atTop() ? ev.getY() : -1;
                    mPulled = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    boolean pulled = mDownY >= 0
                            && ev.getY() - mDownY > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                    if (pulled != mPulled) {
                        mPulled = pulled;
                        showHeader(pulled ? "松开刷新" : "");
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mDownY = -1;
                    if (mPulled) {
                        mPulled = false;
                        refresh();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mDownY = -1;
                    if (mPulled) {
                        mPulled = false;
                        showHeader("");
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
