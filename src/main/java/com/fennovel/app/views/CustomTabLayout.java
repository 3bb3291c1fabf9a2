/*
 * A row of four checkbox tabs (positions 0 to 3: all, online, offline, activation) that acts as a
 * single-choice tab bar for a ViewPager. The layout is inflated into this view and xUtils injects
 * the checkboxes and the click handler. A click checks one box, clears the others, moves the pager
 * and puts the underline drawable only on the chosen box. selectTab changes the same visuals
 * without touching the pager. setViewPager must be called before any click or toFirstTab.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.fennovel.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CustomTabLayout extends LinearLayout implements View.OnClickListener {

    /**
     * These fields stay null until ViewUtils.inject runs in initViews, after the layout has been
     * inflated.
     */
    @ViewInject(R.id.cb_tb_all)
    private CheckBox mAll;
    @ViewInject(R.id.cb_tb_online)
    private CheckBox mOnline;
    @ViewInject(R.id.cb_tb_offline)
    private CheckBox mOffline;
    @ViewInject(R.id.cb_tb_activation)
    private CheckBox mActivation;

    private Context mContext;
    /**
     * Unset until setViewPager; onClick and toFirstTab dereference it.
     */
    private ViewPager mViewPager;

    public CustomTabLayout(Context context) {
        super(context);
        mContext = context;
        initViews(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the children directly to this LinearLayout, so
        // inject can then find the ids in the view tree.
        mInflater.inflate(R.layout.common_custom_tablayout, this);
        ViewUtils.inject(this);
        // The default labels set here can later be replaced per position through setTabText.
        mAll.setText(mContext.getString(R.string.main_list_title_all));
        mOnline.setText(mContext.getString(R.string.main_list_title_on));
        mOffline.setText(mContext.getString(R.string.main_list_title_off));
        mActivation.setText(mContext.getString(R.string.main_list_title_active));
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    /**
     * Position 0 maps to all, 1 to online, 2 to offline and 3 to activation; any other value is
     * ignored.
     */
    public void setTabText(int position, String text) {
        switch (position) {
            case 0:
                mAll.setText(text);
                break;
            case 1:
                mOnline.setText(text);
                break;
            case 2:
                mOffline.setText(text);
                break;
            case 3:
                mActivation.setText(text);
                break;
        }
    }

    /**
     * Updates only the check states and underlines, never the pager, so it can mirror a pager
     * position without driving it; out-of-range positions change nothing.
     */
    public void selectTab(int position) {
        switch (position) {
            case 0:
                mAll.setChecked(true);
                mOnline.setChecked(false);
                mOffline.setChecked(false);
                mActivation.setChecked(false);
                setdrawableBottom(mAll, true);
                setdrawableBottom(mOnline, false);
                setdrawableBottom(mOffline, false);
                setdrawableBottom(mActivation, false);
                break;
            case 1:
                mOnline.setChecked(true);
                mAll.setChecked(false);
                mOffline.setChecked(false);
                mActivation.setChecked(false);
                setdrawableBottom(mAll, false);
                setdrawableBottom(mOnline, true);
                setdrawableBottom(mOffline, false);
                setdrawableBottom(mActivation, false);
                break;
            case 2:
                mOffline.setChecked(true);
                mAll.setChecked(false);
                mOnline.setChecked(false);
                mActivation.setChecked(false);
                setdrawableBottom(mAll, false);
                setdrawableBottom(mOnline, false);
                setdrawableBottom(mOffline, true);
                setdrawableBottom(mActivation, false);
                break;
            case 3:
                mActivation.setChecked(true);
                mAll.setChecked(false);
                mOnline.setChecked(false);
                mOffline.setChecked(false);
                setdrawableBottom(mAll, false);
                setdrawableBottom(mOnline, false);
                setdrawableBottom(mOffline, false);
                setdrawableBottom(mActivation, true);
                break;
        }
    }

    /**
     * xUtils binds this method to the four checkbox ids during inject. Each case checks the
     * clicked box, clears the rest, shows the pager page of the same index and underlines only
     * that box.
     */
    @OnClick({R.id.cb_tb_activation, R.id.cb_tb_all, R.id.cb_tb_offline, R.id.cb_tb_online})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_tb_all:
                mAll.setChecked(true);
                mOnline.setChecked(false);
                mOffline.setChecked(false);
                mActivation.setChecked(false);
                // Calls setCurrentItem only on a real change; clicking the tab that is already
                // selected just restyles the boxes.
                if (mViewPager.getCurrentItem() != 0) {
                    mViewPager.setCurrentItem(0);
                }
                setdrawableBottom(mAll, true);
                setdrawableBottom(mOnline, false);
                setdrawableBottom(mOffline, false);
                setdrawableBottom(mActivation, false);
                break;
            case R.id.cb_tb_online:
                mOnline.setChecked(true);
                mAll.setChecked(false);
                mOffline.setChecked(false);
                mActivation.setChecked(false);
                if (mViewPager.getCurrentItem() != 1) {
                    mViewPager.setCurrentItem(1);
                }
                setdrawableBottom(mAll, false);
                setdrawableBottom(mOnline, true);
                setdrawableBottom(mOffline, false);
                setdrawableBottom(mActivation, false);
                break;
            case R.id.cb_tb_offline:
                mOffline.setChecked(true);
                mAll.setChecked(false);
                mOnline.setChecked(false);
                mActivation.setChecked(false);
                if (mViewPager.getCurrentItem() != 2) {
                    mViewPager.setCurrentItem(2);
                }
                setdrawableBottom(mAll, false);
                setdrawableBottom(mOnline, false);
                setdrawableBottom(mOffline, true);
                setdrawableBottom(mActivation, false);
                break;
            case R.id.cb_tb_activation:
                mActivation.setChecked(true);
                mAll.setChecked(false);
                mOnline.setChecked(false);
                mOffline.setChecked(false);
                if (mViewPager.getCurrentItem() != 3) {
                    mViewPager.setCurrentItem(3);
                }
                setdrawableBottom(mAll, false);
                setdrawableBottom(mOnline, false);
                setdrawableBottom(mOffline, false);
                setdrawableBottom(mActivation, true);
                break;
        }
    }

    /**
     * Moves the pager only; the checkboxes are left for the caller, for example through
     * selectTab(0).
     */
    public void toFirstTab() {
        if (mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * Loads a new drawable on each call and uses it as the bottom compound drawable, or clears all
     * compound drawables when isShow is false.
     */
    private void setdrawableBottom(CheckBox view, boolean isShow) {
        Drawable drawable = getResources().getDrawable(R.drawable.common_seekbar_bg_blue2);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (isShow) {
            view.setCompoundDrawables(null, null, null, drawable);
        } else {
            view.setCompoundDrawables(null, null, null, null);
        }
    }
}
