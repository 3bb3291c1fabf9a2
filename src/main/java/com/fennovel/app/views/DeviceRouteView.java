/*
 * Shows a horizontally paged strip of day buttons, five per page, covering the current month up to
 * today and the five months before it, newest day first, with a month title and a separate
 * "recently" toggle. Construction inflates the layout and fills dateList. onFinishInflate then
 * posts the pager setup, which spaces the buttons, hands dateList and three RadioGroups to
 * ScrollerCalendarAdapter, and registers this view for page, toggle and day events. Page changes,
 * day taps, the toggle and date jumps from DeviceRouteActivity all update the title and, through
 * OntimeRefreshCompletedListener, ask the host to load one day's data or the recent period. The
 * context must be a DeviceRouteActivity, because both constructors cast it.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.CalendarHelper;
import com.fennovel.app.common.Functions;
import com.fennovel.app.entitys.ScrollerCalendarAdapter;
import com.fennovel.app.modules.device.DeviceRouteActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceRouteView extends LinearLayout implements ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener, ScrollerCalendarAdapter.OnTimeSelectedListener {

    private FrameLayout calendarIcon;
    private TextView calendarTitle;
    private ViewPager viewPager;
    private RadioButton calendarRecently;
    private ImageView image_recentlyIcon;
    private DeviceRouteActivity mActivity;
    private int currentDay;
    private int lastYear;
    private int currentYear;
    private int currentMonth;
    private int lastMonth = 12;
    private List<String> dateList = new ArrayList<>();
    private ScrollerCalendarAdapter scrollerCalendarAdapter;
    private List<RadioGroup> childViewList = new ArrayList<>();
    /**
     * Id of the day button chosen inside a page, or -1 until one is tapped. Every page is inflated
     * from the same layout, so its buttons share ids, and a swipe looks up the same slot on the
     * new page.
     */
    private int checkedId = -1;
    /**
     * Number of trailing buttons on the last page that have no date; onPageSelected counts it.
     */
    private int redundantCount = 0;
    /**
     * Buttons per page. getCurrentPosition hard-codes the same five when it maps a date to a page.
     */
    private int childCount = 5;
    /**
     * Index of the last page. It is set only when the posted setup creates the adapter.
     */
    private int pagerSize;
    private int[] location = new int[2];
    private int[] checkBoxLocation;
    /**
     * Screen x of each button on the first laid-out page. It is captured once and handed to the
     * adapter.
     */
    private List<Integer> locationList = new ArrayList<>();
    /**
     * True while the recently toggle is checked. A page swipe then does not request a day's data.
     */
    private boolean isRecentlyDateRequired = false;
    private ViewTreeObserver viewTreeObserver;
    private LineView lineView;
    private int daysOfMonth;
    private OntimeRefreshCompletedListener listener;
    private int radioChildWidth = 0;
    private LinearLayout.LayoutParams layoutParams;
    private boolean isEngLanguage = false;
    private String deviceImei;

    public DeviceRouteView(Context context) {
        super(context);
        mActivity = (DeviceRouteActivity) context;
        isEngLanguage = Functions.isEngLanguageLocation(context);
        addChildView(context);
        initChildDate();
    }

    public DeviceRouteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (DeviceRouteActivity) context;
        isEngLanguage = Functions.isEngLanguageLocation(context);
        addChildView(context);
        initChildDate();
    }

    public void setDeviceImei(String deviceImei) {
        this.deviceImei = deviceImei;
    }

    /**
     * 初始化子视图数据
     */
    private void initChildDate() {
        // Builds dateList as "year-month-day" strings with unpadded numbers, newest first, and
        // sets the title to the current month before the loop counts currentMonth down.
        currentDay = CalendarHelper.getCurrentDay();
        currentMonth = CalendarHelper.getCurrentMonth();
        currentYear = CalendarHelper.getCurrentYear();
        if (isEngLanguage) {
            calendarTitle.setText("" + currentMonth);
        } else {
            calendarTitle.setText("" + currentMonth);
        }

        // currentMonth drops by one on each pass. Once it reaches 0, months are taken from
        // lastYear, counting lastMonth down from 12. Example with March as the current month:
        // March up to today, February, January, then December, November and October of the
        // previous year.
        for (int i = 0; i < 6; i++) {
            if (i == 0) {//第1个月只添加到当天
                addDate(currentYear, currentMonth, currentDay);
            } else {
                if (currentMonth > 0) {
                    daysOfMonth = CalendarHelper.getDaysofMonth(currentYear, currentMonth);
                    addDate(currentYear, currentMonth, daysOfMonth);
                } else if (currentMonth == 0) {
                    // This is set only on the pass where currentMonth is 0. The later negative
                    // passes reuse it, which works because the count always passes through 0
                    // first.
                    lastYear = (currentYear - 1);
                    daysOfMonth = CalendarHelper.getDaysofMonth(lastYear, lastMonth);
                    addDate(lastYear, lastMonth, daysOfMonth);
                    lastMonth--;
                } else if (currentMonth < 0) {
                    daysOfMonth = CalendarHelper.getDaysofMonth(lastYear, lastMonth);
                    addDate(lastYear, lastMonth, daysOfMonth);
                    lastMonth--;
                }
            }
            currentMonth--;
        }
    }

    /**
     * 添加日期到一个月集合中
     * @param monthMax
     */
    private void addDate(int year, int month, int monthMax) {
        // Adds days from monthMax down to 1, so the descending order carries on across months.
        for (int i = monthMax; i > 0; i--) {
            dateList.add(year + "-" + month + "-" + i);
        }
    }

    /**
     * 初始化子视图
     */
    private void initChildView(final Context context) {
        //动态调整间隙
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the pager is laid out, so the measured width is real and not 0.
                int width = viewPager.getMeasuredWidth();//获取pagerWidth
                layoutParams = new LinearLayout.LayoutParams(dip2px(context, 30), dip2px(context, 30));
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                // Five 30dp buttons with equal margins on both sides fill the width. Example:
                // width 1080px at density 3 gives 30dp = 90px, and (1080 - 450) / 10 = 63px on
                // each side.
                layoutParams.rightMargin = (width - dip2px(context, 30) * 5) / 10;
                layoutParams.leftMargin = (width - dip2px(context, 30) * 5) / 10;
                // The same layoutParams object is shared by every button. The adapter receives
                // only these three groups to show all pages.
                for (int i = 0; i < 3; i++) {
                    RadioGroup radioGroup = (RadioGroup) LayoutInflater.from(context).inflate(R.layout.date_select_item, null);
                    for(int j = 0; j < radioGroup.getChildCount(); j++){
                        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(j);
                        //设置间隙
                        radioButton.setLayoutParams(layoutParams);
                    }
                    childViewList.add(radioGroup);
                }
                checkBoxLocation = new int[2];
                // Places the underline under the middle third of the recently toggle.
                // onCheckedChanged reuses checkBoxLocation later.
                calendarRecently.getLocationOnScreen(checkBoxLocation);
                lineView.upLines(checkBoxLocation[0] + calendarRecently.getMeasuredWidth() / 3, calendarRecently.getMeasuredWidth() / 3);//第一个参数为距离左边的距离，第二个参数为线段长度
                calendarRecently.setOnCheckedChangeListener(DeviceRouteView.this);
                //设置添加子视图到ViewPager中
                scrollerCalendarAdapter = new ScrollerCalendarAdapter(context,dateList,childViewList);
                scrollerCalendarAdapter.setLineView(lineView);
                // Last page index. onPageSelected compares against it to hide empty slots.
                pagerSize = scrollerCalendarAdapter.getPagerSize()-1;//pagerSize为最后一页的位置
                scrollerCalendarAdapter.setRecentlyCheckBox(calendarRecently);
                scrollerCalendarAdapter.setOnTimeSelectedListener(DeviceRouteView.this);
                viewPager.setAdapter(scrollerCalendarAdapter);
                viewPager.addOnPageChangeListener(DeviceRouteView.this);
            }
        });
        //布局完成后记录子视图条目的屏幕位置
        viewTreeObserver = viewPager.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Positions are recorded once. The first callback that finds them already filled
                // unregisters this listener.
                if (locationList.size() != 0) {
                    viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    return;
                }

                // Until the pager has a first page this returns nothing, and the listener keeps
                // waiting for a later layout pass.
                RadioGroup childView = (RadioGroup) viewPager.getChildAt(0);
                if (childView != null) {
                    for (int i = 0; i < childCount; i++) {//获得所有子视图条目所在的屏幕位置
                        RadioButton radioButton = (RadioButton) childView.getChildAt(i);
                        if(radioChildWidth == 0){
                            radioChildWidth = radioButton.getMeasuredWidth() ;
                        }
                        radioButton.getLocationOnScreen(location);
                        // The location array is reused for each button, so its x value is copied
                        // into the list right away.
                        locationList.add(location[0]);
                    }
                    scrollerCalendarAdapter.distance = radioChildWidth ;
                    scrollerCalendarAdapter.setLocationList(locationList);
                }
            }
        });
    }

    /**
     * 添加子视图
     * @param context
     */
    private void addChildView(Context context) {
        // Attaching to this makes the inflated layout this view's own content, so the cast returns
        // this view.
        LinearLayout calendarLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.device_route_view_layout, this, true);
        calendarIcon = calendarLayout.findViewById(R.id.calendar_icon);
        calendarTitle = calendarLayout.findViewById(R.id.calendar_title);
        calendarRecently = calendarLayout.findViewById(R.id.calendar_recently);
        viewPager = calendarLayout.findViewById(R.id.view_pager);
        lineView = calendarLayout.findViewById(R.id.line_view);
        TextView currentYear = calendarLayout.findViewById(R.id.calendar_year);
        currentYear.setText(CalendarHelper.getCurrentYear()+"");
        image_recentlyIcon = calendarLayout.findViewById(R.id.recently_icon);

        /**
         * 定位日期传过来了
         */
        mActivity.setonCalendarTimeSelectedListener(new DeviceRouteActivity.OnCalendarTimeSelectedListener() {
            @Override
            public void onCalendarTimeSelected(String day,int position) {
                // Marks the coming page change as a jump, so onPageSelected does not report the
                // old slot's date for the new page.
                scrollerCalendarAdapter.isCalendarSelected = true ;
                viewPager.setCurrentItem(position,false);
                // Pages are looked up by an id equal to their position. If the page isn't in the
                // pager yet, the jump stops after changing the page.
                RadioGroup group = (RadioGroup)viewPager.findViewById(position);
                if (group == null) {
                    return;
                }
                // Clears every group so that only the jumped-to day stays checked across the
                // reused pages.
                for (RadioGroup temp : scrollerCalendarAdapter.getViewList()){
                    temp.clearCheck();
                }
                RadioButton radioButton = (RadioButton)group.findViewWithTag(day);
                radioButton.setChecked(true);
            }
        });
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initChildView(getContext());
    }

    /**
     * viewPager 滚动事件监听
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        String startTime, endTime;
        // Returns early when the page with this position id is not attached.
        RadioGroup group = (RadioGroup) viewPager.findViewById(position);
        if (group == null) {
            return;
        }
        RadioButton leftRadio = (RadioButton) group.getChildAt(0);
        RadioButton rightRadio = (RadioButton) group.getChildAt(childCount - 1);
        startTime = (String) leftRadio.getTag();
        endTime = (String) rightRadio.getTag();
        //根据页面首尾日期设置日历标题
        if (startTime.equals(endTime)) {
            String datePage = endTime.split("-")[1];
            setCalendarTitle(isEngLanguage,datePage);
        } else {
            String datePage = startTime.split("-")[1];
            setCalendarTitle(isEngLanguage,datePage);
        }

        RadioButton currentRadio = (RadioButton) group.findViewById(checkedId);
        // Pages are reused, so buttons hidden on the last page must be made visible again on any
        // other page.
        if (position != pagerSize) {//未滚动到pagerSize，说明无需对空缺日期不予显示
            redundantCount = 0;
            for (int i = 0; i < childCount; i++) {// 将所有branch 视图设置为显示
                View radioButton = group.getChildAt(i);
                if (radioButton.getVisibility() == View.INVISIBLE) {
                    radioButton.setVisibility(View.VISIBLE); //恢复以显示
                }
            }
            // Reports the date in the same slot on the new page. This is skipped in recently mode,
            // before any day is chosen, and after a calendar jump.
            if (listener != null && !isRecentlyDateRequired && currentRadio != null && !scrollerCalendarAdapter.isCalendarSelected) {//最近日期没被选中且不是历史定位日期选中造成的滚动
                String checkedTag = (String) currentRadio.getTag();
                listener.ontimeRefreshCompleted(checkedTag, checkedId);
            }
        } else {// 滚动到pagerSize时，终空缺日期设置不予显示
            // Buttons without a tag have no date. INVISIBLE keeps their space, so the dated
            // buttons stay at the positions recorded in locationList.
            for (int i = 0; i < childCount; i++) {
                RadioButton radioButton = (RadioButton) group.getChildAt(i);
                if (radioButton.getTag() == null) {
                    radioButton.setVisibility(View.INVISIBLE);// 注意: setVisibility(View.GONE)与setVisibility(View.INVISIBLE)含义不同
                    redundantCount++;// 统计空缺日期数
                }
            }

            if (checkedId != -1 && redundantCount != 0 && currentRadio != null) {
                if (currentRadio.getVisibility() != View.VISIBLE) {
                    // If the chosen slot is now hidden, the last dated button is checked instead.
                    // Example: 3 dated slots and 2 empty gives redundantCount 2, so index 5 - 2 -
                    // 1 = 2.
                    RadioButton checkedRadio = (RadioButton) group.getChildAt(childCount - redundantCount - 1);// 自动显示有日期的最后一个
                    checkedRadio.setChecked(true);// 选中有日期的最后一个
                    String checkRadioTag = (String) checkedRadio.getTag();
                    calendarTitle.setText(checkRadioTag.split("-")[1]);
                    redundantCount = 0;
                }
            }
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A drag or settle ends the jump state set in onCalendarTimeSelected, so later swipes
        // report dates again.
        scrollerCalendarAdapter.isCalendarSelected = false ;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching to recently mode clears every day selection and asks the host for recent data.
        // Unchecking only restores the icon and the flag.
        if (isChecked) {
            image_recentlyIcon.setImageResource(R.drawable.recently_unselected);
            isRecentlyDateRequired = true;
            lineView.upLines(checkBoxLocation[0] + calendarRecently.getMeasuredWidth() / 3, calendarRecently.getMeasuredWidth() / 3);//第一个参数为距离左边的距离，第二个参数为线段长度
            for (RadioGroup temp : scrollerCalendarAdapter.getViewList()){
                temp.clearCheck();
            }
            if (listener != null) {//请求近期数据
                listener.onRecentlyDateRequired(false);
            }
        } else {
            image_recentlyIcon.setImageResource(R.drawable.recently_selected);
            isRecentlyDateRequired = false;
        }
    }

    @Override
    public void onTimeSelected(String day, RadioGroup radioGroup, int checkedId) {
        // Stores the slot, so later swipes reselect the same position on other pages.
        this.checkedId = checkedId;
        String datePage = day.split("-")[1];
        setCalendarTitle(isEngLanguage,datePage);
        if (listener != null) {//请求某一天的数据
            RadioButton radioButton = (RadioButton) radioGroup.findViewById(checkedId);
            String checkedTag = (String) radioButton.getTag();
            listener.ontimeRefreshCompleted(checkedTag, checkedId);
        }
    }

    public void setOntimeRefreshCompleted(OntimeRefreshCompletedListener listener) {
        this.listener = listener;
    }

    /**
     * 日历时间刷新完毕回调接口
     */
    public interface OntimeRefreshCompletedListener {
        void ontimeRefreshCompleted(String data, int checkedId);

        void onRecentlyDateRequired(boolean isRecentlyDateRequired);
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. Example: 30dp at density 2.75 gives 82.5 + 0.5 =
        // 83px.
        return (int) (dpValue * scale + 0.5f);
    }

    public int getCurrentPosition(String dateTag){
        // Page index is the list index divided by five. Example: index 12 falls on page 2, which
        // holds indexes 10 to 14. A date not in the list gives 0, the same as the first page.
        int position = 0;
        for (int i = 0; i < dateList.size(); i++){
            if(dateTag.equals(dateList.get(i))){
                position = i/5;
                break;
            }
        }
        return position;
    }

    /**
     * 设置日历标题
     */
    private void setCalendarTitle(boolean isEngLanguage, String titleStr){
        if(isEngLanguage){
            calendarTitle.setText(titleStr);
        }else{
            calendarTitle.setText(titleStr);
        }
    }
}
