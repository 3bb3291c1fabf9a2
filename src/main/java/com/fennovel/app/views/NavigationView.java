/*
 * Title bar built from an inflated layout: a center title button, a left slot holding either a
 * menu button or a back label, a right button and image, and three containers that callers fill
 * with their own views. Clicks on the menu and back controls arrive in one onClick and are passed
 * on, by view id, to listeners set from outside; with no listener the click does nothing. The
 * background, title and visibility setters change the injected child views directly, so they work
 * any time after construction outside the layout editor.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 界面导航条组件
 * 
 */
public class NavigationView extends FrameLayout implements View.OnClickListener {
	@ViewInject(R.id.views_nav_layout)
	private RelativeLayout mLayout;
	@ViewInject(R.id.views_nav_background)
	private ImageView mBackground;
	@ViewInject(R.id.views_nav_title)
	private Button mNavTitle;
	@ViewInject(R.id.views_nav_back_btn)
	private TextView mBackTxt;
	@ViewInject(R.id.views_nav_menu_btn)
	private ImageButton mMenuBtn;
	@ViewInject(R.id.views_nav_left_bar)
	private LinearLayout mLeftBars;
	@ViewInject(R.id.views_nav_center_bar)
	private LinearLayout mCenterBars;
	@ViewInject(R.id.views_nav_right_bar)
	private LinearLayout mRightBars;

	@ViewInject(R.id.views_nav_right_btn)
	private Button mRightBtn;

	@ViewInject(R.id.views_nav_right_iv)
	private ImageView mRightIv;
	@ViewInject(R.id.left_content)
	RelativeLayout mLeftContent;
	private View mView;

	/**
	 * 菜单按钮点击事件,即用户点击了导航条菜单按钮会触发右侧菜单和左侧菜单
	 */
	private OnClickListener mMenuClick;
	/**
	 * 返回按钮点击事件,即用户点击了导航条返回按钮会触发
	 */
	private OnClickListener mBackClick;

