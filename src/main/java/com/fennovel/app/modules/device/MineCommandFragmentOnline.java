/*
 * Hosts four instruction-list fragments (all, success, fail, cancelled) in a ViewPager with a
 * TabLayout. onCreateView finds the views, and initView runs from onActivityCreated to build the
 * pages and adapter, then links the tabs to the pager. The navigation bar is hidden for this
 * screen.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.adapter.CommandPagerAdapter;

import java.util.ArrayList;

public class MineCommandFragmentOnline extends BaseFragment {

    /**
     * Static, so other classes can reach the tab bar; each new view replaces the reference.
     */
    public static TabLayout mTabLayout;
    private ViewPager mViewPager;
    private CommandPagerAdapter mPagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.device_list_page, container, false);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_bar);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // ViewPager raises any limit below 1 to 1, so the neighbouring pages are still created.
        mViewPager.setOffscreenPageLimit(0);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setVisibility(View.GONE);
    }

    private void initView() {
        // 定制 tablayout - 指令
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        CommandAllFragment commandAllFragment = new CommandAllFragment();
        CommandSuccFragment commandSuccFragment = new CommandSuccFragment();
        CommandFailFragment commandFailFragment = new CommandFailFragment();
        CommandCancleFragment commandCancleFragment = new CommandCancleFragment();
        // The order of these calls sets both the page index and the tab order.
        fragmentList.add(commandAllFragment);
        fragmentList.add(commandSuccFragment);
        fragmentList.add(commandFailFragment);
        fragmentList.add(commandCancleFragment);

        // The pages are managed by the activity's fragment manager, not by a child manager of this
        // fragment.
        mPagerAdapter = new CommandPagerAdapter(getActivity().getSupportFragmentManager(),fragmentList);
        mViewPager.setAdapter(mPagerAdapter);

        // Tabs are built from the adapter's page titles; the next call fills them from the same
        // adapter again.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(mPagerAdapter);
    }
}
