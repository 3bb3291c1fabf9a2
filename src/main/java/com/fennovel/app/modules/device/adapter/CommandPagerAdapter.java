/*
 * Feeds a ViewPager with fragments supplied by the caller and four fixed tab titles: all, success,
 * fail and cancel. The page count follows the fragment list, but titles are looked up by position
 * in the fixed list.
 */
package com.fennovel.app.modules.device.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;

import java.util.ArrayList;

public class CommandPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<String> stringList = new ArrayList<String>();

	private ArrayList<Fragment> mFragmentList;

	public CommandPagerAdapter(FragmentManager manager, ArrayList<Fragment> fragmentList) {
		super(manager);
		stringList.add(MainApplication.getS(R.string.all));
		stringList.add(MainApplication.getS(R.string.common_title_success));
		stringList.add(MainApplication.getS(R.string.common_title_fail));
		stringList.add(MainApplication.getS(R.string.common_cancel_text));
		mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return stringList.get(position);
	}
}
