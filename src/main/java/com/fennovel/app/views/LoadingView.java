/*
 * Switches one overlay between three mutually exclusive states: an animated loading indicator, a
 * network-error message with a retry button, and an empty-result message. Each show method sets
 * exactly one of the three children VISIBLE and the other two GONE, so whichever is called last
 * wins. Field binding and the retry click handler both come from ViewUtils.inject during
 * construction. Clicking retry returns to the loading state and then notifies the registered
 * listener so the caller can reload.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 自定义加载控件 自定义控件的布局文件请到views_loading_view.xml进行修改
 */
public class LoadingView extends RelativeLayout {
    @ViewInject(R.id.views_loading_network_error)
    private TextView mNetworkError; // 网络错误信息显示控件 当网络出现异常时会变为可用
    @ViewInject(R.id.views_loading_no_result)
    private TextView mNoResult; // 没有数据时会显示

    @ViewInject(R.id.views_loading_view_layout)
    private LinearLayout mLoadingLayout; // 加载时显示的控件
    @ViewInject(R.id.iv_loading)
    ImageView ivLoading;
    private AnimationDrawable mAnimationDrawable;

    /**
     * 网络重新连接接口,当网络出现异常时点击重新加载请实现该接口
     */
    private onNetworkRetryListener mNetworkRetryListener;

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Skipped in the layout editor, where inflating, injecting and starting the animation are
        // not wanted. All three constructors share this guard.
        if (!isInEditMode()) {
            initViews(context);
        }
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initViews(context);
        }
    }

    public LoadingView(Context context) {
        super(context);
        if (!isInEditMode()) {
            initViews(context);
        }
    }

    private void initViews(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates straight into this view as the parent, so the layout's children become children
        // of LoadingView.
        inflater.inflate(R.layout.views_loading_view, this);
        setBackgroundResource(R.color.common_white); // covers the list under it while shown
        // Must run after inflating, since it fills the @ViewInject fields by id and binds the
        // @OnClick retry handler. initWidgets and the animation step would hit null fields if this
        // moved earlier.
        ViewUtils.inject(this);
        initWidgets();
        // The cast requires the loading image's drawable in the layout to be an AnimationDrawable.
        // It is started once here and keeps running whatever state is shown.
        mAnimationDrawable = (AnimationDrawable) ivLoading.getDrawable();
        mAnimationDrawable.start();
    }

    private void initWidgets() {
        mNetworkError.setText(R.string.common_network_error1);
        mNoResult.setText(R.string.common_not_result);
    }

    /**
     * 显示网络错误相关的内容
     */
    public void showNetworkError() {
        mNetworkError.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
        mNoResult.setVisibility(View.GONE);
    }

    /**
     * 显示网络错误相关的内容
     */
    public void showNetworkError(int resId) {
        // The custom text stays until another text is set. The no-argument variant does not
        // restore the default message.
        mNetworkError.setText(getResources().getString(resId));
        showNetworkError();
    }

    public void showNetworkError(String msg) {
        mNetworkError.setText(msg);
        showNetworkError();
    }

    /**
     * 显示加载进度条
     */
    public void showLoadingView() {
        mNetworkError.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mNoResult.setVisibility(View.GONE);
    }

    /**
     * 显示无数据状态
     */
    public void showNoResultData() {
        mNetworkError.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        mNoResult.setVisibility(View.VISIBLE);
    }

    /**
     * 显示无数据状态
     */
    public void showNoResultData(String notResult) {
        mNoResult.setText(notResult);
        mNetworkError.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        mNoResult.setVisibility(View.VISIBLE);
    }

    /**
     * 当网络出现异常时刷新并再次尝试连接
     *
     * @param view
     */
    @OnClick(R.id.views_loading_network_retry)
    public void onNetworkRetry(View view) {
        // Loading is shown before the callback, so a listener that fails again at once can call
        // showNetworkError and end in the error state. With no listener the view just stays in
        // loading.
        showLoadingView();
        if (mNetworkRetryListener != null) {
            mNetworkRetryListener.onNetworkRetryEvent();
        }
    }

    public void setNetworkRetryListener(
            onNetworkRetryListener networkRetryListener) {
        mNetworkRetryListener = networkRetryListener;
    }

    public interface onNetworkRetryListener {
        void onNetworkRetryEvent();
    }

}
