/*
 * Pages a row of dates five at a time through a ViewPager that reuses a small pool of RadioGroups,
 * and each child button shows the day part of one date. instantiateItem binds a reused group to
 * its page's five dates and attaches a check listener. When a button is checked, the listener
 * moves the LineView, clears the recently button, copies the same checked id into the other groups
 * and reports the date to the OnTimeSelectedListener. isremove carries state from instantiateItem
 * to the next destroyItem, so a group re-added for a new page is not then removed for its old one.
 */
package com.fennovel.app.entitys;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fennovel.app.views.LineView;

import java.util.ArrayList;
import java.util.List;

public class ScrollerCalendarAdapter extends PagerAdapter {
    private final Context context;
    private List<RadioGroup> viewList = new ArrayList<>();
    private List<String> dateList;
    /**
     * Set when instantiateItem had to detach a reused group; the next destroyItem then clears it
     * instead of removing the view.
     */
    boolean isremove = false;
    private LineView lineView;
    /**
     * Indexed by a child's position inside its group, so it needs an entry for every child that
     * can be checked.
     */
    private List<Integer> locationList;
    private RadioButton calendarRecently;
    //日历有选中，设置为true,不然设置false
    public boolean isCalendarSelected = false;
    /**
     * A quarter of it is added to the line position, and half of it is passed as the second
     * argument to upLines.
     */
    public int distance = 0;//需要偏离的距离
    private OnTimeSelectedListener timeSelectedListener;

    public ScrollerCalendarAdapter(Context context, List<String> dateList, List<RadioGroup> viewList) {
        this.context = context;
        this.dateList = dateList;
        this.viewList = viewList;
    }

    public List<RadioGroup> getViewList() {
        return viewList;
    }

    /**
     * lineView, locationList and calendarRecently are used without null checks in the check
     * listener, so all three must be set before any button is checked.
     */
    public void setRecentlyCheckBox(RadioButton calendarRecently) {
        this.calendarRecently = calendarRecently;
    }

    public void setLineView(LineView lineView) {
        this.lineView = lineView;
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener timeSelectedListener) {
        this.timeSelectedListener = timeSelectedListener;
    }

    @Override
    public int getCount() {
        // Example: 12 dates give 12 / 5 + 1 = 3 pages, and the last page shows two dates and three
        // blank buttons.
        return getViewPagerSize(dateList.size());
    }

    public int getPagerSize() {
        return getViewPagerSize(dateList.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        // Pages share viewList by position modulo 3, so page 4 reuses page 1's group; viewList
        // needs at least three groups.
        final RadioGroup dateGroup = viewList.get(position % 3);
        // The lookup finds the group by the id it was given for its previous page below.
        if (container.findViewById(dateGroup.getId()) != null) {//如果之前的已经被添加则移除，防止多次添加
            container.removeView(dateGroup);
            isremove = true;
        }
        bindDate(dateGroup, position);
        // The page position becomes the id, which the findViewById lookups here and in destroyItem
        // and the getId comparison in the listener rely on.
        dateGroup.setId(position);
        dateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton childAt = (RadioButton) group.findViewById(checkedId);
                // Ignores the unchecked half of a change and the -1 sent when a group is cleared.
                if (childAt == null || checkedId == -1 || !childAt.isChecked())
                    return;
                // Finds the checked child's index to pick its locationList entry; with distance 40
                // the line goes to that entry plus 10, with 20 as the second argument.
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i).getId() == checkedId) {
                        //------------------------移动------------------------------------------------------
                        lineView.upLines(locationList.get(i) + distance / 4, distance / 2);
                        //---------------------------------------------------------------------------
                        break;
                    }
                }
                calendarRecently.setChecked(false);
                // Each other group is checked with the same id while its listener is detached, so
                // this copy does not fire onCheckedChanged again for each of them.
                for (RadioGroup radioGroup : viewList) {
                    if (radioGroup.getId() != group.getId()) {
                        radioGroup.setOnCheckedChangeListener(null);
                        radioGroup.check(checkedId);
                        radioGroup.setOnCheckedChangeListener(this);
                    }
                }
                // The tag is the full date string set in bindDate, or null for a blank padding
                // button.
                String tag = (String) childAt.getTag();
                if (timeSelectedListener != null) {
                    timeSelectedListener.onTimeSelected(tag, group, checkedId);
                }
            }
        });
        //添加子view
        container.addView(dateGroup);
        return dateGroup;
    }

    private void bindDate(RadioGroup dateGroup, int position) {
        // Page p starts at date index p * 5; on page 2 of 12 dates, children 0 and 1 get dates 10
        // and 11 and the rest are blanked.
        position *= 5;
        for (int i = 0; i < dateGroup.getChildCount(); i++) {
            final RadioButton childAt = (RadioButton) dateGroup.getChildAt(i);
            if (position < dateList.size()) {
                String date = dateList.get(position);
                childAt.setTag(date);
                // Shows the third dash-separated part, so each date string must contain at least
                // two dashes.
                childAt.setText(date.split("-")[2]);
            } else {
                childAt.setText("");
                childAt.setTag(null);
            }
            position++;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        RadioGroup dateGroup = (RadioGroup) object;
        // While a calendar selection is active, pages are left attached and only logged.
        if (isCalendarSelected) {
            Log.e("calendar", "isCalendarSelected = " + isCalendarSelected);
        } else if (container.findViewById(dateGroup.getId()) != null && !isremove) {
            dateGroup.setOnCheckedChangeListener(null);
            container.removeView(dateGroup);
        } else {
            // Reached when instantiateItem already detached this group or it is no longer in the
            // container; resets the flag for the next cycle.
            isremove = false;
        }
    }

    public void setLocationList(List<Integer> locationList) {
        this.locationList = locationList;
    }

    public int getViewPagerSize(int dateListSize) {
        if (dateListSize % 5 == 0)
            return dateListSize / 5;
        else
            return dateListSize / 5 + 1;//不足5天的添加一个viewPager假装显示
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(String date, RadioGroup dateGroup, int checkedId);
    }

}
