/*
 * Bounds a CalendarView to the six months up to now and hands the tapped day back to the caller as
 * an activity result, then closes.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CalendarView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Calendar;

/**
 * 行程日历: a month calendar over the days DeviceRouteView's date strip holds (this month and the
 * five before it, up to today). A tapped day goes back as "clickTime" in the strip's own form,
 * "yyyy-M-d" without zero padding, e.g. "2024-3-9".
 */
@ContentView(R.layout.activity_calendar)
public class CalendarActivity extends BaseActivity {

    @ViewInject(R.id.calendar_view)
    CalendarView mCalendarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Five months are subtracted before the day is set to 1 and the time is zeroed, so the
        // minimum is midnight on the first day of that month. A day in month 8 gives day 1 of
        // month 3 at 00:00:00.000, and all of month 3 stays selectable.
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MONTH, -5);
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.set(Calendar.HOUR_OF_DAY, 0);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        mCalendarView.setMinDate(first.getTimeInMillis());
        // The maximum is the current instant, so no future day can be tapped.
        mCalendarView.setMaxDate(System.currentTimeMillis());
        mCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Intent intent = new Intent();
                // CalendarView months count from 0, hence the +1: month 0, day 5 becomes "-1-5".
                intent.putExtra("clickTime", year + "-" + (month + 1) + "-" + dayOfMonth);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.check_select_date));
    }
}
