/*
 * Lists the battery types the server offers for the IMEI in the intent and returns the one the
 * user picks. onCreate hides the custom-entry view, binds an empty list to the adapter in mode 0
 * and requests "Query_Battery_Type"; onEventMainThread fills the list when the reply arrives. A
 * tap makes the chosen row the whole new setting, and JumpFinish posts it as an
 * "updateBatterySetting" event and closes the screen.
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
public class BatteryTypeActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    ListView listView;

    @ViewInject(R.id.viewDiv)
    View viewDiv;

    private BatteryTypeAdapter mBatteryTypeAdapter;
    private List<BatterySetting> mBatterySettings;

    private String mImei;
    private BatterySetting mBatterySetting;


    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(R.string.BatteryType);
        getNavigation().getRightButton().setTextColor(Color.parseColor("#868686"));

        // Closing through the right button posts nothing, so the settings screen keeps its current
        // values.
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
        // The shared layout has a custom-entry view, which only the kilometre picker uses.
        viewDiv.setVisibility(View.GONE);
        mImei = getIntent().getStringExtra("imei");

        mBatterySettings = new ArrayList<>();
        mBatteryTypeAdapter = new BatteryTypeAdapter(mBatterySettings, this, 0);

        listView.setAdapter(mBatteryTypeAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen row replaces the whole setting, so its kilometre and capacitance
                // replace any values picked earlier.
                mBatterySetting = mBatterySettings.get(position);
                JumpFinish();
            }
        });

        getInfo();
    }


    private void getInfo() {
        // No incoming setting is needed, because only the IMEI narrows this query.
        mSProxy.Method("Query_Battery_Type", mImei);
    }


    private void setBatteryInfo(BatterySetting batterySetting) {
    }

    private void JumpFinish() {
        EventBusModel eventBusModel = new EventBusModel();
        eventBusModel.flag = "updateBatterySetting";
        eventBusModel.caller = "updateBatterySetting";
        // The posted setting is the row object itself, which BatterySettingActivity then stores as
        // its current setting.
        eventBusModel.data = mBatterySetting;
        EventBus.getDefault().post(eventBusModel);
        finish();
    }


    @SuppressWarnings("unchecked")
    public void onEventMainThread(EventBusModel eventBusModel) {
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("Query_Battery_Type"))) {
            closeProgressDialog();
            PackageModel packageModel = (PackageModel) eventBusModel.getData();

            if (eventBusModel.getCode() == 0) {
                // Results are appended to the list without clearing it, so every successful reply
                // adds its rows.
                mBatterySettings.addAll((List<? extends BatterySetting>) packageModel.getData());
                mBatteryTypeAdapter.notifyDataSetChanged();
            } else {
                showToast(eventBusModel.getData().msg);
            }

        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("Query_Battery_Type"))) {
            closeProgressDialog();
            // Transport failures show a message looked up from the code, while a reply with a
            // nonzero code shows the server's own text.
            showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
