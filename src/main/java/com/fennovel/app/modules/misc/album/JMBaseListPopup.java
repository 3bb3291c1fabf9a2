package com.fennovel.app.modules.misc.album;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.fennovel.app.modules.BaseActivity;

import java.util.List;

/**
 * Popup over a list of items. The constructor hands the extra params to
 * beforeInitWeNeedSomeParams, then calls init, initViews and initEvents in that order. A tap
 * outside the popup dismisses it.
 */
public abstract class JMBaseListPopup<T> extends PopupWindow {

    protected BaseActivity mAct;
    protected View mContentView;
    protected List<T> mDatas;

    public JMBaseListPopup(BaseActivity act, View contentView, int width, int height, boolean focusable,
                           List<T> datas, Object... params) {
        super(contentView, width, height, focusable);
        this.mAct = act;
        this.mContentView = contentView;
        this.mDatas = datas;
        if (params != null && params.length > 0) {
            beforeInitWeNeedSomeParams(params);
        }
        // Without a background a PopupWindow gets no outside touches.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(true);
        setOutsideTouchable(true);
        init();
        initViews();
        initEvents();
    }

    protected abstract void beforeInitWeNeedSomeParams(Object... params);

    public abstract void init();

    public abstract void initViews();

    public abstract void initEvents();

    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }
}
