/*
 * Backs a tabbed pager with fragments the caller supplies, returning them by position. It also
 * holds page titles. Titles exist only for the first three positions: the first is the localized
 * "all" title formatted with a count of 0, and the other two are empty strings.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.fennovel.app.common.LanguageUtil;

import java.util.ArrayList;

public class HomeListAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mFragmentList;
    private ArrayList<String> titleList = new ArrayList<String>();

    /**
     * cx is not read. Three titles are always added in a fixed order, so getPageTitle works only
     * for positions 0 to 2, whatever the fragment count.
     */
    public HomeListAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList, Context cx) {
        super(fm);
        titleList.add(String.format(LanguageUtil.getInstance().getString("main_list_title_all"), 0));
        titleList.add("");
        titleList.add("");
        mFragmentList = fragmentList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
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
        // A position of 3 or more throws IndexOutOfBoundsException, because titleList always has
        // three entries.
        return titleList.get(position);
    }

}
