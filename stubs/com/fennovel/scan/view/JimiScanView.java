// Stand-in for the Jimi QR scanner library (not served by any registry): only the members this app calls.
package com.fennovel.scan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.fennovel.scan.IJimiScanResult;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR scanner view without a camera: its "camera" is the image file named by the system property
 * scan.image. startCamera fails (onScanQRCodeOpenCameraError) when there is no such file; each
 * startSpot takes one frame from it after a frame interval, reports a change of ambient brightness
 * and hands any code zxing finds in it to the delegate. The view draws the mask and scan frame.
 */
public class JimiScanView extends View {

    public static final String FRAME_SOURCE_PROPERTY = "scan.image";
    private static final long FRAME_INTERVAL_MS = 500;
    private static final int DARK_LUMA = 60;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IJimiScanResult mDelegate;
    private int mBorderColor = 0xFFFFFFFF;
    private int mCornerColor = 0xFF00FF00;
    private int mScanLineColor = 0xFF00FF00;
    private int mMaskColor = 0x33000000;
    private int mRectWidth;
    private int mTopOffset;
    private boolean mCameraOpen;
    private boolean mSpotting;
    private boolean mShowRect;
    private Boolean mDark;

    private final Runnable mTakeFrame = new Runnable() {
        @Override
        public void run() {
            if (mCameraOpen && mSpotting) {
                decodeFrame();
            }
        }
    };

    public JimiScanView(Context context) {
        this(context, null);
    }

    public JimiScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JimiScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRectWidth = (int) (200 * context.getResources().getDisplayMetrics().density);
    }

    public void setDelegate(IJimiScanResult delegate) {
        mDelegate = delegate;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        invalidate();
    }

    public void setCornerColor(int color) {
        mCornerColor = color;
        invalidate();
    }

    public void setScanLineColor(int color) {
        mScanLineColor = color;
        invalidate();
    }

    public void setMaskColor(int color) {
        mMaskColor = color;
        invalidate();
    }

    public void setRectWidth(int px) {
        mRectWidth = px;
        invalidate();
    }

    public void setTopOffset(int px) {
        mTopOffset = px;
        invalidate();
    }

    public void startCamera() {
        String source = System.getProperty(FRAME_SOURCE_PROPERTY);
        mCameraOpen = source != null && new File(source).isFile();
        if (!mCameraOpen && mDelegate != null) {
            mDelegate.onScanQRCodeOpenCameraError();
        }
    }

    public void startSpotAndShowRect() {
        showScanRect();
        startSpot();
    }

    public void showScanRect() {
        mShowRect = true;
        invalidate();
    }

    public void startSpot() {
        mSpotting = true;
        mHandler.removeCallbacks(mTakeFrame);
        mHandler.postDelayed(mTakeFrame, FRAME_INTERVAL_MS);
        invalidate();
    }

    public void stopSpot() {
        mSpotting = false;
        mHandler.removeCallbacks(mTakeFrame);
        invalidate();
    }

    /** There is no torch without a camera. */
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopSpot();
        mCameraOpen = false;
        mDelegate = null;
    }

    private void decodeFrame() {
        Bitmap frame;
        try (InputStream in = new FileInputStream(System.getProperty(FRAME_SOURCE_PROPERTY))) {
            frame = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            frame = null;
        }
        if (frame == null || mDelegate == null) {
            return;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        frame.recycle();

        long luma = 0;
        for (int p : pixels) {
            luma += (((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000;
        }
        boolean dark = pixels.length > 0 && luma / pixels.length < DARK_LUMA;
        if (mDark == null || mDark != dark) {
            mDark = dark;
            mDelegate.onCameraAmbientBrightnessChanged(dark);
        }

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
            if (mSpotting && mDelegate != null) {
                mDelegate.onScanQRCodeSuccess(text);
            }
        } catch (NotFoundException e) {
            // No code in this frame.
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShowRect) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int left = (width - mRectWidth) / 2;
        Rect frame = new Rect(left, mTopOffset, left + mRectWidth, mTopOffset + mRectWidth);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mMaskColor);
        canvas.drawRect(0, 0, width, frame.top, mPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
        canvas.drawRect(0, frame.bottom, width, height, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(mBorderColor);
        canvas.drawRect(frame, mPaint);

        int corner = mRectWidth / 8;
        mPaint.setStrokeWidth(6);
        mPaint.setColor(mCornerColor);
        canvas.drawLine(frame.left, frame.top, frame.left + corner, frame.top, mPaint);
        canvas.drawLine(frame.left, frame.top, frame.left, frame.top + corner, mPaint);
        canvas.drawLine(frame.right, frame.top, frame.right - corner, frame.top, mPaint);
        canvas.drawLine(frame.right, frame.top, frame.right, frame.top + corner, mPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left + corner, frame.bottom, mPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left, frame.bottom - corner, mPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right - corner, frame.bottom, mPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right, frame.bottom - corner, mPaint);

        if (mSpotting) {
            mPaint.setStrokeWidth(3);
            mPaint.setColor(mScanLineColor);
            canvas.drawLine(frame.left, frame.centerY(), frame.right, frame.centerY(), mPaint);
        }
    }
}
