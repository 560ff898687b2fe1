/*
 * Draws one value series as a line chart in onDraw, using the settings and data held by its one
 * LineParameters instance. Callers change settings through getLineParameters and then call
 * refreshChartView, which just invalidates. Each draw parses the values, picks a rounded y maximum
 * with niceCeiling, and draws the grid, y labels and axes, the x labels, the filled area, the line
 * segments and the value labels, in that order. The Paint and Path are reused across draws, and
 * Paint state is reset before each phase.
 */
package com.lanravik.smartpilot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Line chart of one series: the x axis shows the keys of the draw map in their order, the y axis
 * a scale from 0 to above the highest value. Each point is labelled with its value and the area
 * under the line is filled. Values that are not numbers leave a gap.
 */
public class LineChartView extends View {

    /**
     * An inner, non-static instance that onDraw reads on every draw. Changes only appear after the
     * view is invalidated.
     */
    private final LineParameters mParameters = new LineParameters();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineParameters getLineParameters() {
        return mParameters;
    }

    /**
     * Redraws with the current parameters and data.
     */
    public void refreshChartView() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A TreeMap orders its String keys lexically, so the x order is string order. For example,
        // "10" comes before "9".
        TreeMap<String, String> map = mParameters.drawMap;
        if (map == null || map.isEmpty()) {
            return;
        }
        List<String> keys = new ArrayList<>(map.keySet());
        Float[] values = new Float[keys.size()];
        // max starts at 0, so negative values never raise it. If there are no numbers, or none
        // above 0, top falls back to 1.
        float max = 0;
        int i = 0;
        for (Map.Entry<String, String> e : map.entrySet()) {
            values[i] = parse(e.getValue());
            if (values[i] != null) {
                max = Math.max(max, values[i]);
            }
            i++;
        }
        // Example: a highest value of 37 gives a top of 50.
        float top = max <= 0 ? 1 : niceCeiling(max);

        mPaint.setTextSize(mParameters.yAxesTextSize);
        // The left edge leaves room for the widest y label, which is the text of top, plus half
        // the text size.
        float left = getPaddingLeft() + mPaint.measureText(format(top)) + mParameters.yAxesTextSize / 2f;
        float right = getWidth() - getPaddingRight() - mParameters.xAxesTextSize;
        float chartTop = getPaddingTop() + mParameters.lineValueTextSize * 1.5f;
        float bottom = getHeight() - getPaddingBottom() - mParameters.xAxesTextSize * 1.5f;
        // When padding and label room leave no drawable area, nothing more is drawn.
        if (right <= left || bottom <= chartTop) {
            return;
        }

        // grid lines and y labels: five steps from 0 to top
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (int step = 0; step <= 5; step++) {
            // Step 0 is the bottom and step 5 is chartTop. With top 50 the labels are 0, 10, 20,
            // 30, 40 and 50.
            float y = bottom - (bottom - chartTop) * step / 5f;
            mPaint.setColor(mParameters.gridLineColor);
            // The alpha is set after setColor because setColor replaces the alpha. It is set back
            // to 255 so the label text is opaque.
            mPaint.setAlpha(60);
            canvas.drawLine(left, y, right, y, mPaint);
            mPaint.setAlpha(255);
            mPaint.setColor(mParameters.yAxesTextColor);
            canvas.drawText(format(top * step / 5f), left - mParameters.yAxesTextSize / 4f,
                    y + mParameters.yAxesTextSize / 3f, mPaint);
        }
        mPaint.setColor(mParameters.yAxesColor);
        canvas.drawLine(left, chartTop, left, bottom, mPaint);
        mPaint.setColor(mParameters.xAxesColor);
        canvas.drawLine(left, bottom, right, bottom, mPaint);

        // x labels, every key when they fit, else every n-th
        float stepX = keys.size() > 1 ? (right - left) / (keys.size() - 1) : 0;
        mPaint.setTextSize(mParameters.xAxesTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mParameters.xAxesTextColor);
        int every = 1;
        // every grows until the gap between shown labels is at least 1.5 times the width of "00".
        // For example, with stepX 20 and "00" 30 px wide, the needed gap is 45, so every becomes
        // 3. The keys.size() bound ends the loop even when stepX is 0.
        while (stepX * every < mPaint.measureText("00") * 1.5f && every < keys.size()) {
            every++;
        }
        for (i = 0; i < keys.size(); i += every) {
            canvas.drawText(keys.get(i), left + stepX * i, bottom + mParameters.xAxesTextSize * 1.2f, mPaint);
        }

