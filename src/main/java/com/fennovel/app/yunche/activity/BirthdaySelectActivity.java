/*
 * Lets the user change the birthday on the profile passed in as "mineInfo" and save it. onCreate
 * parses the stored "year-month-day" text to set the picker's starting date, limits the picker to
 * the range from 1 January 1900 until now, and opens the picker at once. onChangeListner rebuilds
 * the text in the field data as the user scrolls, and the submit button sends it with the other
 * profile fields through "EditSystemUserInfo". The reply is handled in onEventMainThread, and the
 * screen stays registered with EventBus from onCreate to onDestroy.
 */
package com.fennovel.app.yunche.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.yunche.entity.MineInfo;
import com.fennovel.app.yunche.view.pickerview.TimePickerDialog;
import com.fennovel.app.yunche.view.pickerview.listener.OnDateSetListener;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;

@ContentView(R.layout.acticity_select_birthday)
public class BirthdaySelectActivity extends BaseActivity implements View.OnClickListener, OnDateSetListener {
    public static final int CODE_SELECT_DATA = 202;

    @ViewInject(R.id.tvBirthday)
    TextView tvBirthday;

    private MineInfo mineInfo;
    /**
     * This holds the birthday text that is shown and submitted; it starts as the profile value and
     * is replaced on each picker change.
     */
    String data;
    private TimePickerDialog timePickerView;

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(R.string.ModifyBirthday);
        getNavigation().getRightButton().setTextColor(Color.parseColor("#868686"));

        getNavigation().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mineInfo = (MineInfo) getIntent().getSerializableExtra("mineInfo");
        // With no profile, data is empty and the picker starts at the current date.
        data =mineInfo == null ? "" : mineInfo.getBirthDay();
        tvBirthday.setText(data);
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field, so the parsed date falls at midnight, with no time carried
        // over from now.
        calendar.clear();

        Date date = null;
        if (data != null && !"".equals(data)) {
            // The text must have three numeric parts separated by '-'. For example, "1990-03-07"
            // gives year 1990, month 3 - 1 = 2 (Calendar months start at 0, so this is March) and
            // day 7.
            String[] strings = data.split("-");
            calendar.set(Calendar.YEAR, Integer.valueOf(strings[0]));
            calendar.set(Calendar.MONTH, Integer.valueOf(strings[1]) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(strings[2]));

            date = calendar.getTime();
        } else {
            date = new Date();
        }

        calendar = Calendar.getInstance();
        // A fresh Calendar is used for the lower limit; set(year, month, day) leaves the current
        // time of day in place, so the limit is 1 January 1900 at this moment's clock time.
        calendar.set(1900, 0, 1);
        timePickerView = new TimePickerDialog.Builder().setCallBack(this)
                .setYearText(getString(R.string.views_date_select_year))
                .setMonthText(getString(R.string.views_date_select_month))
                .setDayText(getString(R.string.views_date_select_date))
                .setCyclic(true)
                .setMinMillseconds(calendar.getTimeInMillis())
                .setMaxMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(date.getTime())
                .build();
        // The picker opens as soon as the screen is created; tapping the birthday field opens it
        // again.
        timePickerView.show(getSupportFragmentManager(), "all");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @OnClick({R.id.btSubmit, R.id.tvBirthday})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btSubmit:
                // Only the birthday changes; the user name, sex and head image are resent
                // unchanged from the profile that was passed in.
                mSProxy.Method("EditSystemUserInfo", mineInfo.getUserName(),
                        mineInfo.getSex(), data, mineInfo.getHeadImage());
                break;
            case R.id.tvBirthday:
                timePickerView.show(getSupportFragmentManager(), "all");
                break;
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        Date date = new Date(millseconds);
        // The toast shows the raw values from java.util.Date: years since 1900, a month that
        // starts at 0, and the day of the week.
        showToast(date.getYear() + "==" + date.getMonth() + "===" + date.getDay());
    }

    @Override
    public void onChangeListner(int selectYear, int selectMonth, int selectDay) {
        data = selectYear + "-";
        // The month and day are each padded to two digits. For example, 1990, 3 and 7 produce
        // "1990-03-07", the same form that onCreate splits.
        data += ("" + selectMonth).length() == 1 ? "0" + selectMonth + "-" : selectMonth + "-";
        data += ("" + selectDay).length() == 1 ? "0" + selectDay + "" : selectDay + "";
        tvBirthday.setText(data);
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(EventBusModel eventBusModel) {
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("EditSystemUserInfo"))) {
            closeProgressDialog();
            // On both outcomes the server's message is shown, but the screen closes only when the
            // code is 0.
            if (eventBusModel.getCode() == 0) {
                showToast(eventBusModel.getData().msg);
                finish();
            } else {
                showToast(eventBusModel.getData().msg);
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("EditSystemUserInfo"))) {
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
        }
    }
}
