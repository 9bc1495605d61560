/*
 * Preview of the current tool tip, drawing a circle whose diameter is mPointSize at the center of
 * a square view. In drawing mode the circle takes the point color on the canvas background color;
 * in eraser mode the two colors swap, so the eraser appears as a background-colored dot. Each
 * setter invalidates so the preview redraws at once.
 */
package com.solrovex.drawnguess.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solrovex.drawnguess.Constant;

public class PointView extends View {

    private boolean mIsDrawing;

    private Paint mCirclePaint;

    private int mPointColor;

    private float mPointSize;

    private Paint mBackgroundPaint;

    private float mMin;

    private float mMax;

    public PointView(Context context) {
        super(context);
        initialize();
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        mCirclePaint = new Paint();
        mCirclePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        mBackgroundPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // eraser mode swaps circle and background colors
        if (mIsDrawing) {
            mCirclePaint.setColor(mPointColor);
            mBackgroundPaint.setColor(Constant.BACKGROUND_COLOR);
        } else {
            mCirclePaint.setColor(Constant.BACKGROUND_COLOR);
            mBackgroundPaint.setColor(mPointColor);
        }
        // Measured sizes are used, and onMeasure makes them equal, so the circle sits at the exact
        // center of the square.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int cx = width/2;
        int cy = height/2;
        canvas.drawRect(0, 0, width, height, mBackgroundPaint);
        // The radius is half the size: a size of 20 draws a circle of radius 10, matching a stroke
        // 20 wide.
        canvas.drawCircle(cx, cy, mPointSize/2, mCirclePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so the view measures square with its
        // height following its width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public boolean isDrawing() {
        return mIsDrawing;
    }

    public void setIsDrawing(boolean isDrawing) {
        this.mIsDrawing = isDrawing;
        invalidate();
    }

    public int getPointColor() {
        return mPointColor;
    }

    public void setPointColor(int pointColor) {
        this.mPointColor = pointColor;
        invalidate();
    }

    public float getPointSize() {
        return mPointSize;
    }

    public void setPointSize(float pointSize) {
        this.mPointSize = pointSize;
        invalidate();
    }

    public float getMax() {
        return mMax;
    }

    public void setMax(float max) {
        this.mMax = max;
    }

    public float getMin() {
        return mMin;
    }

    public void setMin(float min) {
        this.mMin = min;
    }
}
