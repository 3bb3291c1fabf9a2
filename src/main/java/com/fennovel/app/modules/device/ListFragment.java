/*
 * Hosts the device list screen. A ViewPager of four pages (ListItemFragmentAll, Online, Offline,
 * Active) is linked to the CustomTabLayout tabs, and a sort checkbox broadcasts a "devicename"
 * EventBus event. The views are found in onCreateView, but the pages are attached only in
 * onActivityCreated through initView, so mViewPager and mTab must exist before that call. mTab,
 * mDevTotal and isSortBy中文 are static, so every instance and any other class see one shared value.
 * The navigation bar's right icon depends on the stored user type and parent flag. It is rebuilt
 * when the fragment is shown again and when a screen started with REQUESTCODE returns.
 */
package com.fennovel.app.modules.device;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.SplashActivity;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.adapter.HomeListAdapter;
import com.fennovel.app.views.CustomTabLayout;

import de.greenrobot.event.EventBus;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class ListFragment extends BaseFragment implements ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Event flag string; it is not read anywhere in this class.
     */
    public final static String FLAG_REFRESH_DATE = "REFRESH_DATE";
    public static final int REQUESTCODE = 75;
    private ViewPager mViewPager;
    public static CustomTabLayout mTab;
    private RelativeLayout mListLayout;
    private SharedPre sharedPre;
    public static int mDevTotal;


    private ArrayList<Fragment> mFragmentList;
    public static boolean isSortBy中文;
    private CheckBox mSortBox;
    private HomeListAdapter mHomeListAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_list_exclusive_page, container, false);
        mTab = view.findViewById(R.id.ct_tab); //选项卡
        // Each tab label is a format string from the language table, filled with a starting count
        // of 0.
        mTab.setTabText(0, String.format(mLanguageUtil.getString("main_list_title_all"), 0));
        mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), 0));
        mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"), 0));
        mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"), 0));
        mListLayout = view.findViewById(R.id.list_frame_all_layout);
        mViewPager = view.findViewById(R.id.viewpager);
        mSortBox = view.findViewById(R.id.id_change);
        mViewPager.setOnPageChangeListener(this);
        mSortBox.setOnCheckedChangeListener(this);
        // A limit of 3 keeps the current page plus three neighbours, so all four pages stay
        // created while swiping between them.
        mViewPager.setOffscreenPageLimit(3);
        // sharedPre is set here, before initNavigationBar can read it from onHiddenChanged or
        // onActivityResult.
        sharedPre = SharedPre.getInstance(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initNavigationBar();
        }
    }

    //设置面板
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initNavigationBar() {
        DisplayMetrics dm = getResources().getDisplayMetrics();//获取当前屏幕信息,分辨率。宽高等
        // The title is capped at 180dp converted with the screen density; for example, a density
        // of 2.0 gives a limit of 360 px, on one line.
        getNavigation().getNavTitleView().setMaxWidth((int) (dm.density * 180));
        getNavigation().getNavTitleView().setMaxLines(1);
        getNavigation().setNavTitle(GlobalData.getUser().name);
        getNavigation().setShowRightImage(true);
        // User type "3" gets the add-device icon. Otherwise a non-null type with parent flag "1"
        // gets the switch-account icon, and any other case hides the icon.
        if (sharedPre.getUserType() != null && sharedPre.getUserType().equalsIgnoreCase("3")) {
            getNavigation().getRightIv().setImageResource(R.drawable.main_adddevice);
        } else if (sharedPre.getUserType() != null && sharedPre.getUserParentFlag() != null && sharedPre.getUserParentFlag().equalsIgnoreCase("1")) {
            getNavigation().getRightIv().setImageResource(R.drawable.devicelist_account_swich);
        } else {
            getNavigation().setShowRightImage(false);
        }
        getNavigation().setShowMenuButton(true); // the search button in place of "back", which has nowhere to go on a tab
        getNavigation().getMenuBtn().setImageResource(R.drawable.common_search_icon);
        getNavigation().getMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DeviceSearchActivity.class);
            }
        });
        getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler repeats the icon choice: type "3" opens DeviceAddActivity and
                // parent flag "1" opens SwitchUserActivity. For accounts that
                // Functions.isTasteAccount reports, a no-permission toast is shown instead of
                // opening either screen.
                if (sharedPre.getUserType().equalsIgnoreCase("3")) {
                    if (Functions.isTasteAccount(getActivity())) {
                        showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    } else
                        startActivity(DeviceAddActivity.class, REQUESTCODE);
                } else if (sharedPre.getUserParentFlag().equalsIgnoreCase("1")) {
                    if (Functions.isTasteAccount(getActivity())) {
                        showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    } else
                        startActivity(SwitchUserActivity.class, REQUESTCODE);
                }
            }
        });

    }

    //初始化视图
    private void initView() {
        mFragmentList = new ArrayList<>();
        ListItemFragmentAll all = new ListItemFragmentAll();
        ListItemFragmentOnline online = new ListItemFragmentOnline();
        ListItemFragmentOffline off = new ListItemFragmentOffline();
        ListItemFragmentActive active = new ListItemFragmentActive();
        mFragmentList.add(all);
        mFragmentList.add(online);
        mFragmentList.add(off);
        mFragmentList.add(active);
        // The order added to mFragmentList is the page order, and it matches tab indexes 0 to 3
        // set in onCreateView.
        mHomeListAdapter = new HomeListAdapter(getActivity().getSupportFragmentManager(), mFragmentList, getActivity());

        mViewPager.setAdapter(mHomeListAdapter);
        mTab.setViewPager(mViewPager);
        // Starts on the first page, the ListItemFragmentAll instance.
        mTab.selectTab(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens started with REQUESTCODE (75) rebuild the navigation bar, so the
        // right icon follows the stored user type and parent flag as they are now.
        if (requestCode == REQUESTCODE) {
            initNavigationBar();
            if (resultCode == 55) {
                // posts the value of the assignment, which is the empty string
                EventBus.getDefault().post(new EventBusModel("isAlpha").flag = "");
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight in step when the user swipes between pages.
        mTab.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //获取splash图片
    public Bitmap getADBitmap(String imgName) {
        // The file path is SplashActivity.adPath joined directly to imgName. A missing file
        // returns null after logging the stack trace, and BitmapFactory also returns null for data
        // it cannot decode.
        FileInputStream fis;
        try {
            fis = new FileInputStream(SplashActivity.adPath + imgName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return BitmapFactory.decodeStream(fis);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The event carries flag "devicename" and caller "1" when checked or "0" when not.
        EventBusModel mModel = new EventBusModel(6);
        mModel.flag = "devicename";
        // The static isSortBy中文 is updated before the post, so a subscriber that reads it while
        // handling the event sees the new value.
        if (isChecked) {
            isSortBy中文 = true;
            mModel.caller = "1";
        } else {
            isSortBy中文 = false;
            mModel.caller = "0";
        }
        EventBus.getDefault().post(mModel);
    }

    public void onEvent(EventBusModel model) {

    }

    @Override
    public void onDestroyView() {
        // EventBus delivery to this fragment stops once its view is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
