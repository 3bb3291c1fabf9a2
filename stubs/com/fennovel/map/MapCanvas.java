// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The view of a Map: a light background (dark green for satellite) with the world tile grid
 * (orange with traffic on), then circles, lines, markers and this phone's position; the info window
 * is a child placed over its position. A drag pans the map, a tap on a marker reports it.
 */
class MapCanvas extends FrameLayout {

    private final Map mMap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    MapCanvas(Context context, Map map) {
        super(context);
        mMap = map;
        mDensity = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            mMap.onViewSized();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mMap.infoView != null && mMap.infoLatLng != null) {
            Point p = mMap.toScreen(mMap.infoLatLng);
            int w = mMap.infoView.getMeasuredWidth();
            int h = mMap.infoView.getMeasuredHeight();
            int l = p.x - w / 2;
            int t = p.y + mMap.infoOffset - h;
            mMap.infoView.layout(l, t, l + w, t + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(mMap.mapType == 2 ? 0xFF4E5E48 : 0xFFF2EFE9);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(mMap.traffic ? 0x80FF8C00 : 0x30000000);
        double ox = mMap.gridOffsetX() % 256;
        double oy = mMap.gridOffsetY() % 256;
        for (double x = ox < 0 ? ox + 256 : ox; x < width; x += 256) {
            canvas.drawLine((float) x, 0, (float) x, height, mPaint);
        }
        for (double y = oy < 0 ? oy + 256 : oy; y < height; y += 256) {
            canvas.drawLine(0, (float) y, width, (float) y, mPaint);
        }

        for (MyCircleOverlay circle : mMap.circles) {
            if (circle.center == null) {
                continue;
            }
            Point c = mMap.toScreen(circle.center);
            float r = (float) (circle.radiusMetres / mMap.metresPerPixel(circle.center.latitude));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0x303385FF);
            canvas.drawCircle(c.x, c.y, r, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2 * mDensity);
            mPaint.setColor(0xFF3385FF);
            canvas.drawCircle(c.x, c.y, r, mPaint);
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        for (MyPolyline line : mMap.polylines) {
            Path path = new Path();
            for (int i = 0; i < line.points.size(); i++) {
                Point p = mMap.toScreen(line.points.get(i));
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            mPaint.setStrokeWidth(line.width);
            mPaint.setColor(line.color);
            canvas.drawPath(path, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        for (MyMarker marker : mMap.markers) {
            if (marker.position == null) {
                continue;
            }
            Point p = mMap.toScreen(marker.position);
            Drawable icon = marker.icon != null ? marker.icon.getDrawable(getContext()) : null;
            canvas.save();
            canvas.rotate(marker.rotation, p.x, p.y);
            if (icon != null) {
                icon.setBounds(iconBounds(marker, p, icon));
                icon.draw(canvas);
            } else {
                mPaint.setColor(0xFFE53935);
                canvas.drawCircle(p.x, p.y, 6 * mDensity, mPaint);
            }
            canvas.restore();
        }

        if (mMap.showPhone && mMap.phone != null) {
            Point p = mMap.toScreen(mMap.phone);
            mPaint.setColor(0xFFFFFFFF);
            canvas.drawCircle(p.x, p.y, 8 * mDensity, mPaint);
            mPaint.setColor(0xFF2979FF);
            canvas.drawCircle(p.x, p.y, 6 * mDensity, mPaint);
            if (mMap.locationString != null) {
                mPaint.setColor(0xFF333333);
                mPaint.setTextSize(12 * mDensity);
                canvas.drawText(mMap.locationString, p.x + 10 * mDensity, p.y + 4 * mDensity, mPaint);
            }
        }
    }

    private Rect iconBounds(MyMarker marker, Point p, Drawable icon) {
        int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (24 * mDensity);
        int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (24 * mDensity);
        int left = p.x - (int) (marker.anchorX * w);
        int top = p.y - (int) (marker.anchorY * h);
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                    mDragging = true;
                    mMap.panBy(0, 0, 0);
                }
                if (mDragging) {
                    mMap.panBy(mLastX - x, mLastY - y, 1);
                    mLastX = x;
                    mLastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mMap.panBy(0, 0, 2);
                } else {
                    MyMarker marker = markerAt(x, y);
                    if (marker != null) {
                        mMap.markerClicked(marker);
                    } else {
                        performClick();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The topmost marker whose icon (or dot) covers the point. */
    private MyMarker markerAt(float x, float y) {
        for (int i = mMap.markers.size() - 1; i >= 0; i--) {
            MyMarker marker = mMap.markers.get(i);
            if (marker.position == null) {
                continue;
            }
            Point p = mMap.toScreen(marker.position);
            Drawable icon = marker.icon != null ? marker.icon.getDrawable(getContext()) : null;
            if (icon != null ? iconBounds(marker, p, icon).contains((int) x, (int) y)
                    : Math.hypot(x - p.x, y - p.y) <= 12 * mDensity) {
                return marker;
            }
        }
        return null;
    }
}
