/*
 * Capacity picker for a battery setting. onCreate registers for bus events, builds the list over
 * mBatterySettings and sends QueryCapacitanceByTypeAndVoltage with the incoming setting's battery
 * type and type name. The success event refills that list in place and redraws it. A tap copies
 * the chosen capacitance into the incoming setting, and JumpFinish posts the setting and closes.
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

/**
 * Lists battery capacities for the type and voltage of the incoming setting; a pick is written
 * into that setting and posted back on the event bus before closing.
 */
@ContentView(R.layout.battery_type_activity)
public class BatteryElectricityActivity extends BaseActivity {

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
        getNavigation().setNavTitle(R.string.BatteryCapacity);
        // No custom entry for the capacity; only the listed values can be picked.
        viewDiv.setVisibility(View.GONE);
        // The right button is greyed out and only closes the screen, without posting anything.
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
        // Registered before the query goes out, so its reply cannot arrive before the subscriber
        // exists.
        EventBus.getDefault().register(this);
        mImei = getIntent().getStringExtra("imei");
        // May be null when the setting has not been loaded yet; then no query is sent.
        mBatterySetting = (BatterySetting) getIntent().getSerializableExtra("mBatterySetting");

        // The adapter holds this same list, so it is refilled in place and never replaced.
        mBatterySettings = new ArrayList<>();
        // Mode 2 selects the adapter's capacity text.
        mBatteryTypeAdapter = new BatteryTypeAdapter(mBatterySettings, this, 2);
        listView.setAdapter(mBatteryTypeAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the capacitance is copied; type, voltage and mileage stay as they were.
                mBatterySetting.setCapacitance(mBatterySettings.get(position).getCapacitance());
                JumpFinish();
            }
        });

        getInfo();
    }

    private void getInfo() {
        if (mBatterySetting == null) {
            return;
        }
        // Sends the IMEI, battery type and type name; the answer comes back later as a success or
        // failure event for this method name.
        mSProxy.Method("QueryCapacitanceByTypeAndVoltage", mImei,
                mBatterySetting.getBatteryType(), mBatterySetting.getTypeName());
    }

    /**
     * The flag and caller "updateBatterySetting" are what the battery and bind screens match to
     * refresh their display.
     */
    private void JumpFinish() {
        EventBusModel eventBusModel = new EventBusModel();
        eventBusModel.flag = "updateBatterySetting";
        eventBusModel.caller = "updateBatterySetting";
        // No tag is set here, unlike the custom mileage screen's post.
        eventBusModel.data = mBatterySetting;
        EventBus.getDefault().post(eventBusModel);
        // The post comes before finish, so the setting is already on the bus when the screen
        // closes.
        finish();
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(EventBusModel eventBusModel) {
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("QueryCapacitanceByTypeAndVoltage"))) {
            closeProgressDialog();
            PackageModel packageModel = (PackageModel) eventBusModel.getData();

            if (eventBusModel.getCode() == 0) {
                // Clearing first makes a second reply replace the rows instead of adding to them;
                // the notify then redraws the list.
                mBatterySettings.clear();
                mBatterySettings.addAll((List<? extends BatterySetting>) packageModel.getData());
                mBatteryTypeAdapter.notifyDataSetChanged();
            } else {
                // A non-zero code shows the server's message and leaves the current rows as they
                // are.
                showToast(eventBusModel.getData().msg);
            }

        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("QueryCapacitanceByTypeAndVoltage"))) {
            closeProgressDialog();
            // Failure events carry a code that RetCode turns into a message to show.
            showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops later replies from reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
