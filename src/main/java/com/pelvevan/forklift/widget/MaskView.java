/*
 * MaskView fills the view with a translucent black mask and cuts a rounded opening out of it near
 * the centre, then outlines the opening in white. The opening is built from two half-ellipse arcs
 * drawn with a clearing paint. onLayout fixes the centre and radius those arcs use, and
 * onSizeChanged computes a centred frame rectangle and a side offset. The framework runs both
 * before onDraw paints the mask.
 */
package com.pelvevan.forklift.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.pelvevan.forklift.utils.DisplayUtil;

public class MaskView extends View {

    public static final String TAG = MaskView.class.getSimpleName();

    public static final int COLOR_STOCK = Color.parseColor("#F5DEB3");

    private float mX, mY, mR;
    private int mWidth, mHeight;
    private Paint mEggPaint;
    private int mHorizontalOffSide;

    private final int maskColor = Color.argb(160, 0, 0, 0);
    private final Rect frame = new Rect();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final GuideType mType = GuideType.vertical;

    public MaskView(Context context) {
        super(context);
        init();
    }

    public MaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mEggPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEggPaint.setStrokeWidth(5);
        mEggPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mEggPaint.setColor(COLOR_STOCK);
        mEggPaint.setAntiAlias(true);
        mEggPaint.setDither(true);

        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(5);
        // The CLEAR mode makes mEggPaint erase pixels instead of painting its colour, so filled
        // arcs remove the mask drawn before them.
        mEggPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        float x = (right - left) / 2f;
        float y = (bottom - top) / 2f;
        // The radius is half the width less 180 px. For a 1080 px wide view, the centre x is 540
        // and the radius 450.
        float r = (right - left - 180) / 2f;
        mX = x;
        mY = y;
        mR = r;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame is centred and covers 80% of the width and 50% of the height. With w 1000 and
        // h 2000: frame 800 by 1000, ratio 0.8, offset (int)(1000 / 0.8) / 4 = 312.
        mWidth = (int) (w * 0.8f);
        mHeight = (int) (h * 0.5f);
        float ratio = w * 0.8f / (h * 0.5f);
        mHorizontalOffSide = (int) ((int) (mHeight) / ratio) / 4;
        int w_l = (w - mWidth) / 2;
        int h_t = (h - mHeight) / 2;
        int w_r = w_l + mWidth;
        int h_b = h_t + mHeight;
        frame.left = w_l;
        frame.top = h_t;
        frame.right = w_r;
        frame.bottom = h_b;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask has to be painted first so the clearing arcs below have something to remove.
        canvas.drawColor(maskColor);

        RectF oval_top = new RectF(mX - mR + 70, mY - mR + 120, mX + mR - 30, mY + mR - 120);
        // Starting at 270° and sweeping 180° clockwise draws the right half of oval_top. With mX
        // 540, mY 960 and mR 450, the oval spans x 160–960 and y 630–1290.
        canvas.drawArc(oval_top, 270, 180, false, mEggPaint);
        canvas.drawArc(oval_top, 270, 180, false, border);

        RectF oval_bottom = new RectF(mX - mR - 30, mY - mR + 120, mX + mR + 100, mY + mR - 120);
        // Starting at 90° and sweeping 180° draws the left half of oval_bottom, whose wider box (x
        // 60–1090 in the same example) gives the left side a different curve from the right.
        canvas.drawArc(oval_bottom, 90, 180, false, mEggPaint);
        canvas.drawArc(oval_bottom, 90, 180, false, border);
    }

    /**
     * Resets the shared path to one oval, 300 by 250 dp, centred on the default display's size;
     * the corner arguments only feed local values.
     */
    private void fillRectRound(float l, float t, float r, float b, float x, float y) {
        path.reset();
        float w = r - l;
        float h = b - t;
        float ex = w - x * 2;
        float ey = h - y * 2;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        float mX = DisplayUtil.dp2px(getContext(), 300);
        float mY = DisplayUtil.dp2px(getContext(), 250);
        path.addOval((width - mX) / 2, (height - mY) / 2, (width - mX) / 2 + mX, (height - mY) / 2 + mY, Path.Direction.CW);
        path.close();
    }

    public enum GuideType {
        vertical, horizontal
    }
}
