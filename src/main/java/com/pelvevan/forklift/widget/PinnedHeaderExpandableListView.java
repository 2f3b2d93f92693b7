package com.pelvevan.forklift.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that draws a header for the first visible group on top of the list. The
 * header view comes from the listener and is refilled for that group on every draw; the next
 * group's row pushes it up as it scrolls in. The header only draws; touches go to the list.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    private OnHeaderUpdateListener mHeaderUpdateListener;
    private View mHeaderView;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes the header view from the listener at once; null removes the header.
     */
    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        mHeaderUpdateListener = listener;
        mHeaderView = listener != null ? listener.getPinnedHeader() : null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (mHeaderView == null || getChildCount() == 0 || adapter == null || adapter.getGroupCount() == 0) {
            return;
        }
        int firstVisiblePos = getFirstVisiblePosition();
        int groupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
        if (groupPos < 0) {
            return;
        }
        mHeaderUpdateListener.updatePinnedHeader(mHeaderView, groupPos);

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int headerHeight = mHeaderView.getMeasuredHeight();
        mHeaderView.layout(0, 0, width, headerHeight);

        int offset = 0;
        if (groupPos + 1 < adapter.getGroupCount()) {
            int nextGroupIndex = getFlatListPosition(getPackedPositionForGroup(groupPos + 1)) - firstVisiblePos;
            if (nextGroupIndex >= 0 && nextGroupIndex < getChildCount()) {
                int nextTop = getChildAt(nextGroupIndex).getTop() - getPaddingTop();
                if (nextTop < headerHeight) {
                    offset = nextTop - headerHeight;
                }
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mHeaderView.draw(canvas);
        canvas.restore();
    }
}
