/*
 * ShiftTaskView is a frame that inflates the shift_info layout into itself and measures its height
 * without an upper bound, so it reports the full height of its content.
 */
package com.pelvevan.forklift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvevan.forklift.R;

public class ShiftTaskView extends FrameLayout {

    public ShiftTaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShiftTaskView(@NonNull Context context) {
        super(context, null);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.shift_info, this, true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the height grow to fit the whole content
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The width spec passes through unchanged. The height size is shifted right by two bits
        // because a MeasureSpec keeps its mode in the top two bits and its size in the rest.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
