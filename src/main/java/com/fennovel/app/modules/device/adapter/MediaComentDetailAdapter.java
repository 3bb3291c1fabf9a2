/*
 * Supplies a list of fragments to a ViewPager, one page per entry, with the page count taken from
 * the list size.
 */
package com.fennovel.app.modules.device.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fennovel.app.modules.device.MediaBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the media detail screen, one fragment per photo or video. A page removed from the list
 * disappears on notifyDataSetChanged, and the pages after it move up.
 */
public class MediaComentDetailAdapter extends FragmentPagerAdapter {

	private List<MediaBaseFragment> mFragments = new ArrayList<MediaBaseFragment>();

	public MediaComentDetailAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setdata(List<MediaBaseFragment> fragments) {
		// The list is kept by reference, so removing an entry from the caller's list changes the
		// pages once notifyDataSetChanged is called.
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	/**
	 * Each fragment keeps its own id, so after a removal the pager finds the right fragment again
	 * rather than the one that used to be at that position.
	 */
	@Override
	public long getItemId(int position) {
		return mFragments.get(position).hashCode();
	}

	@Override
	public int getItemPosition(Object object) {
		int position = mFragments.indexOf(object);
		// POSITION_NONE makes the pager drop a page whose fragment is gone, while a fragment still
		// present reports its new index.
		return position >= 0 ? position : POSITION_NONE;
	}
}
