/*
 * Draws one dashed horizontal line across the middle of the view, with an orange and a blue dot on
 * it placed by the two values given to setDot. graphCalculation maps each value onto the width
 * saved by onSizeChanged. Each draw requests the next one through invalidate, so new values appear
 * without further calls.
 */
package com.calvedex.controller.utils.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ratingLine extends View {
    /**
     * Set by onSizeChanged and read by graphCalculation and drawDots. Both are 0 until the first
     * size change.
     */
    private int mViewHeight;
    private int mViewWidth;

    /*  Define Colors Here*/
    private final int BACKGROUND_LINE_COLOR = Color.parseColor("#17000000");
    private final int ORANGE_DOT_COLOR = Color.parseColor("#F29224");
    private final int BLUE_DOT_COLOR = Color.parseColor("#2dadff");
    private final int LIGHT_ORANGE_DOT_COLOR = Color.parseColor("#80F29224");
    private final int LIGHT_BLUE_DOT_COLOR = Color.parseColor("#802DADFF");
    private final int dotRadius = 12;

    private float mOrangeDot = 0;
    private float mBlueDot = 0;
    /**
     * Half of this trims the right end of the line, and the full value is taken off the half width
     * in graphCalculation.
     */
    private float lineOffset=20f;

    public ratingLine(Context context) {
        super(context);
        // getDot returns mOrangeDot itself, so the orange value stays 0 until setDot is called.
        mOrangeDot = getDot();
    }

    public ratingLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOrangeDot = getDot();
    }

    public ratingLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mOrangeDot = getDot();
    }

    public ratingLine(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mOrangeDot = getDot();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewHeight = h;
        mViewWidth = w;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLines(canvas);
        invalidate();
    }

    private Canvas drawLines(Canvas canvas) {
        Paint pathPaint = new Paint();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(dip2px(getContext(), 2));
        pathPaint.setColor(BACKGROUND_LINE_COLOR);
        pathPaint.setDither(true);
        pathPaint.setPathEffect(new DashPathEffect(new float[]{10, 5, 10, 5}, 1));
        for (int i = 0; i < 1; i++) {
            Path path = new Path();
            // The line starts as far from the left edge as half the height and ends lineOffset / 2
            // px before the right edge, at mid-height.
            path.moveTo(canvas.getHeight() / 2, canvas.getHeight() / 2);
            path.lineTo(canvas.getWidth() - (lineOffset/2), canvas.getHeight() / 2);
            canvas.drawPath(path, pathPaint);
        }

        drawDots(canvas);

        return canvas;
    }

    private Canvas drawDots(Canvas canvas) {
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(8f);
        /* Orange Dot */
        mPaint.setColor(ORANGE_DOT_COLOR);
        // Each dot is a solid radius-6 circle under a translucent radius-12 halo, both at half the
        // stored view height.
        canvas.drawCircle((float) graphCalculation(mOrangeDot), mViewHeight / 2, 6, mPaint);
        mPaint.setColor(LIGHT_ORANGE_DOT_COLOR);
        canvas.drawCircle((float) graphCalculation(mOrangeDot), mViewHeight / 2, 12, mPaint);

        /* Blue Dot */
        mPaint.setColor(BLUE_DOT_COLOR);
        canvas.drawCircle((float) graphCalculation(mBlueDot), mViewHeight / 2, 6, mPaint);
        mPaint.setColor(LIGHT_BLUE_DOT_COLOR);
        canvas.drawCircle((float) graphCalculation(mBlueDot), mViewHeight / 2, 12, mPaint);
        return canvas;
    }

    /**
     * Returns (center - lineOffset) * dot + center, where center is half the width after integer
     * division. With width 400, dot -1 gives 20, 0 gives 200 and 1 gives 380.
     */
    public double graphCalculation(double dot){
        float center = (mViewWidth/2);
        return ((((center - lineOffset)* dot) +center));
    }

    /**
     * Unlike Graph.dip2px, this uses the full density: 2 dp at density 3 is (int)(6.5) = 6.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public float getDot() {
        return mOrangeDot;
    }

    /**
     * Stores both values without redrawing; the invalidate in onDraw picks them up on the next
     * frame.
     */
    public void setDot(float mOrangeDot, float mBlueDot) {
        this.mOrangeDot = mOrangeDot;
        this.mBlueDot = mBlueDot;
    }
}
