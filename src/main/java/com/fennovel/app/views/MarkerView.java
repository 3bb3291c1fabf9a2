/*
 * Builds the view used as a device marker on the home map: a name label above an icon that can be
 * loaded by resource id or by path, set as a bitmap, or given a degree. Each construction also
 * renders the three marker drawables into shared static bitmaps that other code can read.
 */
package com.fennovel.app.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * 类描述 : 自定义Mark View
 * 
 */
public class MarkerView extends LinearLayout{
	@ViewInject(R.id.view_marker_text)//设备名
	private TextView mDeviceName;
	@ViewInject(R.id.view_marker_img)
	private RotateImageView mDeviceIcon;
	private ImageHelper mImageHelper;//加载图片
	/**
	 * Static, so each new MarkerView replaces the bitmaps shared by all instances and readers.
	 * They are set only after at least one MarkerView has been built.
	 */
	public static Bitmap mStaticDevice,mOnlineDevice,mOffineDevice;
	@TargetApi(11)
	public MarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
 	}
	
	public MarkerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
 	}
	
	public MarkerView(Context context) {
		super(context);
		initViews(context);
 	}
	
	/**
	 * 初始化属性
	 */
	private void initViews(Context context) {
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		inflater.inflate(R.layout.view_home_marker, this);
		ViewUtils.inject(this);
		mImageHelper = new ImageHelper(context);
		mStaticDevice = drawableToBitmap(getResources().getDrawable(R.drawable.device_home_mark_static));
		mOnlineDevice = drawableToBitmap(getResources().getDrawable(R.drawable.device_home_mark_online));
		mOffineDevice = drawableToBitmap(getResources().getDrawable(R.drawable.device_home_mark_offline));
		// Caps the name width at 30 times the pixel size of 12sp, roughly the width of 30
		// characters at that size.
		int size = Functions.sp2px(context, 12);
		mDeviceName.setMaxWidth(size*30);
	}

	/**
	 * Renders a drawable at its intrinsic size, so the drawable must report a positive width and
	 * height, because createBitmap rejects sizes of zero or less. Drawables that are not opaque
	 * get ARGB_8888 to keep transparency, and opaque ones use RGB_565, which takes half the memory
	 * per pixel.
	 */
	static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();   //取drawable的长宽
		int height = drawable.getIntrinsicHeight();
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;   //取drawable的颜色格式
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);     //建立对应bitmap
		Canvas canvas = new Canvas(bitmap);         //建立对应bitmap的画布
		// Bounds must be set before draw; without them the drawable paints into whatever bounds it
		// had, which may not match the bitmap.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);      //把drawable内容画到画布中
		return bitmap;
	}
	
	/**
	 * 设置设备名
	 * @param string
	 */
	public void setDvName(int string) {
		this.mDeviceName.setText(string);
	}

	/**
	 * 设置设备名
	 * @param string
	 */
	public void setDvName(String string,int colorRes) {
		// colorRes must name a color or color state list resource; a state list keeps per-state
		// colors on the label.
		ColorStateList csl = getResources().getColorStateList(colorRes);
		this.mDeviceName.setTextColor(csl);
 		this.mDeviceName.setText(string);
	}
	/**
	 * 设置设备名背景
	 *
	 * @param drawable the drawable
	 */
	public void setDvNameBackgroud(int drawable) {
		this.mDeviceName.setBackgroundResource(drawable);
	}

	/**
	 * Sets icon.
	 *
	 * @param drawable the drawable
	 */
	public void setIcon(int drawable) {
 		this.mDeviceIcon.setBackgroundResource(drawable);
		mImageHelper.loadImage("drawable://"+drawable, mDeviceIcon);
	}

	/**
	 * Sets icon.
	 *
	 * @param drawable the drawable
	 */
	public void setIcon(String drawable) {
		mImageHelper.loadImage(drawable, mDeviceIcon);
	}

	/**
	 * Sets icon.
	 *
	 * @param drawable the drawable
	 */
	public void setIcon(Bitmap drawable) {
		this.mDeviceIcon.setImageBitmap(drawable);
	}

	/**
	 * Sets degree.
	 *
	 * @param degree the degree
	 */
	public void setDegree(int degree) {
		this.mDeviceIcon.setDegree(degree);
	}

	/**
	 * Sets marker content.
	 *
	 * @param dv     the dv
	 * @param bg     the bg
	 * @param colorRes the color res
	 */
	public void setMarkerContent(String dv,int bg,int colorRes) {
		setDvName(dv,colorRes);
		setDvNameBackgroud(bg);
	}
}
