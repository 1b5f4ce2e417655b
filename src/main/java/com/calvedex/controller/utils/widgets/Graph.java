/*
 * Custom view that draws one row per DotPositions entry. Each row has a two-line text box in the
 * left half and, in the right half, a dashed guide line with optional orange and blue dots; each
 * colour's dots are joined row to row by dashed lines. calculation maps dot x values from -1 to 1
 * onto the guide line, and -2 marks a series as absent in that row. Every onDraw rebuilds all
 * paints, text views and paths from the current list. Single taps in the left half are matched to
 * a row by its fixed height, and that row's key goes to the listener.
 */
package com.calvedex.controller.utils.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvedex.R;

import java.util.ArrayList;

public class Graph extends View {

    private ArrayList<DotPositions> dots = new ArrayList<>();

    /**
     * Set on every draw to half the view width using integer division. The tap handler uses it as
     * the right edge of the text column, so it is 0 until the first draw.
     */
    float halfOfView = 0;

    private final int BACKGROUND_LINE_COLOR = Color.parseColor("#17000000");
    private final int ORANGE_DOT_COLOR = Color.parseColor("#F29224");
    private final int BLUE_DOT_COLOR = Color.parseColor("#2dadff");
    private final int LIGHT_ORANGE_DOT_COLOR = Color.parseColor("#80F29224");
    private final int LIGHT_BLUE_DOT_COLOR = Color.parseColor("#802DADFF");
    /**
     * Added to the left end of each guide line and subtracted from the half width in calculation,
     * so the dots stay within the guide line.
     */
    private final int offSet = 34;
    private final int dotRadius = 12;
    /**
     * These three statics are overwritten from dimension resources by every instance's init, so
     * all Graph views share the values loaded last.
     */
    public static int mTextViewSize = 13;


    public static int mTextViewHeight = 90;
    /**
     * Vertical spacing between text rows. drawTextOnCanvas and findPointAt both use it, so taps
     * line up with the drawn rows.
     */
    public static int mTextViewCanvasHeight = 100;

    private GestureDetector mDetector;
    OnTextSelectListener listener = null;
    private boolean isScrolling = false;
    private Paint mBackgroundPaint;

    public interface OnTextSelectListener {
        public void onClick(String key);
    }

    public ArrayList<DotPositions> getDots() {
        return dots;
    }

    /**
     * The previous list is emptied before it is replaced, so a list obtained earlier from getDots
     * is cleared as well, unless that same list is passed back.
     */
    public void setDots(ArrayList<DotPositions> dots) {
        if (this.dots != dots) {
            this.dots.clear();
        }
        this.dots = dots;
    }

    public void setOnTextClickListener(OnTextSelectListener listener) {
        this.listener = listener;
    }

    public Graph(Context context) {
        super(context);
        init();
    }

