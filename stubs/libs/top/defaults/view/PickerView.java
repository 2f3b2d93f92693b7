/* Stand-in for PickerView (top.defaults.view), which no registry serves: only what this app calls. */
package top.defaults.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A wheel of text items, five rows tall, with the selected item in the middle row between two
 * lines. Dragging moves the selection row by row; a tap on a row selects it. The listener hears
 * of a new selection when the finger lifts.
 */
public class PickerView extends View {

    private static final int VISIBLE_ROWS = 5;

    private Adapter mAdapter;
    private int mSelectedPosition;
    private OnSelectedItemChangedListener mListener;

    private final Paint mTextPaint = new Paint();
    private final Paint mSelectedTextPaint = new Paint();
    private final Paint mLinePaint = new Paint();
    private final int mRowHeight;
    private final int mTouchSlop;
    /**
     * How far the rows are dragged from their rest position, in pixels.
     */
    private float mOffsetY;
    private float mDownY;
    private float mLastY;
    private int mPositionAtDown;
    private boolean mDragging;

    /**
     * An item of the wheel. The app's adapters return null items and give the text by getText.
     */
    public interface PickerItem {
        String getText();
    }

    /**
     * The items of the wheel.
     */
    public abstract static class Adapter {
        public abstract int getItemCount();

        public abstract PickerItem getItem(int index);

        public String getText(int index) {
            PickerItem item = getItem(index);
            return item == null ? null : item.getText();
        }
    }

    public interface OnSelectedItemChangedListener {
        void onSelectedItemChanged(PickerView pickerView, int previousPosition, int selectedItemPosition);
    }

    public PickerView(Context context) {
        this(context, null);
    }

    /**
     * The stub passes attrs only to View and reads none of its own XML attributes, so the text
     * size, text colours, line colour, row height and five-row height are fixed here, whereas the
     * library's PickerView lets layouts set such options through its own pv_ attributes.
     */
    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(0xFF999999);
        mSelectedTextPaint.set(mTextPaint);
        mSelectedTextPaint.setColor(Color.BLACK);
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        mRowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sets the items and selects the first.
     */
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        mSelectedPosition = 0;
        mOffsetY = 0;
        invalidate();
    }

    /**
     * Selects an item without telling the listener. Positions outside the items are ignored.
     */
    public void setSelectedItemPosition(int position) {
        if (mAdapter != null && position >= 0 && position < mAdapter.getItemCount()) {
            mSelectedPosition = position;
            mOffsetY = 0;
            invalidate();
        }
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    public void setOnSelectedItemChangedListener(OnSelectedItemChangedListener listener) {
        mListener = listener;
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mRowHeight * VISIBLE_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - mRowHeight / 2f, getWidth(), centerY - mRowHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mRowHeight / 2f, getWidth(), centerY + mRowHeight / 2f, mLinePaint);
        int count = getCount();
        int half = VISIBLE_ROWS / 2 + 1;
        for (int i = mSelectedPosition - half; i <= mSelectedPosition + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            String text = mAdapter.getText(i);
            if (text == null) {
                continue;
            }
            Paint paint = i == mSelectedPosition ? mSelectedTextPaint : mTextPaint;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float rowCenterY = centerY + (i - mSelectedPosition) * mRowHeight + mOffsetY;
            canvas.drawText(text, centerX, rowCenterY - (metrics.ascent + metrics.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getCount();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                mPositionAtDown = mSelectedPosition;
                mDragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                mOffsetY += event.getY() - mLastY;
                mLastY = event.getY();
                // Each half row dragged past the middle moves the selection by one item.
                while (mOffsetY > mRowHeight / 2f && mSelectedPosition > 0) {
                    mSelectedPosition--;
                    mOffsetY -= mRowHeight;
                }
                while (mOffsetY < -mRowHeight / 2f && mSelectedPosition < count - 1) {
                    mSelectedPosition++;
                    mOffsetY += mRowHeight;
                }
                mOffsetY = Math.max(-mRowHeight / 2f, Math.min(mRowHeight / 2f, mOffsetY));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging && event.getActionMasked() == MotionEvent.ACTION_UP && count > 0) {
                    int tapped = mSelectedPosition + Math.round((event.getY() - getHeight() / 2f) / mRowHeight);
                    mSelectedPosition = Math.max(0, Math.min(count - 1, tapped));
                    performClick();
                }
                mOffsetY = 0;
                invalidate();
                if (mSelectedPosition != mPositionAtDown && mListener != null) {
                    mListener.onSelectedItemChanged(this, mPositionAtDown, mSelectedPosition);
                }
                return true;
            default:
                return true;
        }
    }
}
