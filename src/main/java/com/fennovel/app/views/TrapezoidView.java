/*
 * Draws the outline of a trapezoid, narrow at the top and full width at the bottom. The view's
 * size is fixed at 18dp high and one fifth of the screen wide, both taken from the application
 * instance when the view is created.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.fennovel.app.MainApplication;
import com.fennovel.app.common.Functions;

public class TrapezoidView extends View {
    private Paint paint;
    private Path path;
    private final int HEIGHT = Functions.dip2px(MainApplication.getInstance(), 18);
    private final int WIDTH = Functions.getScreenWidth(MainApplication.getInstance()) / 5;

    public TrapezoidView(Context context) {
        super(context);
        initWork();
    }

    public TrapezoidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWork();
    }

    private void initWork() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(2);
        path = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever size the parent asked for, so layout sizes given in XML have no
        // effect.
        setMeasuredDimension(WIDTH, HEIGHT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is reset, so each draw builds the outline once.
        path.reset();
        // The top edge runs from one fifth to four fifths of the width, which is 40 to 160 at
        // 200px. The division happens before the multiplication, so at 203px the right point is
        // 160 rather than 162.
        path.moveTo(getMeasuredWidth() / 5, 0);
        path.lineTo(getMeasuredWidth() / 5 * 4, 0);
        path.lineTo(getMeasuredWidth(), getMeasuredHeight());
        path.lineTo(0, getMeasuredHeight());
        // Closes the outline back at the starting point.
        path.lineTo(getMeasuredWidth() / 5, 0);
        canvas.drawPath(path, paint);
        canvas.save();
        canvas.clipPath(path);
        canvas.restore();
    }
}
