/*
 * Lets the user shape two quadratic curves on screen, each fixed by three draggable control
 * points. Points are stored in pixels. After every change, refresh fits each curve's coefficients
 * in coordinates normalized to the view size, rebuilds its Path by sampling every pixel column,
 * and redraws. setData loads points from a bracketed comma list in thousandths of the view size,
 * getData returns them in the same units, and getArgs exposes the fitted coefficients. The width
 * and height taken in onMeasure drive all these conversions.
 */
package com.pelvevan.forklift.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.pelvevan.forklift.R;

import java.util.ArrayList;
import java.util.List;

public class CurveView extends View {
    private static final String TAG = "CurveView";
    /**
     * Radius in pixels within which a touch picks a point; it is also the gap kept between a
     * dragged point and the bottom edge.
     */
    private final double TOUCH_RADIUS = 50;
    private SharedPreferences mSp;

    /**
     * Index 0 is drawn red and index 1 yellow; the constructor values are only initial distances,
     * which setData overwrites.
     */
    private Curve[] mCurve = new Curve[]{new Curve(2), new Curve(3)};

    private static class Curve {
        float distance;

        /**
         * 二次函数 f(x) = args[0]x^2 + args[1]x + args[2]
         */
        float[] args = new float[3];

        /**
         * Control points in view pixels; updateArgs reads the first three, so a non-empty list
         * needs at least three.
         */
        List<Point> points = new ArrayList<>();

        Path path = new Path();

        public Curve(float distance) {
            this.distance = distance;
        }
    }

    private Paint mPaint;

    private int mWidth, mHeight;

    private Point mSelectedPoint;

    /**
     * Empties the point lists without calling refresh, so the old args and paths remain until the
     * next refresh.
     */
    public void clear() {
        for (Curve curve : mCurve) {
            curve.points.clear();
        }
    }

    public CurveView(Context context) {
        this(context, null);
    }

