/*
 * Feeds a ViewPager from views made in advance. Each page's key object is the view itself: it is
 * added to the container when the pager asks for a position and removed when the pager lets the
 * page go. A null list gives zero pages.
 */
package com.fennovel.app.views.slide;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a fixed list of ready-made page views.
 */
public class ViewPagerAdapter extends PagerAdapter {
	private final List<View> mViews;

	public ViewPagerAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds only because instantiateItem returns the view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same view object comes back each time, so it must not still have another parent when
		// it is added.
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
