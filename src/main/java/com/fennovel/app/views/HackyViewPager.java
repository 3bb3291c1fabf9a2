/*
 * ViewPager whose swiping can be turned off with setCanScroll. It also catches
 * IllegalArgumentException thrown during ViewPager's touch interception and treats it as not
 * intercepting.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {
    private boolean canScroll = true;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // When scrolling is off, super is never called, so the pager does not intercept and
            // child views receive every touch.
            return canScroll && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(canScroll)
            return super.onTouchEvent(ev);
        return false;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
