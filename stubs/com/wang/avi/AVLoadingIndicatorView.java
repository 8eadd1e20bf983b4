// Stand-in for the loading indicator library com.wang.avi, which no registry serves here:
// a view that draws a turning arc in the indicator colour.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        // The library reads XML attributes such as indicatorColor and indicatorName, but in this
        // stub attrs go only to View, so those attributes have no effect.
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(6, 6, getWidth() - 6, getHeight() - 6, SystemClock.uptimeMillis() / 3 % 360, 270, false, paint);
        postInvalidateOnAnimation();
    }
}
