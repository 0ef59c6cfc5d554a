// Stand-in for pl.pawelkleczkowski.customgauge.CustomGauge: an open ring (270 degrees) for a
// value from 0 to 100, drawn as a grey track with the covered part in a gradient from the start
// colour to the end colour.
package pl.pawelkleczkowski.customgauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class CustomGauge extends View {

    private static final int END_VALUE = 100;
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int value;
    private int pointStartColor = Color.rgb(33, 150, 243);
    private int pointEndColor = Color.rgb(33, 150, 243);

    /**
     * The library's CustomGauge reads its range, angles, stroke and colours from gauge XML
     * attributes; this stub ignores attrs for all of them and uses the fixed values above.
     */
    public CustomGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setValue(int value) {
        this.value = Math.max(0, Math.min(END_VALUE, value));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setPointStartColor(int color) {
        pointStartColor = color;
        invalidate();
    }

    public void setPointEndColor(int color) {
        pointEndColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        ring.set(getPaddingLeft() + stroke, getPaddingTop() + stroke,
                getWidth() - getPaddingRight() - stroke, getHeight() - getPaddingBottom() - stroke);
        paint.setShader(null);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(ring, START_ANGLE, SWEEP_ANGLE, false, paint);
        if (value > 0) {
            SweepGradient gradient = new SweepGradient(ring.centerX(), ring.centerY(), pointStartColor, pointEndColor);
            Matrix turn = new Matrix();
            turn.setRotate(START_ANGLE, ring.centerX(), ring.centerY());
            gradient.setLocalMatrix(turn);
            paint.setShader(gradient);
            canvas.drawArc(ring, START_ANGLE, SWEEP_ANGLE * value / END_VALUE, false, paint);
        }
    }
}