    public Graph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Graph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public Graph(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init() {
        dots = getDots();
        // The detector forwards taps to OnSingleTapDetector. getDimension returns pixels, so the
        // sizes below depend on screen density.
        mDetector = new GestureDetector(getContext(), new OnSingleTapDetector());
        mTextViewCanvasHeight = (int) getContext().getResources().getDimension(R.dimen._45sdp);
        mTextViewHeight = (int) getContext().getResources().getDimension(R.dimen._40sdp);
        mTextViewSize = (int) getContext().getResources().getDimension(R.dimen._3ssp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text is drawn first, then guide lines and dots, and the connecting lines last, so those
        // lines sit over the dots.
        super.onDraw(canvas);
        halfOfView=getWidth()/2;
        drawTextView(canvas);
        drawLines(canvas);
        drawDots(canvas);
        drawPointsForOrange(canvas);
        drawPointsForBlue(canvas);
    }

    private Canvas drawLines(Canvas canvas) {
        /**
         * draw background line for graph
         */
        Paint pathPaint = new Paint();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(BACKGROUND_LINE_COLOR);
        pathPaint.setStrokeWidth(dip2px(getContext(), 2));
        pathPaint.setPathEffect(new DashPathEffect(new float[]{10, 5, 10, 5}, 1));

        for (int i = 0; i < dots.size(); i++) {
            Path path = new Path();
            // Each guide line runs from (width + offSet) / 2 to width - 17 at the row's y. For a
            // 400 px canvas that is 217 to 383, the same span calculation gives for x = -1 and x =
            // 1.
            path.moveTo((canvas.getWidth() + offSet) / 2, dots.get(i).y);
            path.lineTo(canvas.getWidth() - 17, dots.get(i).y);
            canvas.drawPath(path, pathPaint);
        }
        return canvas;

    }


    private Canvas drawDots(Canvas canvas) {
        Paint pathPaint = new Paint();
        pathPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        pathPaint.setStrokeWidth(8f);
        pathPaint.setAntiAlias(true);
        // The solid radius-6 circle is drawn first and the translucent radius-12 circle over it,
        // forming a halo. With stroke width 8 and FILL_AND_STROKE, each circle reaches 4 px beyond
        // its radius.
        for (int i = 0; i < dots.size(); i++) {

            /**
             * draw orange dots
             */
            if (dots.get(i).x1 != -2) {
                pathPaint.setColor(ORANGE_DOT_COLOR);
                canvas.drawCircle(calculation(canvas, dots.get(i).x1), dots.get(i).y, 6, pathPaint);
                pathPaint.setColor(LIGHT_ORANGE_DOT_COLOR);
                canvas.drawCircle(calculation(canvas, dots.get(i).x1), dots.get(i).y, 12, pathPaint);
            }
            /**
             * draw blue dots
             */
            if (dots.get(i).x2 != -2) {
                pathPaint.setColor(BLUE_DOT_COLOR);
                canvas.drawCircle(calculation(canvas, dots.get(i).x2), dots.get(i).y, 6, pathPaint);
                pathPaint.setColor(LIGHT_BLUE_DOT_COLOR);
                canvas.drawCircle(calculation(canvas, dots.get(i).x2), dots.get(i).y, 12, pathPaint);
            }
        }
        return canvas;
    }

    /**
     * draw points of lines for Orange
     */
    private void drawPointsForOrange(Canvas canvas) {
        Paint pathPaint = new Paint();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(ORANGE_DOT_COLOR);
        pathPaint.setStrokeWidth(dip2px(getContext(), 2));
        pathPaint.setPathEffect(new DashPathEffect(new float[]{10, 5, 10, 5}, 1));

        // Rows whose x1 is -2 are skipped, so the dashed line joins the nearest orange dots across
        // such gaps.
        ArrayList<Points> pointsList = new ArrayList<>();


        for (int i = 0; i < dots.size(); i++) {

            float x1 = dots.get(i).x1;
            int y1 = dots.get(i).y;

            /**
             * collect orange points
             */
            if (x1 != -2) {
                Points points = new Points();
                points.setX(x1);
                points.setY(y1);
                pointsList.add(points);

            }
        }

        for (int i = 0; i < pointsList.size(); i++) {
            float x1, x2;
            int y1;
            int y2;
            y1 = (int) pointsList.get(i).y;
            x1 = pointsList.get(i).x;


            // Each point is joined to the next, so n points give n - 1 segments and fewer than two
            // give none.
            if (i < pointsList.size() - 1) {
                x2 = pointsList.get(i + 1).x;

                y2 = (int) pointsList.get(i + 1).y;
                Path path = new Path();
                path.moveTo(calculation(canvas, x1), y1);
                path.lineTo(calculation(canvas, x2), y2);
                canvas.drawPath(path, pathPaint);
            }
        }
    }


    /**
     * draw points of lines for Blue
     */
    private void drawPointsForBlue(Canvas canvas) {
        Paint pathPaint = new Paint();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(dip2px(getContext(), 2));
        pathPaint.setColor(BLUE_DOT_COLOR);
        pathPaint.setPathEffect(new DashPathEffect(new float[]{10, 5, 10, 5}, 1));

        ArrayList<Points> pointsList = new ArrayList<>();


        // Same pass as for orange but reading x2, so a row can have a blue dot without an orange
        // one.
        for (int i = 0; i < dots.size(); i++) {


            float x2 = dots.get(i).x2;
            int y1 = dots.get(i).y;

            /**
             * collect blue points
             */
            if (x2 != -2) {
                Points points = new Points();
                points.setX(x2);
                points.setY(y1);
                pointsList.add(points);

            }
        }

        for (int i = 0; i < pointsList.size(); i++) {
            float x1, x2;
            int y1;
            int y2;
            y1 = (int) pointsList.get(i).y;
            x1 = pointsList.get(i).x;


            if (i < pointsList.size() - 1) {
                x2 = pointsList.get(i + 1).x;

                y2 = (int) pointsList.get(i + 1).y;
                Path path = new Path();
                path.moveTo(calculation(canvas, x1), y1);
                path.lineTo(calculation(canvas, x2), y2);
                canvas.drawPath(path, pathPaint);
            }
        }
    }

    /**
     * Maps a dot value onto the right half. center is half the width after integer division, and
     * the result is ((center - offSet) * x + center) / 2 + center. With width 400, x = -1 gives
     * 217, x = 0 gives 300 and x = 1 gives 383; values outside -1 to 1 fall beyond the guide line.
     */
    public float calculation(Canvas canvas, float x) {
        float center = (canvas.getWidth() / 2);
        return ((((center - offSet) * x) + center) / 2) + center;
    }


    /**
     * Plain x and y holder, used only to collect one series' points before they are joined.
     */
    public static class Points {

        float x;
        float y;


        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }
    }

    /**
     * Converts dp to px, halving the density when it is 4 or more. At density 3, 2 dp gives
     * (int)(6 + 0.5) = 6; at density 4 it gives (int)(4 + 0.5) = 4, the same as density 2.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        if (scale >= 4) {
            scale = scale / 2;
        }
        Log.d("asdadad", String.valueOf(scale));
        return (int) (dipValue * scale + 0.5f);
    }


    /**
     * One graph row: y is the pixel row for its dots and guide line, x1 and x2 are the orange and
     * blue positions (-2 for none), value is the row text and key is what a tap reports.
     */
    public static class DotPositions {
        float x1;
        float x2;
        int y;
        String value;

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public float getX1() {
            return x1;
        }

        public void setX1(float x1) {
            this.x1 = x1;
        }

        public float getX2() {
            return x2;
        }

        public void setX2(float x2) {
            this.x2 = x2;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
        String key;
    }


    /**
     * draw textView with given text
     * @param canvas
     */
    private void drawTextView(Canvas canvas) {
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setAntiAlias(true);
        for (int i = 0; i < dots.size(); i++) {

            drawTextOnCanvas(canvas, i);

        }
    }

    /**
     * draw text of give position
     * @param i
     * @param canvas
     */
    private void drawTextOnCanvas(Canvas canvas, int i) {

        // A new TextView is built, measured and laid out by hand for every row on every draw,
        // since it is never attached to a window. Its drawing cache supplies the bitmap, which is
        // painted at y = mTextViewCanvasHeight * i.
        TextView mInstructionTextView = new TextView(getContext());

        mInstructionTextView.setText(dots.get(i).value);
        mInstructionTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mInstructionTextView.setTextColor(Color.BLACK);
        mInstructionTextView.setPadding(20, 0, 20, 0);
        mInstructionTextView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "raleway_medium.ttf"));
        mInstructionTextView.setTextSize(13);
        mInstructionTextView.setSingleLine(false);
        mInstructionTextView.setEllipsize(TextUtils.TruncateAt.END);
        mInstructionTextView.setLines(2);
        mInstructionTextView.setBackgroundResource(R.drawable.drawable_home_border);

        mInstructionTextView.setDrawingCacheEnabled(true);
        // Measured at exactly half the canvas width and mTextViewHeight tall, so the box fills the
        // left column and leaves mTextViewCanvasHeight - mTextViewHeight of space below each row.
        mInstructionTextView.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth() / 2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mTextViewHeight, MeasureSpec.EXACTLY));
        mInstructionTextView.layout(0, 0, mInstructionTextView.getMeasuredWidth(), mInstructionTextView.getMeasuredHeight());

        canvas.drawBitmap(mInstructionTextView.getDrawingCache(), 0, (mTextViewCanvasHeight * i), mBackgroundPaint);
        mInstructionTextView.setDrawingCacheEnabled(false);
    }

    /**
     * get touched event
     * @param event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes through the gesture detector, and the view returns whatever the
        // detector returns.
        return mDetector.onTouchEvent(event);
    }

    /**
     * gesture listener class to find the touched span
     */
    class OnSingleTapDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            // Only taps in the left half, the text column, are looked up; taps on the dots are
            // ignored.
            if (x < halfOfView && !isScrolling) {
                findPointAt((int) x, (int) y);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    }


    /**
     * Rows are stacked from y = 0 at mTextViewCanvasHeight intervals and span 0 to halfOfView,
     * matching where drawTextOnCanvas paints the boxes. With a row height of 100, a tap at y = 250
     * hits row 2. The listener gets the key of each matching row, and the method returns null in
     * every case.
     */
    private String findPointAt(int x, int y) {
        if (dots.isEmpty()) {
            return null;
        }

        // notify the listener for every text row that contains the touch point
        Region region = new Region();
        for (int i = 0; i < dots.size(); i++) {
            int k = mTextViewCanvasHeight * i;
            region.set(0, k, (int) halfOfView, k + mTextViewCanvasHeight);
            if (region.contains(x, y) && listener != null) {
                listener.onClick(dots.get(i).key);
            }
        }

        return null;
    }

    public void disableHardwareRendering(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

}
