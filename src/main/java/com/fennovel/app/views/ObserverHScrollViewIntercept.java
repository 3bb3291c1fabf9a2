/*
 * Provides a layout that takes every touch event away from its children, and a nested calendar
 * strip that pages dates from the last six months in a ViewPager. DeviceRouteView inflates its
 * layout and builds the date strings in its constructor. After XML inflation it posts a task that
 * sizes three RadioGroup pages to the pager's measured width and attaches the adapter. Page
 * changes report the checked day's tagged date to a listener. Checking the separate recent button
 * instead clears every page's selection and notifies the listener. The isRequired flag, set by the
 * recent button, blocks page reports while that button stays checked.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.CalendarHelper;
import com.fennovel.app.entitys.ScrollerCalendarAdapter;

import java.util.ArrayList;
import java.util.List;

public class ObserverHScrollViewIntercept extends LinearLayout {

    public ObserverHScrollViewIntercept(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObserverHScrollViewIntercept(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting every event, the first down included, keeps all touches from reaching the
        // children of this layout.
        Log.i("pdwy", "ScrollContainer onInterceptTouchEvent");
        //返回true会自己调用自己的onTouchEvent方法
        return true;
    }

    /**
     * Listens to its own pager and to the recent button, and both are registered inside the posted
     * set-up task. No callback can run before the adapter and the stored button location exist.
     */
    public static class DeviceRouteView extends LinearLayout implements ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener {


        private ViewPager viewPager;
        private LinearLayout calendarIcon;
        private TextView calendarTitle;
        private RadioButton calendarRecently;
        private LineView lineView;
        private ScrollerCalendarAdapter scrollerCalendarAdapter;
        private LinearLayout.LayoutParams layoutParams;
        /**
         * Month counter walked backwards by initChildDate; it reaches zero and goes negative once
         * the walk crosses into the previous year.
         */
        private int currentDay;
        private int currentMonth;
        private int currentYear;
        /**
         * Used only after the month counter passes zero: lastYear is the year before the current
         * one, and lastMonth counts down from 12.
         */
        private int lastYear;
        private int lastMonth = 12;
        private int daysOfMonth;
        /**
         * Date strings as year/month/day, newest first, handed to the adapter.
         */
        private List<String> dateList = new ArrayList<>();
        /**
         * The three page groups, scanned for a checked button on each page change.
         */
        private List<RadioGroup> childViewList = new ArrayList<>();
        /**
         * Id of the last checked day button found; it keeps its old value when no group has a
         * check, and -1 means none seen yet.
         */
        private int checkedId = -1;
        private OntimeRefreshCompletedListener listener;
        /**
         * Screen position of the recent button, filled in the posted set-up task and reused each
         * time the button is checked.
         */
        private int[] checkBoxLocation;
        /**
         * True while the recent button is checked; page changes then report nothing.
         */
        private boolean isRequired = false;


        public DeviceRouteView(Context context) {
            super(context);
            addChildView(context);
            initChildDate();
        }

        public DeviceRouteView(Context context, AttributeSet attrs) {
            super(context, attrs);
            addChildView(context);
            initChildDate();
        }

        /**
         * 拼装历史时间集合
         */
        private void initChildDate() {
            // Example with month 3 and day 10: the first pass adds 3/10 down to 3/1, the next two
            // add all of months 2 and 1, then the counter hits 0 and the last passes add months
            // 12, 11 and 10 of the previous year.
            currentDay = CalendarHelper.getCurrentDay();
            currentMonth = CalendarHelper.getCurrentMonth();
            currentYear = CalendarHelper.getCurrentYear();
            for (int i = 0; i < 6; i++) {
                if (i == 0) {
                    addDate(currentYear, currentMonth, currentDay);
                } else {
                    // Earlier months are added in full, from the length CalendarHelper gives down
                    // to day 1.
                    if (currentMonth > 0) {
                        daysOfMonth = CalendarHelper.getDaysofMonth(currentYear, currentMonth);
                        addDate(currentYear, currentMonth, daysOfMonth);
                    } else if (currentMonth == 0) {
                        lastYear = currentYear - 1;
                        daysOfMonth = CalendarHelper.getDaysofMonth(lastYear, lastMonth);
                        addDate(lastYear, lastMonth, daysOfMonth);
                        lastMonth--;
                    } else if (currentMonth < 0) {
                        daysOfMonth = CalendarHelper.getDaysofMonth(lastYear, lastMonth);
                        addDate(lastYear, lastMonth, daysOfMonth);
                        lastMonth--;
                    }
                }
                // Decremented on every pass; once it is negative, only lastMonth picks the month.
                currentMonth--;
            }

        }

        /**
         * Appends one string per day from dayOfMonth down to 1, so month 2 with day 3 gives
         * entries ending in /2/3, /2/2 and /2/1, with no zero padding. Zero or a negative day adds
         * nothing.
         */
        private void addDate(int currentYear, int currentMonth, int dayOfMonth) {
            for (; dayOfMonth > 0; dayOfMonth--) {
                dateList.add(currentYear + "/" + currentMonth + "/" + dayOfMonth);
            }
        }


        private void initChildView(final Context context) {

            // Posted to the pager's queue so the work runs after layout, when the pager's measured
            // width and the recent button's screen location are known.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    int viewPagerWidth = viewPager.getMeasuredWidth();
                    layoutParams = new LinearLayout.LayoutParams(dip2px(context, 30), dip2px(context, 30));
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    // The margins split the width left after five 30dp buttons into ten equal
                    // parts, so five buttons fill the pager. For example, 1080px at density 3
                    // gives (1080 - 450) / 10 = 63px per side.
                    layoutParams.rightMargin = (viewPagerWidth - (dip2px(context, 30) * 5)) / 10;
                    layoutParams.leftMargin = (viewPagerWidth - (dip2px(context, 30) * 5)) / 10;
                    // Three pages are built, and all their buttons share one LayoutParams object.
                    for (int i = 0; i < 3; i++) {
                        /*每一页选择的布局*/
                        RadioGroup radioGroup = (RadioGroup) LayoutInflater.from(context).inflate(R.layout.date_select_item, null);
                        /**
                         * 每个星期的子布局多设置宽高
                         */
                        int childCount = radioGroup.getChildCount();

                        for (int j = 0; j < childCount; j++) {
                            RadioButton childAt = (RadioButton) radioGroup.getChildAt(j);
                            childAt.setLayoutParams(layoutParams);
                        }
                        childViewList.add(radioGroup);
                    }
                    /*上次时间Item的位置*/
                    checkBoxLocation = new int[2];
                    // upLines receives two values: the button's screen x plus a third of its
                    // width, and a third of its width. The same values are sent again whenever the
                    // button is checked.
                    calendarRecently.getLocationOnScreen(checkBoxLocation);
                    lineView.upLines(checkBoxLocation[0] + calendarRecently.getMeasuredWidth() / 3, calendarRecently.getMeasuredWidth() / 3);
                    calendarRecently.setOnCheckedChangeListener(DeviceRouteView.this);

                    /*添加适配器*/
                    scrollerCalendarAdapter = new ScrollerCalendarAdapter(context, dateList, childViewList);
                    scrollerCalendarAdapter.setLineView(lineView);
                    scrollerCalendarAdapter.setRecentlyCheckBox(calendarRecently);
                    viewPager.setAdapter(scrollerCalendarAdapter);
                    viewPager.addOnPageChangeListener(DeviceRouteView.this);
                }
            });
        }

        private void addChildView(Context context) {
            // Inflating with this view as root attaches the layout's children directly to it and
            // returns this view for the lookups below.
            LinearLayout calendarObserver = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.device_route_view_layout, DeviceRouteView.this);
            calendarIcon = (LinearLayout) calendarObserver.findViewById(R.id.calendar_icon);
            calendarTitle = (TextView) calendarObserver.findViewById(R.id.calendar_title);
            calendarRecently = (RadioButton) calendarObserver.findViewById(R.id.calendar_recently);
            viewPager = (ViewPager) calendarObserver.findViewById(R.id.view_pager);
            lineView = (LineView) calendarObserver.findViewById(R.id.line_view);
        }

        @Override
        protected void onFinishInflate() {
            // Runs the pager set-up once the view has been inflated from XML.
            initChildView(getContext());

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Nothing is reported without a listener, or while the recent button is checked.
            if (listener != null && !isRequired) {
                // If several groups have a checked button, the last one in list order wins.
                for (RadioGroup group : childViewList) {
                    if (group.getCheckedRadioButtonId() != -1) {
                        checkedId = group.getCheckedRadioButtonId();
                    }
                }
                // The page is looked up by using position as a view id, and the remembered button
                // is then searched for inside it. That button's tag holds the date string passed
                // on with the id.
                RadioButton viewById = (RadioButton) ((RadioGroup) viewPager.findViewById(position)).findViewById(checkedId);
                // No report is made when the page holds no button with the remembered id, for
                // example while it is still -1.
                if (viewById != null) {
                    String date = (String) viewById.getTag();
                    listener.ontimeRefreshCompleted(date, checkedId);
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking resets the upLines values, clears the check of every page group and tells
            // the listener. Unchecking only lifts the block on page reports.
            if (isChecked) {
                isRequired = true;
                lineView.upLines(checkBoxLocation[0] + calendarRecently.getMeasuredWidth() / 3, calendarRecently.getMeasuredWidth() / 3);
                for (RadioGroup viewPagerView : scrollerCalendarAdapter.getViewList()) {
                    viewPagerView.clearCheck();
                }
                if (listener != null) {
                    listener.onRecentlyDateRequired(true);
                }
            } else {
                isRequired = false;
            }
        }

        /**
         * A listener enables both page reports and recent-button notices; passing null turns them
         * off.
         */
        public void setOntimeRefreshCompleted(OntimeRefreshCompletedListener listener) {
            this.listener = listener;
        }


        /**
         * Rounds to the nearest int by adding 0.5 before truncation, so 90px at density 3 gives
         * 30.
         */
        public static int px2dip(Context context, float pxValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (pxValue / scale + 0.5f);
        }

        /**
         * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
         */
        public static int dip2px(Context context, float dpValue) {
            // Same rounding as px2dip: 30dp at density 2.75 is 82.5 + 0.5, truncated to 83.
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }

        /**
         * ontimeRefreshCompleted gets the tagged date and button id of the checked day on the
         * newly selected page. onRecentlyDateRequired is called with true when the recent button
         * is checked.
         */
        public interface OntimeRefreshCompletedListener {
            void ontimeRefreshCompleted(String date, int checkedId);

            void onRecentlyDateRequired(boolean isTips);
        }
    }


}