	public NavigationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// In the layout editor nothing is inflated, so the injected fields stay null there.
		if (isInEditMode()) {
			return;
		}
		initViews(context);
	}

	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}
		initViews(context);
	}

	public NavigationView(Context context) {
		super(context);
		if (isInEditMode()) {
			return;
		}
		initViews(context);
	}

	/**
	 * 初始化视图方法
	 *
	 * @param context
	 *            上下文
	 */
	private void initViews(Context context) {
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.views_navigation_bar, this);
		// Injection must follow inflation so each @ViewInject field can find its child by id.
		ViewUtils.inject(this);

		// The back label text comes from LanguageUtil by key, not from Android string resources.
		mBackTxt.setText(LanguageUtil.getInstance().getString(
				"common_back"));
		// Only these two controls are routed to this view's onClick. The right button and image
		// get no listener here, so callers attach their own through the getters.
		mMenuBtn.setOnClickListener(this);
		mBackTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view; any other id is ignored.
		switch (v.getId()) {
		case R.id.views_nav_menu_btn:
			if (mMenuClick != null) {
				mMenuClick.onClick(v);
			}
			break;
		case R.id.views_nav_back_btn:
			if (mBackClick != null) {
				mBackClick.onClick(v);
			}
			break;

		}
	}

	/**
	 * 设置菜单按钮点击事件,主要是用来打开功能菜单和侧滑菜单
	 *
	 * @param menuClick
	 *            菜单的点击事件
	 */
	public void setOnMenuClickListener(OnClickListener menuClick) {
		mMenuClick = menuClick;
	}

	/**
	 * 检查是否设置了菜单按钮 true 每设置 false 设置了，
	 */
	public boolean checkMenuClickListenerIsNull() {
		return mMenuClick == null;
	}

	/**
	 * 设置返回按钮点击事件,该事件没设置之前请自己处理后退的逻辑
	 *
	 * @param backClick
	 *            后退按钮的点击事件
	 */
	public void setOnBackClickListener(OnClickListener backClick) {
		mBackClick = backClick;
		mMenuClick = backClick;
	}

	/*
	 * 检查是否设置了返回按钮
	 */
	public boolean checkBackClickListenerIsNull() {
		return mBackClick == null;
	}

	/**
	 * 获得导航条中心的Button.可以通过该对象来设置字体相关属性
	 *
	 * @return 导航条中心的Button
	 */
	public Button getNavTitleView() {
		return mNavTitle;
	}

	/**
	 * 获得导航条的MenuButton.可以通过该对象来设置MenuButton相关属性
	 *
	 * @return 导航条的MenuButton
	 */
	public ImageButton getMenuBtn() {
		return mMenuBtn;
	}

	/**
	 * 获得导航条的backTextView.可以通过该对象来设置TextView相关属性
	 *
	 * @return 导航条的backTextView
	 */
	public TextView getLeftView() {
		return mBackTxt;
	}

	/**
	 * 设置导航条中心文字
	 *
	 * @param navTitle
	 *            导航条中心文字
	 */
	public void setNavTitle(String navTitle) {
		mNavTitle.setText(navTitle);
	}

	/**
	 * 设置导航条中心文字
	 *
	 * @param navTitleResId
	 *            导航条中心文字字符串ID
	 */
	public void setNavTitle(int navTitleResId) {
		mNavTitle.setText(navTitleResId);
	}

	/**
	 * 添加左侧事件菜单条
	 *
	 * @param bar
	 *            菜单条事件
	 */
	public void addLeftBar(View bar) {
		mLeftBars.addView(bar);
	}

	/**
	 * 添加中间控件
	 *
	 * @param bar
	 *            菜单条事件
	 */
	public void addCenterBar(View bar) {
		mCenterBars.addView(bar);
	}

	/**
	 * 添加右侧事件菜单条
	 *
	 * @param bar
	 *            菜单条事件
	 */
	public void addRightBar(View bar) {
		// Keeps only the last view added, so after several calls getRightBar returns the most
		// recent one, and clearRightBar does not reset it.
		mView = bar;
		mRightBars.addView(bar);
	}

	public View getRightBar() {
		return mView;
	}

	/**
	 * 清除左侧菜单栏
	 */
	public void clearLeftBar() {
		mLeftBars.removeAllViews();
	}

	/**
	 * 清除中间栏
	 */
	public void clearCenterBar() {
		mCenterBars.removeAllViews();
	}

	/**
	 * 清除右侧菜单栏
	 */
	public void clearRightBar() {
		mRightBars.removeAllViews();
	}

	/**
	 * 设置导航条背景颜色
	 * 
	 * @param navBackgroundColorRes
	 *            导航条颜色资源ID
	 */
	public void setNavBackgroundColorRes(int navBackgroundColorRes) {
		// Colors the whole bar layout, while the image setters below work on the separate
		// background ImageView.
		mLayout.setBackgroundResource(navBackgroundColorRes);
	}

	/**
	 * 设置导航条背景颜色
	 *
	 * @param navBackgroundColor
	 *            导航条颜色
	 */
	public void setNavBackgroundColor(int navBackgroundColor) {
		mLayout.setBackgroundColor(navBackgroundColor);
	}

	/**
	 * 设置导航条背景图片
	 *
	 * @param navBackgroundImageRes
	 *            导航条背景图片Res
	 */
	public void setNavBackgroundImageRes(int navBackgroundImageRes) {
		// Sets the ImageView's background, while setNavBackgroundImage sets its image content, so
		// both can show at once.
		mBackground.setBackgroundResource(navBackgroundImageRes);
	}

	/**
	 * 设置导航条背景图片
	 *
	 * @param navBackgroundImage
	 *            导航条背景图片
	 */
	public void setNavBackgroundImage(Bitmap navBackgroundImage) {
		mBackground.setImageBitmap(navBackgroundImage);
	}

	/**
	 * 设置是否显示菜单按钮，否则显示返回按钮
	 *
	 * @param iShow
	 *            true显示菜单按钮或false显示后退按钮
	 */
	public void setShowMenuButton(boolean iShow) {
		// The menu button and the back label share the left slot: one is made VISIBLE and the
		// other GONE.
		if (iShow) {
			mMenuBtn.setVisibility(View.VISIBLE);
			mBackTxt.setVisibility(View.GONE);
		} else {
			mMenuBtn.setVisibility(View.GONE);
			mBackTxt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置是否显示后退按钮，否则显示菜单按钮
	 *
	 * @param iShow
	 *            true显示后退按钮或false显示菜单按钮
	 */
	public void setShowBackButton(boolean iShow) {
		// The inverse of setShowMenuButton: setShowBackButton(true) gives the same result as
		// setShowMenuButton(false).
		if (iShow) {
			mMenuBtn.setVisibility(View.GONE);
			mBackTxt.setVisibility(View.VISIBLE);
		} else {
			mMenuBtn.setVisibility(View.VISIBLE);
			mBackTxt.setVisibility(View.GONE);
		}
	}

	/*
	 * 隐藏系统提供的左侧两个按钮
	 */
	public void setHiddenSysLeftButton() {
		mMenuBtn.setVisibility(View.GONE);
		mBackTxt.setVisibility(View.GONE);
	}

	/**
	 * 设置是否显示菜单右按钮
	 * 
	 * @param iShow
	 *            true显示右菜单按钮或false不显示
	 */
	public void setShowRightButton(boolean iShow) {
		if (iShow) {
			mRightBtn.setVisibility(View.VISIBLE);
		} else {
			mRightBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置是否显示右侧图标
	 *
	 * @param iShow
	 *            true显示右侧图标或false不显示
	 */
	public void setShowRightImage(boolean iShow) {
		if (iShow) {
			mRightIv.setVisibility(View.VISIBLE);
		} else {
			mRightIv.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取菜单右按钮,方便外部调用
	 * 
	 * @return 菜单右按钮
	 */
	public Button getRightButton() {
		return mRightBtn;
	}

	public ImageView getRightIv() {
		return mRightIv;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Skips drawing in the layout editor, where the content was never inflated.
		if (isInEditMode()) {
			return;
		}
		super.onDraw(canvas);
	}

	/**
	 * Only hides. Passing false leaves the left content as it is and never makes it visible again.
	 */
	public void hiddenLeftView(boolean hiddenLeftView) {
		if (hiddenLeftView) {
			mLeftContent.setVisibility(GONE);
		}
	}

	/**
	 * Changes the image of the menu button, the same control that getMenuBtn returns.
	 */
	public void setNavLeftButtonImageRes(int imageRes) {
		mMenuBtn.setImageResource(imageRes);
	}
}
