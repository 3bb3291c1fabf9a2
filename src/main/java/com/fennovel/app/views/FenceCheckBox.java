/*
 * A CheckBox whose content is drawn rotated 45 degrees about the view's centre and shifted by an
 * offset taken from the diagonal of a drawable's pixel bounds. The bounds are read once at
 * construction, and onDraw changes the canvas before the normal CheckBox drawing runs.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.fennovel.app.R;

public class FenceCheckBox extends CheckBox {

    private int mWidth;
    private int mHeight;
    private double mDiagonalLength;
    private float mTextSize;

    public FenceCheckBox(Context context) {
        super(context);
        initWork(context);
    }

    private void initWork(Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource fills only outWidth and outHeight and
        // allocates no pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.common_item_tri_pressed, options);
        mWidth = options.outWidth;
        mHeight = options.outHeight;
        mDiagonalLength = Math.sqrt(mWidth * mWidth + mHeight * mHeight);
    }

    public FenceCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWork(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textSize = getTextSize();
        CharSequence text = getText();
        canvas.rotate(45, getMeasuredWidth()/2, getMeasuredHeight()/2);
        // The offset is minus one eighth of the diagonal divided by sqrt 2. For example, a 40x30
        // image has a diagonal of 50, which gives v ≈ -4.42.
        float v = (float) (-(mDiagonalLength / 8 / Math.sqrt(2)));
        canvas.translate(textSize + v - 4, v);
        super.onDraw(canvas);
    }
}
