/*
 * Lets the user pick a date on three wheels and returns it to the calling activity. getData fills
 * the year, month and day lists before onCreate hands them to the wheels. Each wheel's listener
 * stores the latest picked item in mYear, mMonth or mDay. Confirming builds an unpadded
 * "year-month-day" string from those fields, puts it in the result Intent and finishes. Cancel
 * finishes without setting a result, so the caller gets Android's default cancelled result.
 */
package com.fennovel.app.modules.misc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Cancel and confirm clicks both arrive in onClick, which tells them apart by view id.
 */
public class WheelDateActivity extends BaseActivity implements View.OnClickListener
{
    
    private ArrayList<String> years;
    
    private ArrayList<String> months;
    
    private ArrayList<String> days;
    
    /**
     * mYear, mMonth and mDay each hold the last item their wheel reported and stay null until that
     * wheel fires onSelected, so the confirm step has to supply defaults.
     */
    private String mYear;
    
    private String mMonth;
    
    private String mDay;
    
    private String mDate;
    
    private TextView mCancle, mCommit, mType;
    
    @Override
    public void finish()
    {
        super.finish();
        // The enter animation is 0 and the exit animation is misc_out, so the page plays only its
        // own closing animation. This runs after super.finish on every exit path, both cancel and
        // confirm.
        overridePendingTransition(0, R.anim.misc_out);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.misc_wheeldate_page);
        WheelView mYearWV = (WheelView)findViewById(R.id.misc_wheeldate_year);
        WheelView mMonthWV = (WheelView)findViewById(R.id.misc_wheeldate_month);
        WheelView mDayWV = (WheelView)findViewById(R.id.misc_wheeldate_day);
        mCancle = (TextView)findViewById(R.id.misc_wheeldate__cancle);
        mCancle.setText(mLanguageUtil.getString("common_cancel_text"));
        mType = (TextView)findViewById(R.id.misc_wheeldate_type);
        mType.setText(mLanguageUtil.getString("misc_wheeldate_date"));
        mCommit = (TextView)findViewById(R.id.misc_wheeldate_yes);
        mCommit.setText(mLanguageUtil.getString("common_ok"));
        mCancle.setOnClickListener(this);
        mCommit.setOnClickListener(this);
        
        // getData must run before the setItems calls, because the three lists are null until it
        // builds them.
        getData();
        mYearWV.setOffset(1);
        mYearWV.setItems(years);
        mYearWV.setOnWheelViewListener(new WheelView.OnWheelViewListener()
        {
            
            @Override
            public void onSelected(int selectedIndex, String item)
            {
                mYear = item;
            }
        });
        mMonthWV.setOffset(1);
        mMonthWV.setItems(months);
        mMonthWV.setOnWheelViewListener(new WheelView.OnWheelViewListener()
        {
            
            @Override
            public void onSelected(int selectedIndex, String item)
            {
                mMonth = item;
            }
        });
        mDayWV.setOffset(1);
        mDayWV.setItems(days);
        mDayWV.setOnWheelViewListener(new WheelView.OnWheelViewListener()
        {
            
            @Override
            public void onSelected(int selectedIndex, String item)
            {
                mDay = item;
            }
        });
        
    }
    
    /**
     * Builds unpadded numeric strings: years 2001 to 2050, months 1 to 12, days 1 to 31. Days are
     * not limited by month here; the confirm keeps the day within the chosen month.
     */
    private void getData()
    {
        years = new ArrayList<String>();
        months = new ArrayList<String>();
        days = new ArrayList<String>();
        for (int i = 2001; i < 2051; i++)
        {
            years.add(i + "");
        }
        for (int i = 1; i < 13; i++)
        {
            months.add(i + "");
        }
        for (int i = 1; i < 32; i++)
        {
            days.add(i + "");
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.misc_wheeldate__cancle:
                finish();
                break;
            case R.id.misc_wheeldate_yes:
                StringBuilder builder = new StringBuilder();
                // A wheel that never reported a choice falls back to the first item of its list:
                // 2001, 1 or 1. An untouched picker therefore confirms "2001-1-1".
                if (mYear == null)
                {
                    builder.append("2001");
                }
                else
                {
                    builder.append(mYear);
                }
                builder.append("-");
                if (mMonth == null)
                {
                    builder.append("1");
                }
                else
                {
                    builder.append(mMonth);
                }
                builder.append("-");
                if (mDay == null)
                {
                    builder.append("1");
                }
                else
                {
                    // A day past the month's end gives the month's last day, e.g. "2023-2-28".
                    Calendar month = Calendar.getInstance();
                    // clear wipes the current time held by getInstance, so only the year, month
                    // and day set next shape the result.
                    month.clear();
                    // Calendar months start at 0, so the picked month is reduced by one. If no
                    // month was picked, 0 means January.
                    month.set(mYear == null ? 2001 : Integer.parseInt(mYear), mMonth == null ? 0 : Integer.parseInt(mMonth) - 1, 1);
                    // For example, with year "2024", month "2" and day "31", the month's maximum
                    // is 29, so this appends 29 and the result is "2024-2-29".
                    builder.append(Math.min(Integer.parseInt(mDay), month.getActualMaximum(Calendar.DAY_OF_MONTH)));
                }
                mDate = builder.toString();
                Intent intent = new Intent();
                // The caller reads the date under the key "wheelDateResult", in unpadded form such
                // as "2024-3-7".
                intent.putExtra("wheelDateResult", mDate);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            
        }
    }
    
    @Override
    public void initNavigationBar()
    {
        
    }
    
}