        // fill under each unbroken run of points, then the line and the value labels
        float[] xs = new float[keys.size()];
        float[] ys = new float[keys.size()];
        for (i = 0; i < keys.size(); i++) {
            xs[i] = left + stepX * i;
            // A missing value gets y = 0 only as a placeholder. The fill, line and label passes
            // below all skip null values.
            ys[i] = values[i] == null ? 0 : bottom - (bottom - chartTop) * values[i] / top;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mParameters.fillColor);
        int start = -1;
        // The loop goes one past the last index, so a run that reaches the end is also closed.
        // Values [1, null, 2, 3] give two filled shapes: one for point 0 and one for points 2 to
        // 3.
        for (i = 0; i <= keys.size(); i++) {
            boolean has = i < keys.size() && values[i] != null;
            if (has && start < 0) {
                start = i;
            } else if (!has && start >= 0) {
                mPath.reset();
                // Each shape drops to the x axis at both ends, so the fill covers the area down to
                // zero.
                mPath.moveTo(xs[start], bottom);
                for (int j = start; j < i; j++) {
                    mPath.lineTo(xs[j], ys[j]);
                }
                mPath.lineTo(xs[i - 1], bottom);
                mPath.close();
                canvas.drawPath(mPath, mPaint);
                start = -1;
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(mParameters.lineColor);
        // A segment is drawn only between two neighbouring numbers, which leaves the gaps at
        // missing values.
        for (i = 1; i < keys.size(); i++) {
            if (values[i - 1] != null && values[i] != null) {
                canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], mPaint);
            }
        }
        // Width 0 is a hairline, and FILL is needed for solid text.
        mPaint.setStrokeWidth(0);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mParameters.lineValueTextSize);
        mPaint.setColor(mParameters.yAxesTextColor);
        // Value labels use the same stride as the x labels, so crowded charts label the same
        // points on both.
        for (i = 0; i < keys.size(); i += every) {
            if (values[i] != null) {
                canvas.drawText(format(values[i]), xs[i], ys[i] - mParameters.lineValueTextSize / 2f, mPaint);
            }
        }
    }

    private static Float parse(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Surrounding whitespace is trimmed before parsing. Null or unparsable text gives
            // null, which counts as a gap.
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The smallest 1, 2 or 5 times a power of ten that is at least value. */
    private static float niceCeiling(float value) {
        // Example: for 37, floor(log10 37) = 1 and power = 10. Then 1 × 10 and 2 × 10 are below
        // 37, and 5 × 10 = 50 is returned. A value of 100 returns 100 itself.
        double power = Math.pow(10, Math.floor(Math.log10(value)));
        for (int m : new int[]{1, 2, 5, 10}) {
            if (m * power >= value) {
                return (float) (m * power);
            }
        }
        return (float) (10 * power);
    }

    private static String format(float value) {
        // Whole numbers print without decimals, for example 12.0 as "12". Others print with one
        // decimal through the default locale, for example 2.5 as "2.5".
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }

    /**
     * Data and looks of the chart; every setter returns this so they can be chained.
     */
    public class LineParameters {
        /**
         * Held by reference, so later changes to the map show on the next draw.
         */
        private TreeMap<String, String> drawMap;
        private int lineColor = Color.BLUE;
        private int yAxesColor = Color.BLACK;
        private int yAxesTextColor = Color.DKGRAY;
        private int gridLineColor = Color.LTGRAY;
        /**
         * The sizes are pixel values, passed straight to Paint.setTextSize.
         */
        private int yAxesTextSize = 24;
        private int xAxesColor = Color.BLACK;
        private int xAxesTextColor = Color.DKGRAY;
        private int xAxesTextSize = 24;
        /**
         * Transparent by default, so no fill is visible until a colour is set.
         */
        private int fillColor = Color.TRANSPARENT;
        private int lineValueTextSize = 24;

        public LineParameters setDrawMap(TreeMap<String, String> drawMap) {
            this.drawMap = drawMap;
            return this;
        }

        public LineParameters setLineColor(int lineColor) {
            this.lineColor = lineColor;
            return this;
        }

        public LineParameters setyAxesColor(int yAxesColor) {
            this.yAxesColor = yAxesColor;
            return this;
        }

        public LineParameters setyAxesTextColor(int yAxesTextColor) {
            this.yAxesTextColor = yAxesTextColor;
            return this;
        }

        public LineParameters setGridLineColor(int gridLineColor) {
            this.gridLineColor = gridLineColor;
            return this;
        }

        public LineParameters setyAxesTextSize(int yAxesTextSize) {
            this.yAxesTextSize = yAxesTextSize;
            return this;
        }

        public LineParameters setxAxesColor(int xAxesColor) {
            this.xAxesColor = xAxesColor;
            return this;
        }

        public LineParameters setxAxesTextColor(int xAxesTextColor) {
            this.xAxesTextColor = xAxesTextColor;
            return this;
        }

        public LineParameters setxAxesTextSize(int xAxesTextSize) {
            this.xAxesTextSize = xAxesTextSize;
            return this;
        }

        public LineParameters setFillColor(int fillColor) {
            this.fillColor = fillColor;
            return this;
        }

        /**
         * This setter returns void, so it can only end a chain.
         */
        public void setLineVaueTextSize(int lineValueTextSize) {
            this.lineValueTextSize = lineValueTextSize;
        }
    }
}
