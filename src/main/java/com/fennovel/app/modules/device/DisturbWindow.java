/*
 * Lets the user edit a do-not-disturb setting: whether it is on, plus its start and end hours. The
 * launching Intent supplies a string array under "arg". Index 2 holds the on flag, and indices 3
 * and 4 hold the start and end times as hh:mm. The screen edits those entries in place. Choosing
 * an hour fills a shared list view with the 24 hours. Confirm sends the whole array as
 * SetConfigure, and on success the edited array is returned to the caller with RESULT_OK.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@ContentView(R.layout.disturb_window)
public class DisturbWindow extends BaseActivity {
    @ViewInject(R.id.common_msg_time_tv1)
    private TextView mStartTime;
    @ViewInject(R.id.common_msg_time_tv2)
    private TextView mEndTime;
    @ViewInject(R.id.confirm)
    Button btConfirm;
    @ViewInject(R.id.common_msg_start_tv)
    TextView tvStartTime;
    @ViewInject(R.id.common_msg_end_tv)
    TextView tvEndTime;
    @ViewInject(R.id.common_msg_notice1_tv)
    TextView tvNoDistub;
    @ViewInject(R.id.time_listview)
    private ListView mListview;
    @ViewInject(R.id.common_msg_notice1_cb)
    private CheckBox mCheckBox;
    @ViewInject(R.id.disturb_window_bottom_pop)
    private View mPopView;
    /**
     * Hours as displayed, "0" to "23".
     */
    private ArrayList<String> mShowTimeList;
    /**
     * The same 24 hours in the form sent to the server, "00:00" to "23:00". The two lists share
     * indexes, so a tapped position maps to both.
     */
    private ArrayList<String> mCommitTimeList;
    private ArrayAdapter<String> mAdapter;
    private String[] mArgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mArgs = getIntent().getStringArrayExtra("arg");
        initview();
    }

    private void initview() {
        btConfirm.setText(mLanguageUtil.getString("common_ok"));
        tvEndTime.setText(mLanguageUtil.getString("common_ends_time_text"));
        tvStartTime.setText(mLanguageUtil.getString("common_start_time_text"));
        tvNoDistub.setText(mLanguageUtil.getString("common_distub_text"));
        mShowTimeList=new ArrayList<>();
        mCommitTimeList=new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            mShowTimeList.add(i+"");
        }
        // Hours below 10 get a leading zero: 7 becomes "07:00", while 15 becomes "15:00".
        for (int i = 0; i < 24; i++) {
            if(i<10){
                mCommitTimeList.add("0"+i+":00");
            }else {
                mCommitTimeList.add(i+":00");
            }
        }
        // A stored "0" means do-not-disturb is on, so the box is checked. Confirm writes the same
        // mapping back.
        mCheckBox.setChecked(mArgs[2].equals("0"));
        // Only the hour part is shown, with one leading zero dropped: "07:30" shows "7", "00:00"
        // shows "0", and "12:00" shows "12".
        String s = mArgs[3].split(":")[0];
        if(s.startsWith("0")&&s.length()==2){
            s=s.substring(1,2);
        }
        String s2 = mArgs[4].split(":")[0];
        if(s2.startsWith("0")&&s2.length()==2){
            s2=s2.substring(1,2);
        }
        mStartTime.setText(s);
        mEndTime.setText(s2);
        // A listener makes the panel clickable, so taps on it are consumed rather than passed to
        // views beneath it.
        mPopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @OnClick({2131296434, R.id.other_layout, R.id.confirm, R.id.common_msg_time_tv1, R.id.common_msg_time_tv2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.other_layout:
                // A tap outside first closes an open hour list. Only when the list is already
                // hidden does it close the window.
                if(mListview.getVisibility()==View.GONE){
                    finish();
                }else {
                    mListview.setVisibility(View.GONE);
                }

                break;
            case R.id.common_msg_time_tv1:
                // showPopup reads mAdapter, so the adapter must be assigned before the call.
                mAdapter = new ArrayAdapter<String>(this, R.layout.spiner_style, mShowTimeList);
                showPopup(mStartTime, null);
                break;
            case R.id.common_msg_time_tv2:
                mAdapter = new ArrayAdapter<String>(this, R.layout.spiner_style, mShowTimeList);
                showPopup(null, mEndTime);
                break;
            case R.id.confirm:
                // Checked is written back as "0" and unchecked as "1", then all fields are sent.
                mArgs[2] = mCheckBox.isChecked() ? "0" : "1";
                mSProxy.Method("SetConfigure", mArgs);
                break;
        }
    }

    /**
     * One of the two TextViews is passed non-null, and it chooses the target. A start view writes
     * mArgs[3], and an end view writes mArgs[4]. Each call replaces the item listener, so only the
     * latest target is active.
     */
    public void showPopup(final TextView tvStart, final TextView tvEnd) {
        mListview.setVisibility(View.VISIBLE);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (tvStart != null) {
                    mArgs[3] = mCommitTimeList.get(position);
                    tvStart.setText(mShowTimeList.get(position));
                    mListview.setVisibility(View.GONE);
                }
                if (tvEnd != null) {
                    mArgs[4] = mCommitTimeList.get(position);
                    tvEnd.setText(mShowTimeList.get(position));
                    mListview.setVisibility(View.GONE);
                }
            }
        });
    }

    public void onEventMainThread(EventBusModel event) {
        // The edited array goes back to the caller only after the server confirms. On failure the
        // window stays open and a toast is shown.
        if (event.flag.equals(C.message.getSuccessFlag("SetConfigure"))) {
            Intent intent = new Intent();
            intent.putExtra("arg", mArgs);
            setResult(RESULT_OK, intent);
            finish();

        } else if (event.flag.equals(C.message.getFailureFlag("SetConfigure"))) {
            showToast(mLanguageUtil.getString("set_fail"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initNavigationBar() {

    }
}
