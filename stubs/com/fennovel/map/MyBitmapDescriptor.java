// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/** A marker icon: a drawable resource, or a snapshot of a view taken when it is made. */
public class MyBitmapDescriptor {

    private final int mResId;
    private final Bitmap mBitmap;

    public MyBitmapDescriptor(int drawableRes) {
        mResId = drawableRes;
        mBitmap = null;
    }

    public MyBitmapDescriptor(View view) {
        mResId = 0;
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        if (width > 0 && height > 0) {
            view.layout(0, 0, width, height);
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(mBitmap));
        } else {
            mBitmap = null;
        }
    }

    /** Null when there is nothing to draw. */
    Drawable getDrawable(Context context) {
        if (mBitmap != null) {
            return new BitmapDrawable(context.getResources(), mBitmap);
        }
        if (mResId == 0) {
            return null;
        }
        try {
            return context.getResources().getDrawable(mResId, context.getTheme());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
