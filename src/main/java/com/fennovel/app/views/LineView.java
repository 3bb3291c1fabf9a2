/*
 * Draws a full-width baseline with a notch that rises to a peak, and fills the notch with a
 * translucent light colour. onMeasure fixes the size to the screen width by 10 dp and stores that
 * width and height as the baseline's right end and y. upLines then rebuilds the four segments and
 * the fill path from those values. upLines therefore gives correct coordinates only after
 * measurement, and nothing visible is drawn before its first call.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class LineView extends View {
    private Paint paint;
    private int startX = 0;
    private int startY = 0;
    private int stopY = 0;
    /**
     * Four segments of four floats each (x0, y0, x1, y1), as canvas.drawLines expects.
     */
    private float[] lines = new float[16];
    private int defineWidth;
    private Paint pathPint;
    private Path path = new Path();

    public LineView(Context context) {
        super(context);
        initPaint();
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        // 线画笔
        paint = new Paint();
        paint.setColor(Color.argb(200, 0, 0, 0));
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeWidth(1f);
        paint.setAntiAlias(true);

        // 填充多边型画笔
        pathPint = new Paint();
        pathPint.setColor(Color.argb(180, 240, 240, 240));
        pathPint.setDither(true);
        pathPint.setStyle(Paint.Style.FILL_AND_STROKE);
        pathPint.setStrokeJoin(Paint.Join.MITER);
        pathPint.setStrokeWidth(0f);
        pathPint.setAntiAlias(true);
    }

    /**
     * 根据传递的值和指定的宽度，修改线的坐标位置
     * @param x 三角形左端位置
     * @param w 三角形底边的宽度
     */
    public void upLines(int x, int w){
        // Example: x=100, w=40, a width of 1080 and a height of 30 give the segments
        // (0,30)-(100,30), (100,30)-(120,0), (120,0)-(140,30) and (140,30)-(1080,30). w/2 is
        // integer division, so w=41 puts the peak at x+20.
        lines[0] = startX;      //左横线开始x
        lines[1] = startY;      //左横线开始y
        lines[2] = x;           //左横线结束x
        lines[3] = startY;      //左横线结束y
        lines[4] = x;           //左斜线开始x
        lines[5] = startY;      //左斜线开始y
        lines[6] = w/2+x;         //左斜线结束x（顶点）
        lines[7] = stopY;       //左斜线结束y（顶点）
        lines[8] = w/2+x;         //右斜线开始x
        lines[9] = stopY;     //右斜线开始y
        lines[10] = w+x;          //右斜线结束x
        lines[11] = startY;    //右斜线结束y
        lines[12] = w+x;          //右横线开始x
        lines[13] = startY;    //右横线开始y
        lines[14] = defineWidth;     //右横线结束x
        lines[15] = startY;     //右横线结束y

        // The path is left open; a fill style closes it implicitly along the base.
        path.reset();
        path.moveTo(x,startY);
        path.lineTo(w/2+x,stopY);
        path.lineTo(w+x,startY);

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view is always the screen width wide and 10 dp
        // high, whatever the parent offers.
        setMeasuredDimension(getScreentWidth(getContext()), dip2px(getContext(), 10f));
        defineWidth = getMeasuredWidth();
        startY = getMeasuredHeight();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; at density 3, 10 dp gives 30.5, which truncates to 30.
        return (int) (dpValue * scale + 0.5f);
    }

    private int getScreentWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLines(lines, paint);
        // The fill is drawn after the lines, so it paints over the notch's diagonal strokes.
        canvas.drawPath(path,pathPint);
    }
}
