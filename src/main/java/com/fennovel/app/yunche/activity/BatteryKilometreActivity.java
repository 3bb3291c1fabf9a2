/*
 * Lets the user pick a range (kilometre) value for the battery setting passed in through the
 * intent. onCreate reads the IMEI and that setting, binds an empty list to the adapter and
 * requests the options with "QueryCapacitanceByTypeAndVoltage"; the reply arrives in
 * onEventMainThread and fills the list. Choosing a row, or getting a value back from the
 * custom-entry screen, copies only the kilometre into the setting, and JumpFinish posts the
 * setting as an "updateBatterySetting" event before closing. The screen stays registered with
 * EventBus from onCreate to onDestroy so that these replies can reach it.
 */
package com.fennovel.app.yunche.activity;

import android.content.Intent;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.battery_type_activity)
public class BatteryKilometreActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    ListView listView;

    private BatteryTypeAdapter mBatteryTypeAdapter;
    private List<BatterySetting> mBatterySettings;

    private String mImei;
    private BatterySetting mBatterySetting;


    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(R.string.EnduranceMileage);
        getNavigation().getRightButton().setTextColor(Color.parseColor("#868686"));

        // The right button closes the screen without posting an event, so the caller keeps its
        // setting unchanged.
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
        // getInfo reads this setting's type fields as soon as onCreate finishes, so the caller
        // must supply it.
        mBatterySetting = (BatterySetting) getIntent().getSerializableExtra("mBatterySetting");

        mBatterySettings = new ArrayList<>();
        // The third argument is the display mode for BatteryTypeAdapter; the type and voltage
        // pickers pass 0 and 1 to the same adapter.
        mBatteryTypeAdapter = new BatteryTypeAdapter(mBatterySettings, this, 3);
        listView.setAdapter(mBatteryTypeAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the kilometre is taken from the chosen row; the battery type, type name and
                // capacitance of the incoming setting are kept as they were.
                mBatterySetting.setKilometre(mBatterySettings.get(position).getKilometre());
                JumpFinish();
            }
        });

        getInfo();
    }


    private void getInfo() {
        // Filtering by the incoming setting's battery type and type name limits the offered ranges
        // to those that match the type and voltage already chosen.
        mSProxy.Method("QueryCapacitanceByTypeAndVoltage", mImei,
                        mBatterySetting.getBatteryType(), mBatterySetting.getTypeName());
    }

    @OnClick({R.id.viewDiv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewDiv:
                JumpDiv();
                break;
        }
    }


    private void JumpDiv() {
        Intent intent = new Intent(this, BatteryDivSettingActivity.class);
        intent.putExtra("mBatterySetting", mBatterySetting);
        // The value entered on the custom screen comes back as an updateBatterySetting event
        // tagged "toBatteryKilometreActivity", which onEventMainThread relays.
        intent.putExtra("flag", 1);
        startActivity(intent);
    }


    private void setBatteryInfo(BatterySetting batterySetting) {
    }

    /**
     * Both flag and caller are set to the same marker, which BatterySettingActivity checks before
     * refreshing its display from the posted setting.
     */
    private void JumpFinish() {
        EventBusModel eventBusModel = new EventBusModel();
        eventBusModel.flag = "updateBatterySetting";
        eventBusModel.caller = "updateBatterySetting";
        eventBusModel.data = mBatterySetting;
        EventBus.getDefault().post(eventBusModel);
        finish();
    }


    @SuppressWarnings("unchecked")
    public void onEventMainThread(EventBusModel eventBusModel) {
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("QueryCapacitanceByTypeAndVoltage"))) {
            closeProgressDialog();
            PackageModel packageModel = (PackageModel) eventBusModel.getData();

            if (eventBusModel.getCode() == 0) {
                // Rows are appended without clearing the list first, so each successful reply adds
                // its items to whatever is already shown.
                mBatterySettings.addAll((List<? extends BatterySetting>) packageModel.getData());
                mBatteryTypeAdapter.notifyDataSetChanged();
            } else {
                // A reply that arrives but carries a nonzero code shows the server's own message;
                // transport failures take the branch below and show a message looked up from the
                // code.
                showToast(eventBusModel.getData().msg);
            }

        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("QueryCapacitanceByTypeAndVoltage"))) {
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
        }

        // The tag check stops this handler from reacting to the event that JumpFinish itself
        // posts, because JumpFinish never sets a tag.
        if (eventBusModel.flag.equals("updateBatterySetting")&&
                eventBusModel.caller.equals("updateBatterySetting")
                && "toBatteryKilometreActivity".equals(eventBusModel.tag)) {
            BatterySetting  updateBatterySetting = (BatterySetting) eventBusModel.data;
            // As with a row tap, only the kilometre is copied, and then the result is forwarded on
            // to the settings screen.
            mBatterySetting.setKilometre(updateBatterySetting.getKilometre());
            JumpFinish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
