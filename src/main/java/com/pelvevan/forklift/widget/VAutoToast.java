/*
 * Shows a top-anchored toast with an optional icon and spaces out back-to-back calls. show(String,
 * int) works out a delay from one static timestamp shared by every instance, then posts a task on
 * the main looper that shows the toast and sets its text. When the earlier toast is still inside
 * its window, that task cancels it and re-inflates the layout first. cancel drops pending tasks
 * and clears the timestamp.
 */
package com.pelvevan.forklift.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevan.forklift.R;

public class VAutoToast extends Toast {

    private static final int MIN_DURATION_MILLISECOND = 1200;

    private TextView mTextView;

    private ImageView mImageView;

    private final Handler mHandler;

    /**
     * Time the latest scheduled toast is due to appear; 0 means none, so the next show starts at
     * once without rebuilding.
     */
    private static long mLastShowTime = 0;

    private static final int mPadding = 28;

    private final Context mTContext;

    public VAutoToast(Context context) {
        super(context);
        mTContext = context;
        init();
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void show() {
        super.show();
    }

    @SuppressLint("InflateParams")
    private void init() {
        View layout = LayoutInflater.from(mTContext).inflate(R.layout.toast, null);
        mTextView = layout.findViewById(R.id.toast_text);
        mImageView = layout.findViewById(R.id.toast_icon);
        // Places the toast 60 px below the action-bar height, measured from the top of the screen.
        int y = (int) (mTContext.getResources().getDimension(R.dimen.actionbar_height) + 60);
        setGravity(Gravity.TOP, 0, y);
        setDuration(Toast.LENGTH_SHORT);
        setView(layout);
    }

    private void show(boolean newLayout) {
        if (newLayout) {
            // Rebuilding replaces mTextView and mImageView, which is why the posted task sets the
            // text only after this returns.
            super.cancel();
            init();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTContext != null) {
                        VAutoToast.this.show();
                    }
                }
            }, 10);
        } else {
            show();
        }
    }

    private void setIcon(int resId) {
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mTextView.getLayoutParams();
        Drawable drawable = mTContext.getDrawable(resId);
        if (drawable != null) {
            layout.leftMargin = 43;
            layout.topMargin = 18;
            // The wide left padding leaves room for the icon beside the text.
            mTextView.setPadding(88, mPadding, 28, 28);
        } else {
            layout.topMargin = 0;
            layout.leftMargin = 0;
            mTextView.setPadding(38, mPadding, 38, 28);
        }
        mImageView.setImageDrawable(drawable);
    }

    @Override
    public void cancel() {
        mHandler.removeCallbacksAndMessages(null);
        setLastShowTime(0);
        super.cancel();
    }

    @Deprecated
    public void show(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public void show(int resId, int duration) {
        show(mTContext.getString(resId), duration);
    }

    public void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    private void setLastShowTime(long lastShowTime) {
        synchronized (this) {
            mLastShowTime = lastShowTime;
        }
    }

    private long getLastShowTime() {
        long lastShowTime;
        synchronized (this) {
            lastShowTime = mLastShowTime;
        }
        return lastShowTime;
    }

    public void show(final String text, int duration) {
        long lastShowTime;
        final long delayShow;
        long now = System.currentTimeMillis();
        lastShowTime = getLastShowTime();
        // The 7 s or 4 s window comes from the toast's current duration, before this call's
        // duration is applied: last at 1000, now 3000 on a short toast gives 4000 - 2000 > 0, so a
        // fresh layout is built.
        final boolean newLayout = (Toast.LENGTH_LONG == getDuration() ? 7000
                : 4000) - (now - lastShowTime) > 0;
        // A toast is already queued for the future, so this one waits until 1200 ms after it: last
        // at 5000, now 4000 gives a delay of 2200.
        if (now < lastShowTime) {
            delayShow = (lastShowTime - now) + MIN_DURATION_MILLISECOND;
        } else {
            // Less than 1200 ms left in the window shows at once, otherwise it waits 1200 ms: a
            // short toast 3500 ms old leaves 500 and shows now, one 1000 ms old leaves 3000 and
            // waits.
            if (Toast.LENGTH_LONG == getDuration() ? 7000
                    - (now - lastShowTime) < MIN_DURATION_MILLISECOND : 4000
                    - (now - lastShowTime) < MIN_DURATION_MILLISECOND) {
                delayShow = 0;
            } else {
                delayShow = MIN_DURATION_MILLISECOND;
            }
        }
        // Records when this toast will appear, so a call arriving before then queues behind it.
        setLastShowTime(now + delayShow);
        this.setDuration(duration);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VAutoToast.this.show(newLayout);
                mTextView.setText(text);
            }
        }, delayShow);
    }

    public void show(int resId, int iconId, int duration) {
        setIcon(iconId);
        show(mTContext.getString(resId), duration);
    }
}
