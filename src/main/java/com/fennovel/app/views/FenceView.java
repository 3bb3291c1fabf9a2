/*
 * Draws a circular fence: a filled and outlined circle of radius mRadius centred on (mCx, mCy), a
 * marker bitmap at the centre, and a localized radius label below it. Callers set the public mCx,
 * mCy, mRadius and mRadiusText fields, then call setXY so the bitmap's top-left corner follows the
 * centre. Nothing is drawn while mRadiusText is 0.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

public class FenceView extends View {

    private Paint mPaintCircleFill;
    private Paint mPaintCircleStroke;
    private Paint mPaintText;

    private Context mContext;
    private Bitmap bitmap;
    private Paint mPaintBitmap;

    public FenceView(Context context) {
        this(context, null);
    }

    public FenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initPaint();
        initRes(mContext);
    }

    private void initPaint() {
        mPaintCircleFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleFill.setStyle(Paint.Style.FILL);
        mPaintCircleStroke.setStyle(Paint.Style.STROKE);
        mPaintCircleFill.setColor(0x6473B1FF);
        mPaintCircleStroke.setColor(0xC9DAEAFF);
        mPaintText.setColor(Color.WHITE);
        mPaintCircleStroke.setStrokeWidth(2);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Multiplying by scaledDensity makes the 12 follow the user's font-scale setting, as sp
        // units do.
        float textSize = metrics.scaledDensity * 12;
        mPaintText.setTextSize(textSize);
    }

    private void initRes(Context context) {
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.views_safety_fence_center);
        // The bitmap size is cached so that setXY can centre the bitmap and onDraw can place the
        // label below it.
        baitmapH = bitmap.getHeight();
        baitmapW = bitmap.getWidth();
    }

    private float baitmapH;
    private float baitmapW;

    public int mRadius = 0;
    public float mCx = 0f;
    public float mCy = 0f;
    private float x;
    private float y;

    public void setXY() {
        // Puts the bitmap's centre on the fence centre. For example, a centre of (200, 300) and a
        // 40x60 bitmap give a top-left corner of (180, 270). This must be called again after mCx
        // or mCy change, or the bitmap stays where it was.
        x = mCx - baitmapW / 2;
        y = mCy - baitmapH / 2;
    }

    public int mRadiusText;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero radius text means there is no fence to show, so the view stays blank.
        if (mRadiusText == 0) {
            return;
        }
        canvas.drawCircle(mCx, mCy, mRadius, mPaintCircleFill);
        canvas.drawCircle(mCx, mCy, mRadius, mPaintCircleStroke);
        canvas.drawBitmap(bitmap, x, y, mPaintBitmap);
        // The label is centred horizontally by subtracting half its measured width from mCx. Its
        // baseline sits one bitmap height below the centre.
        canvas.drawText(LanguageUtil.getInstance().getString("check_fence_radius") + mRadiusText + LanguageUtil.getInstance().getString("fence_meter"), mCx - getTextWidth(mPaintText, LanguageUtil.getInstance().getString("check_fence_radius") + mRadiusText + LanguageUtil.getInstance().getString("fence_meter")) / 2, mCy + baitmapH, mPaintText);
    }

    /**
     * Adds up each character's width rounded up, so the result can exceed the exact width by up to
     * one pixel per character. It returns 0 for a null or empty string.
     */
    public int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }
}
