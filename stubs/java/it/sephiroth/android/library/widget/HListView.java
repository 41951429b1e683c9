/*
 * Stand-in for it.sephiroth.android.library.widget.HListView (the horizontal list library, served
 * by no registry): a horizontally scrolling row of the adapter's item views, rebuilt when the
 * adapter's data changes, with item clicks, setSelection and smoothScrollToPosition.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AdapterView<ListAdapter> {

    private final LinearLayout mRow;
    private ListAdapter mAdapter;
    // A position to scroll to once the row is laid out; -1 when none.
    private int mPendingPosition = -1;
    private boolean mPendingSmooth;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillRow();
    }

    private void fillRow() {
        mRow.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            final View item = mAdapter.getView(i, null, mRow);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(item, position, mAdapter.getItemId(position));
                }
            });
            mRow.addView(item);
        }
    }

    /**
     * Scrolls so that the item at position starts at the left edge (as far as the row allows).
     */
    public void setSelection(int position) {
        mPendingPosition = position;
        mPendingSmooth = false;
        if (!isLayoutRequested()) {
            scrollToPending();
        }
    }

    /**
     * Scrolls smoothly, and only as far as needed, to bring the item at position into view.
     */
    public void smoothScrollToPosition(int position) {
        mPendingPosition = position;
        mPendingSmooth = true;
        if (!isLayoutRequested()) {
            scrollToPending();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scrollToPending();
    }

    private void scrollToPending() {
        if (mPendingPosition < 0 || getWidth() == 0) {
            return;
        }
        int position = mPendingPosition;
        mPendingPosition = -1;
        if (position >= mRow.getChildCount()) {
            return;
        }
        View item = mRow.getChildAt(position);
        if (!mPendingSmooth) {
            scrollTo(item.getLeft(), 0);
        } else if (item.getLeft() < getScrollX()) {
            smoothScrollTo(item.getLeft(), 0);
        } else if (item.getRight() > getScrollX() + getWidth()) {
            smoothScrollTo(item.getRight() - getWidth(), 0);
        }
    }
}