    public CurveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSp=context.getSharedPreferences("unittype",Context.MODE_PRIVATE);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(TAG, "onDraw,mCurve length = " + mCurve.length);
        for (int i = 0; i < mCurve.length; i++) {
            Curve curve = mCurve[i];
            mPaint.reset();
            float startX = 0;  // 初始从 0， 避免与已有坐标点重合
            if (i == 0) {
                mPaint.setColor(Color.RED);
                startX = mWidth / 10;
            }
            if (i == 1) {
                mPaint.setColor(Color.YELLOW);
                startX = mWidth / 20;
            }
            // If the curve's height at startX, less the touch radius, is zero or negative, nothing
            // of this curve is drawn in this pass, neither path nor points.
            float y = getY(curve, (int) startX) - (float) TOUCH_RADIUS;
            if (y <= 0) {  // 寻找曲线对应的屏幕内初始 Path
                continue;
            }
            while (y > mHeight - TOUCH_RADIUS && startX < mWidth) {
                startX += 1;
                y = getY(curve, (int) startX) - (float) TOUCH_RADIUS;
            }
            mPaint.setStyle(Paint.Style.STROKE);  // 不填充
            mPaint.setStrokeWidth(5.0F);
            canvas.drawPath(curve.path, mPaint);
            Log.d(TAG, "draw lines");

            String testString = "This is test String";

            mPaint.reset();
            Rect bounds = new Rect();
            mPaint.getTextBounds(testString, 0, testString.length(), bounds);

            mPaint.setColor(Color.BLACK);
            mPaint.setAlpha(159);  // 设置某个颜色的不透明程度为 62%
            mPaint.setStyle(Paint.Style.FILL);  // 填充
            Log.d(TAG, "draw text background");
            mPaint.reset();
            mPaint.setTextSize(30);
            mPaint.setStrokeWidth(0);
            mPaint.setFakeBoldText(false);
            mPaint.setColor(Color.WHITE);
            Log.d(TAG, "draw text");
            mPaint.reset();

            // The first three points get left, middle and right images, each centred on its point.
            // The pressed variant is chosen by identity, which works because mSelectedPoint is the
            // very Point object held in the list.
            for (int j = 0; j < curve.points.size(); j++) {
                Point point = curve.points.get(j);
                Bitmap bitmap = null;
                if (j == 0) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point_left);
                    if (mSelectedPoint == point) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point_left_ing);
                    }
                } else if (j == 1) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point_mid);
                    if (mSelectedPoint == point) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point_mid_ing);
                    }
                } else if (j == 2) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point_right);
                    if (mSelectedPoint == point) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point_right_ing);
                    }
                }
                canvas.drawBitmap(bitmap, point.x - bitmap.getWidth() / 2, point.y - bitmap.getHeight() / 2, mPaint);
                Log.d(TAG, "draw point img");
            }
        }
    }

    private void init(Context context) {
        mPaint = new Paint();
    }

    /**
     * 返回的数据是：{point1.x, point1.y, point2.x, point2.y, point3.x, point3.y, point4.x, point4.y, point5.x,
     * point5.y, point6.x, point6.y}
     * 且每个坐标值被扩大了 1000 倍
     *
     * @return 浮点数 x, y 坐标级联数组
     */
    public int[] getData() {
        // Each curve writes points.size()*2 values starting at points.size()*i*2, so with three
        // points per curve, curve 0 fills slots 0-5 and curve 1 fills slots 6-11. Example: width
        // 2000 and x 500 give 500*1000/2000 = 250.
        int[] result = new int[12];
        for (int i = 0; i < mCurve.length; i++) {
            for (int j = 0; j < mCurve[i].points.size() * 2 - 1; j += 2) {
                Point point = mCurve[i].points.get(j / 2);
                result[mCurve[i].points.size() * i * 2 + j] = (int) (point.x * 1000F / mWidth);
                result[j + 1 + mCurve[i].points.size() * i * 2] = (int) (point.y * 1000F / mHeight);
            }
        }
        return result;
    }

    public double[] getArgs() {
        // Six slots hold the three coefficients of curve 0, then those of curve 1, in the
        // normalized units used by updateArgs.
        double[] result = new double[6];
        for (int i = 0; i < mCurve.length; i++) {
            for (int j = 0; j < mCurve[i].args.length; j++) {
                result[mCurve[i].args.length * i + j] = mCurve[i].args[j];
            }
        }
        return result;
    }

    /**
     * @param strData null 时直接返回，保持所有先前状态不变
     */
    public void setData(String strData, int height1, int height2) {
        if (strData == null) {
            return;
        }
        // Drops the first and last characters, expected to be brackets, before splitting on
        // commas.
        strData = strData.substring(1, strData.length() - 1);

        String[] spitData = strData.split(",");
        for (String array : spitData) {
            Log.d(TAG, "strData = " + array);
        }

        Log.d(TAG, "setData: width = " + mWidth + ",height = " + mHeight);
        // Before the first measure pass the size is zero, so a fixed 2159 by 1080 size is assumed
        // for converting the stored values.
        if (mWidth == 0 || mHeight == 0) {
            mWidth = 2159;
            mHeight = 1080;
        }
        for (int i = 0; i < mCurve.length; i++) {
            mCurve[i].points.clear();
            // Each curve reads from its own half of the list. With 12 values the half is 6 and j
            // takes 0, 2 and 4, so curve 0 uses indices 0-5 and curve 1 uses 6-11. Example: value
            // 100 with width 2159 gives x = 2159*100/1000 = 215.
            for (int j = 0; j < spitData.length / 2 - 1; j += 2) {
                int x = (int) (mWidth * Float.parseFloat(spitData[spitData.length / 2 * i + j]) / 1000);
                int y = (int) (mHeight * Float.parseFloat(spitData[spitData.length / 2 * i + j + 1]) / 1000);
                mCurve[i].points.add(new Point(x, y));
                Log.d(TAG, "Point = " + "(" + x + "," + y + ")");
            }
        }
        // The two heights are sorted and divided by 100, so 120 and 250 give curve 0 1.2 and curve
        // 1 2.5. If the smaller is 0, curve 0 takes the larger instead, so 0 and 300 give 3.0 and
        // 0.
        int height1temp = Math.min(height1, height2);
        int height2temp = Math.max(height1, height2);
        if (height1temp == 0) {
            mCurve[0].distance = (float) height2temp / 100;
            mCurve[1].distance = (float) height1temp / 100;
        } else {
            mCurve[0].distance = (float) height1temp / 100;
            mCurve[1].distance = (float) height2temp / 100;
        }
        refresh();
    }

    /**
     * Order matters: args must be refit before the path is sampled from them, and invalidate then
     * schedules onDraw.
     */
    private void refresh() {
        updateArgs();
        updatePath();
        invalidate();
        Log.d(TAG, "refresh");
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Picks the first point within TOUCH_RADIUS, checking curve 0 before curve 1, and
                // stops there.
                float fingerX = event.getX();
                float fingerY = event.getY();
                for (Curve curve : mCurve) {
                    for (Point point : curve.points) {
                        if (isInside(point, fingerX, fingerY)) {
                            mSelectedPoint = point;
                            refresh();
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // 松开时取消选择
                    mSelectedPoint = null;
                    refresh();
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动选择的 Point，并重绘
                if (mSelectedPoint != null) {
                    // The Point is changed in place, so the curve's list sees the new position and
                    // refresh refits that curve.
                    mSelectedPoint.x = (int) event.getX();
                    float dragY = event.getY();
                    // 确保选择的 Point 恒能处于屏幕内
                    if (mHeight - dragY < TOUCH_RADIUS) {
                        // Example: with height 1080, a finger at 1060 leaves 20 below, less than
                        // 50, so y is set to 1030; x and the top edge are not clamped.
                        dragY = mHeight - (int) TOUCH_RADIUS;
                    }
                    mSelectedPoint.y = (int) dragY;
                    refresh();
                    return true;
                }
                break;
        }
        // Returning true for every action keeps this view receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d(TAG, "onMeasure: 执行onMeasure方法");

        // These sizes are the divisors for all normalization, so positions from setData and
        // getData are relative to the latest measure.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        Log.d(TAG, "onMeasure: width = " + mWidth + ",height = " + mHeight);
    }

    private void updateArgs() {
        for (Curve curve : mCurve) {
            if (curve.points.size() != 0) {
                Matrix xMatrix = new Matrix();
                // Each row is [x², x, 1] for one point, with x divided by the width; multiplying
                // the inverse by the three y values divided by the height solves for a, b and c.
                float[] matrixValues = new float[]{
                        standardizationX(curve.points.get(0).x) * standardizationX(curve.points.get(0).x),
                        standardizationX(curve.points.get(0).x), 1,
                        standardizationX(curve.points.get(1).x) * standardizationX(curve.points.get(1).x),
                        standardizationX(curve.points.get(1).x), 1,
                        standardizationX(curve.points.get(2).x) * standardizationX(curve.points.get(2).x),
                        standardizationX(curve.points.get(2).x), 1
                };
                xMatrix.setValues(matrixValues);
                Matrix xMatrixInverse = new Matrix();
                xMatrix.invert(xMatrixInverse);  // 求逆矩阵
                float[] invMatrixValues = new float[9];
                xMatrixInverse.getValues(invMatrixValues);  // 取逆矩阵的值，按行优先
                // Row k of the inverse, dotted with the y vector, gives args[k].
                curve.args[0] = invMatrixValues[0] * standardizationY(curve.points.get(0).y) +
                        invMatrixValues[1] * standardizationY(curve.points.get(1).y) +
                        invMatrixValues[2] * standardizationY(curve.points.get(2).y);
                curve.args[1] = invMatrixValues[3] * standardizationY(curve.points.get(0).y) +
                        invMatrixValues[4] * standardizationY(curve.points.get(1).y) +
                        invMatrixValues[5] * standardizationY(curve.points.get(2).y);
                curve.args[2] = invMatrixValues[6] * standardizationY(curve.points.get(0).y) +
                        invMatrixValues[7] * standardizationY(curve.points.get(1).y) +
                        invMatrixValues[8] * standardizationY(curve.points.get(2).y);

                Log.d(TAG, "Args = [" + curve.args[0] + ", " + curve.args[1] + ", " + curve.args[2] + "]");
            }
        }
    }

    private float standardizationX(int x) {
        return (float) x / mWidth;
    }

    private float standardizationY(int y) {
        return (float) y / mHeight;
    }

    private void updatePath() {
        for (Curve curve : mCurve) {
            curve.path.reset();
            List<Point> allPoints = new ArrayList<>();
            // Samples one point per pixel column and keeps only those with y from 0 to mHeight
            // inclusive, so a curve that leaves and re-enters the view is joined by a straight
            // segment across the gap.
            for (int x = 0; x <= mWidth - 1; x++) {
                float y = getY(curve, x);
                if (y >= 0 && y <= mHeight) {
                    allPoints.add(new Point(x, (int) y));
                }
            }
            for (int i = 0; i < allPoints.size(); i++) {
                Point point = allPoints.get(i);
                if (i == 0) {
                    curve.path.moveTo(point.x, point.y);
                } else {
                    curve.path.lineTo(point.x, point.y);
                }
            }
        }
    }

    private float getY(Curve c, int x) {
        // Converts back to pixels as height*(a*(x/w)^2 + b*(x/w) + c); for example, args [0, 0,
        // 0.5] with height 1080 give y = 540 at every x.
        float params = (float) (c.args[0] * Math.pow((float) x / mWidth, 2) + c.args[1] * x / mWidth + c.args[2]);
        return mHeight * params;
    }

    private boolean isInside(Point a, float x, float y) {
        // Uses Euclidean distance and counts a touch at exactly TOUCH_RADIUS as inside.
        return Math.sqrt(Math.pow(a.x - x, 2) + Math.pow(a.y - y, 2)) <= TOUCH_RADIUS;
    }
}
