// Stand-in for MPAndroidChart 2.2's com.github.mikephil.charting.charts.LineChart: keeps its
// data, axes, limit lines and formatters and draws the line (straight or cubic, filled or not)
// with its values, axis labels and limit lines. Dragging pans and, with pinch zoom on, pinching
// zooms the x axis. Animations are not played: the chart is simply redrawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;
import java.util.Locale;

public class LineChart extends View {

    private static final int LINE_COLOR = Color.rgb(140, 234, 255);
    private static final int Y_LABELS = 6;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final ScaleGestureDetector scaleDetector;
    private LineData data;
    private String description = "Description";
    private String noDataText = "No chart data available.";
    private boolean pinchZoom;
    private int maxVisibleValueCount = 100;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float zoomX = 1f;
    private float scaleMinimumX = 1f;
    private float xLeft;
    private float lastTouchX;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Only the x axis is scaled, and the left edge stays where it was, whereas the
                // library's pinch zoom scales both axes together around the point between the
                // fingers.
                zoomX = Math.max(scaleMinimumX, zoomX * detector.getScaleFactor());
                moveViewToX(xLeft);
                return true;
            }
        });
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    /** Values are written beside the points only while fewer entries than this are shown. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /** Zooms the x axis to at least scaleX; the y axis is not zoomed. */
    public void setScaleMinima(float scaleX, float scaleY) {
        scaleMinimumX = scaleX;
        zoomX = Math.max(zoomX, scaleX);
        moveViewToX(xLeft);
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
        moveViewToX(xLeft);
    }

    /** Puts the left edge of the view at this x index, as far as the data reaches. */
    public void moveViewToX(float xIndex) {
        xLeft = Math.max(0, Math.min(xIndex, lastIndex() - visibleRange()));
        invalidate();
    }

    private int lastIndex() {
        return data == null ? 0 : Math.max(0, data.getXVals().size() - 1);
    }

    private float visibleRange() {
        return Math.min(lastIndex() / zoomX, visibleXRangeMaximum);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pinchZoom) {
            scaleDetector.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            float width = viewPortHandler.getContentRect().width();
            if (width > 0) {
                moveViewToX(xLeft - (event.getX() - lastTouchX) / width * visibleRange());
            }
        }
        lastTouchX = event.getX();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the first data set is ever drawn, while the library draws every data set the chart
        // data holds.
        LineDataSet set = data == null ? null : data.getDataSetByIndex(0);
        if (set == null || set.getYVals().isEmpty()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        List<Entry> entries = set.getYVals();
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (Entry e : entries) {
            min = Math.min(min, e.getVal());
            max = Math.max(max, e.getVal());
        }
        axisLeft.calculate(min, max);
        axisRight.calculate(min, max);
        float text = paint.getTextSize();
        float pad = 8 * density;
        RectF content = viewPortHandler.getContentRect();
        content.set(pad + (labelsShown(axisLeft) ? 5 * text : 0), pad + text,
                getWidth() - pad - (labelsShown(axisRight) ? 5 * text : 0),
                getHeight() - pad - (labelsShown(xAxis) ? 2 * text : 0) - (legend.isEnabled() ? 2 * text : 0));

        drawYAxis(canvas, axisLeft, content.left - pad / 2, Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, content.right + pad / 2, Paint.Align.LEFT);
        drawXAxis(canvas, entries);

        canvas.save();
        canvas.clipRect(content);
        Path line = new Path();
        float prevX = 0;
        float prevY = 0;
        for (int i = 0; i < entries.size(); i++) {
            float x = xPx(entries.get(i).getXIndex());
            float y = yPx(entries.get(i).getVal());
            if (i == 0) {
                line.moveTo(x, y);
            } else if (set.isDrawCubicEnabled()) {
                float mid = (prevX + x) / 2;
                line.cubicTo(mid, prevY, mid, y, x, y);
            } else {
                line.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(prevX, content.bottom);
            fill.lineTo(xPx(entries.get(0).getXIndex()), content.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(LINE_COLOR);
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        boolean drawValues = data.isDrawValuesEnabled() && entries.size() < maxVisibleValueCount;
        paint.setTextAlign(Paint.Align.CENTER);
        for (Entry e : entries) {
            float x = xPx(e.getXIndex());
            float y = yPx(e.getVal());
            paint.setColor(LINE_COLOR);
            canvas.drawCircle(x, y, 3 * density, paint);
            if (drawValues) {
                paint.setColor(data.getValueTextColor());
                String value = data.getValueFormatter() != null
                        ? data.getValueFormatter().getFormattedValue(e.getVal(), e, 0, viewPortHandler)
                        : plain(e.getVal());
                canvas.drawText(value, x, y - 5 * density, paint);
            }
        }
        canvas.restore();
        drawLimitLines(canvas, content);

        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.RIGHT);
        if (description != null && !description.isEmpty()) {
            canvas.drawText(description, getWidth() - pad, getHeight() - pad, paint);
        }
        if (legend.isEnabled() && set.getLabel() != null && !set.getLabel().isEmpty()) {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(set.getLabel(), pad + 2 * text, getHeight() - pad, paint);
            paint.setColor(LINE_COLOR);
            canvas.drawRect(pad, getHeight() - pad - text, pad + text, getHeight() - pad, paint);
        }
    }

    private boolean labelsShown(com.github.mikephil.charting.components.AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private float xPx(float xIndex) {
        RectF content = viewPortHandler.getContentRect();
        float range = visibleRange();
        return range <= 0 ? content.centerX() : content.left + (xIndex - xLeft) / range * content.width();
    }

    private float yPx(float value) {
        RectF content = viewPortHandler.getContentRect();
        float min = axisLeft.getAxisMinimum();
        return content.bottom - (value - min) / (axisLeft.getAxisMaximum() - min) * content.height();
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(density);
        paint.setTextAlign(align);
        for (int i = 0; i < Y_LABELS; i++) {
            float value = axis.getAxisMinimum() + (axis.getAxisMaximum() - axis.getAxisMinimum()) * i / (Y_LABELS - 1);
            float y = content.bottom - content.height() * i / (Y_LABELS - 1);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                paint.setColor(axis.getTextColor());
                String label = axis.getValueFormatter() != null
                        ? axis.getValueFormatter().getFormattedValue(value, axis) : plain(value);
                canvas.drawText(label, x, y + paint.getTextSize() / 3, paint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            float lineX = align == Paint.Align.RIGHT ? content.left : content.right;
            canvas.drawLine(lineX, content.top, lineX, content.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas, List<Entry> entries) {
        if (!xAxis.isEnabled()) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        List<String> labels = data.getXVals();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(density);
        paint.setTextAlign(Paint.Align.CENTER);
        float labelWidth = 1;
        for (String label : labels) {
            labelWidth = Math.max(labelWidth, paint.measureText(label) + 4 * density);
        }
        float step = visibleRange() <= 0 ? 1 : content.width() / visibleRange();
        int every = Math.max(1, (int) Math.ceil(labelWidth / step));
        for (int i = (int) Math.ceil(xLeft); i < labels.size() && i <= xLeft + visibleRange(); i++) {
            if (i % every != 0) {
                continue;
            }
            float x = xPx(i);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(labels.get(i), x, content.bottom + 1.5f * paint.getTextSize(), paint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }
    }

    private void drawLimitLines(Canvas canvas, RectF content) {
        // Limit lines are taken from the left axis only, so any added to the right axis are never
        // drawn, unlike the library, which draws the limit lines of both axes.
        for (LimitLine limit : axisLeft.getLimitLines()) {
            float y = yPx(limit.getLimit());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(limit.getLineWidth() * density);
            paint.setColor(limit.getLineColor());
            paint.setPathEffect(limit.getDashPathEffect());
            Path path = new Path();
            path.moveTo(content.left, y);
            path.lineTo(content.right, y);
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            if (limit.getLabel() != null) {
                float textSize = paint.getTextSize();
                paint.setTextSize(limit.getTextSize() * density);
                paint.setColor(limit.getTextColor());
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(limit.getLabel(), content.right, y - 2 * density, paint);
                paint.setTextSize(textSize);
            }
        }
    }

    private static String plain(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value)
                : String.format(Locale.getDefault(), "%.1f", value);
    }
}
