/*
 * Lists the rated voltages that the server offers for the battery type of the setting passed in,
 * and returns the one the user picks. onCreate reads the IMEI and setting, binds an empty list to
 * the adapter in mode 1, and getInfo requests "Query_Voltage_By_Type" only when a setting was
 * supplied. onEventMainThread fills the list from the reply. A tap replaces the setting with the
 * chosen row, and JumpFinish posts it as an "updateBatterySetting" event and closes the screen.
 */
package com.fennovel.app.yunche.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.yunche.adapter.BatteryTypeAdapter;
import com.fennovel.app.yunche.entity.BatterySetting;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.battery_type_activity)
public class BatteryVoltageActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    ListView listView;

    private BatteryTypeAdapter mBatteryTypeAdapter;
    private List<BatterySetting> mBatterySettings;

    private String mImei;
    private BatterySetting mBatterySetting;

    @ViewInject(R.id.viewDiv)
    View viewDiv;


    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(R.string.RatedVoltage);
        // initNavigationBar touches viewDiv, so it relies on the view already being injected when
        // the navigation bar is set up.
        viewDiv.setVisibility(View.GONE);
        getNavigation().getRightButton().setTextColor(Color.parseColor("#868686"));

        // This button only closes the screen; no event is posted, so the caller keeps its values.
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
        mImei = getIntent().getStringExtra("imei");
        mBatterySetting = (BatterySetting) getIntent().getSerializableExtra("mBatterySetting");

        mBatterySettings = new ArrayList<>();
        mBatteryTypeAdapter = new BatteryTypeAdapter(mBatterySettings, this, 1);

        listView.setAdapter(mBatteryTypeAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the kilometre picker, which copies a single field, the whole row becomes
                // the new setting, so every field comes from the server's voltage entry.
                mBatterySetting = mBatterySettings.get(position);
                JumpFinish();
            }
        });

        getInfo();
    }


    private void getInfo() {
        // Without an incoming setting there is no battery type to filter on, so no request is sent
        // and the list stays empty.
        if (mBatterySetting == null) {
            return;
        }

        // Filtering by the current battery type means that only voltages valid for the type chosen
        // on the previous screen are offered.
        mSProxy.Method("Query_Voltage_By_Type", mImei, mBatterySetting.getBatteryType());
    }


    private void setBatteryInfo(BatterySetting batterySetting) {
    }

    private void JumpFinish() {
        EventBusModel eventBusModel = new EventBusModel();
        eventBusModel.flag = "updateBatterySetting";
        eventBusModel.caller = "updateBatterySetting";
        // BatterySettingActivity receives this setting through its updateBatterySetting branch and
        // redraws its four text views from it.
        eventBusModel.data = mBatterySetting;
        EventBus.getDefault().post(eventBusModel);
        finish();
    }


    @SuppressWarnings("unchecked")
    public void onEventMainThread(EventBusModel eventBusModel) {
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("Query_Voltage_By_Type"))) {
            closeProgressDialog();
            PackageModel packageModel = (PackageModel) eventBusModel.getData();

            if (eventBusModel.getCode() == 0) {
                // Rows are appended without clearing the list, so every successful reply adds to
                // what is already shown.
                mBatterySettings.addAll((List<? extends BatterySetting>) packageModel.getData());
                mBatteryTypeAdapter.notifyDataSetChanged();
            } else {
                // A nonzero code shows the server's message, and the list is left as it was.
                showToast(eventBusModel.getData().msg);
            }

        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("Query_Voltage_By_Type"))) {
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
