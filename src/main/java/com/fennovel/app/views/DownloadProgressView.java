/*
 * Draws a circular download button: an icon chosen from a state code, a background ring in some
 * states, and a progress arc that starts at the top. Colours, stroke width and the three icons
 * come from the frame_RoundProgressBar attributes, with defaults. Callers drive it through
 * setmState and setmProgress, and each one requests a redraw. The view sizes itself to the
 * download icon plus one stroke width on each side.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fennovel.app.R;

public class DownloadProgressView extends View {
    private int mProgress;
    private Paint mPaintCircle;
    private Paint mPaintCircleStroke;
    private Paint mPaintBitmap;
    private float mRoundWidth;
    private int mBitmapW;
    private int mBitmapH;
    private Bitmap mBitmapDefault, mBitmapPause, mBitmapDownload;
    private Context mContext;
    private int mTextColor;
    private float mTextSize;
    private int mRoundColor;
    private int mRoundProgressColor;
    private int mMax;
    private boolean mTextIsDisplayable;
    private int mStyle;
    public static final int STROKE = 0;
    public static final int FILL = 1;
    /**
     * State code that picks the icon in onDraw: 1 or 2 shows pause with a ring, 3 or 4 shows
     * download with a ring, 5 hides the view, and anything else shows the default icon.
     */
    int mState;

    public DownloadProgressView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.frame_RoundProgressBar);
        mRoundColor = ta.getColor(R.styleable.frame_RoundProgressBar_roundColor, Color.WHITE);
        mRoundProgressColor = ta.getColor(R.styleable.frame_RoundProgressBar_roundProgressColor, Color.GREEN);
        mTextColor = ta.getColor(R.styleable.frame_RoundProgressBar_textColor, Color.GREEN);
        mTextSize = ta.getDimension(R.styleable.frame_RoundProgressBar_textSize, 15);
        mRoundWidth = ta.getDimension(R.styleable.frame_RoundProgressBar_roundWidth, 5);
        mMax = ta.getInteger(R.styleable.frame_RoundProgressBar_max, 100);
        mTextIsDisplayable = ta.getBoolean(R.styleable.frame_RoundProgressBar_textIsDisplayable, true);
        mStyle = ta.getInt(R.styleable.frame_RoundProgressBar_strokeStyle, STROKE);
        mBitmapDownload = BitmapFactory.decodeResource(context.getResources(), ta.getResourceId(R.styleable.frame_RoundProgressBar_bitmapDownload, R.drawable.frame_video_download_icon));
        mBitmapPause = BitmapFactory.decodeResource(context.getResources(), ta.getResourceId(R.styleable.frame_RoundProgressBar_pauseBitmap, R.drawable.frame_video_download_pause_icon));
        mBitmapDefault = BitmapFactory.decodeResource(context.getResources(), ta.getResourceId(R.styleable.frame_RoundProgressBar_bitmapDefault, R.drawable.frame_video_play_icon));
        ta.recycle();
        initPaint();
        initRes(mContext);
    }
    public DownloadProgressView(Context context) {
        this(context,null);
    }

    public int getmMax() {
        return mMax;
    }

    public void setmMax(int mMax) {
        this.mMax = mMax;
    }

    public int getmProgress() {
        return mProgress;
    }

    public void setmState(int state){
        mState = state;
        invalidate();
    }

    public void setmProgress(int mProgress) {
        this.mProgress = mProgress;
        invalidate();
    }

    private void initPaint() {
        mPaintCircleStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPaintCircleStroke.setStyle(Paint.Style.STROKE);
        // Paint for the progress arc in the progress colour. mPaintCircle draws the full
        // background ring in the round colour.
        mPaintCircleStroke.setColor(mRoundProgressColor);
        mPaintCircleStroke.setStrokeWidth(mRoundWidth);

        mPaintCircle.setColor(mRoundColor);
        mPaintCircle.setStyle(Paint.Style.STROKE);
        mPaintCircle.setStrokeWidth(mRoundWidth);
    }

    private void initRes(Context context) {
        // The download icon's size is what onMeasure uses, so the other icons should match it to
        // fit the ring.
        mBitmapH = mBitmapDownload.getHeight();
        mBitmapW = mBitmapDownload.getWidth();
        setmMax(100);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's size spec is overridden by a fixed size. Example: a 60px icon with a 5px
        // stroke measures 70 by 70.
        int w = (int) (mBitmapW + mPaintCircleStroke.getStrokeWidth()*2);
        int h = (int) (mBitmapH + mPaintCircleStroke.getStrokeWidth()*2);
        setMeasuredDimension(w,h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int center = getWidth() / 2; // 获取圆心的x坐标
        // Pulling the radius in by half the stroke keeps the ring inside the view. Example: width
        // 70 gives center 35 and radius (int) 32.5 = 32.
        int radius = (int) (center - mPaintCircleStroke.getStrokeWidth() / 2); // 圆环的半径
        RectF area = new RectF(center - radius, center - radius,
                center + radius,center + radius);  // 用于定义的圆弧的形状和大小的界限

        Bitmap position = mBitmapDefault;
        if (mState > 0) {
            switch (mState) {
                case 0:
                case 1:
                case 2:
                    setVisibility(VISIBLE);
                    position = mBitmapPause;
                    canvas.drawCircle(center, center, radius, mPaintCircle); // 画出圆环
                    break;
                case 3:
                case 4:
                    setVisibility(VISIBLE);
                    position = mBitmapDownload;
                    canvas.drawCircle(center, center, radius, mPaintCircle); // 画出圆环
                    break;
                case 5:
                    setVisibility(GONE);
                    break;
                default:
                    break;
            }
        }
        // The icon is offset by one stroke width, so it sits inside the ring.
        canvas.drawBitmap(position, mPaintCircleStroke.getStrokeWidth(), mPaintCircleStroke.getStrokeWidth(), mPaintBitmap);
        // 画出进度bm
        int sweepAngle = (int) ((mProgress*1.0f / mMax*1.0f) * 360*1.0f); // 计算圆弧角度
        canvas.drawArc(area, 270, sweepAngle, false, mPaintCircleStroke); // 根据进度画圆弧

    }

    public int getState(){
        return mState;
    }
}
