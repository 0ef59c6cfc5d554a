/*
 * Draws ruled lines behind the text of an EditText, like lined paper. onDraw draws one line for
 * each text row that fits in the view, or for each text line when the text is longer. It starts
 * just under the first line's baseline and steps by the line height, then lets EditText draw the
 * text on top. The Rect and Paint are created once and reused on every draw.
 */
package com.sylatro.sporttrack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

//effetto righe

public class LineEditText extends EditText {

    private Rect mRect;
    private Paint mPaint;

    public LineEditText(Context context, AttributeSet attributeSet){
        super(context, attributeSet);

        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(getResources().getColor(R.color.white)); //If you want colored lines, you can set the color here
    }

    @Override
    protected void onDraw(Canvas canvas){
        // Rows that fit, by integer division: a 410-pixel view with 50-pixel lines gives 8.
        int height = super.getHeight()/getLineHeight();

        if(this.getLineCount()>=height){
            height = getLineCount();


        }

        Rect r = mRect;
        Paint paint = mPaint;
        int baseline = getLineBounds(0,r);

        for(int i = 0; i<height; i++){
            canvas.drawLine(r.left,baseline+1,r.right,baseline+1 ,paint);
            baseline+=getLineHeight();
        }


        super.onDraw(canvas);
    }
}
