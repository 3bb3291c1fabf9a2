/*
 * Takes a typed mileage and hands it back over the event bus. onCreate reads the BatterySetting
 * extra and limits the input with a length cap and FilterUtils.numFilter. The confirm button
 * writes the number into that setting, posts it and closes the screen. No request goes out from
 * here; the receiver decides what to do with it.
 */
package com.fennovel.app.yunche.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fennovel.app.R;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.FilterUtils;
import com.fennovel.app.yunche.entity.BatterySetting;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * Custom endurance mileage (km) when none of the listed ones fits; the mileage list opens it with
 * "flag" 1, the only value edited here. The value is written into the incoming setting and posted
 * with tag "toBatteryKilometreActivity", which the mileage list takes as its own pick.
 */
@ContentView(R.layout.battery_div_setting_activity)
public class BatteryDivSettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.etValue)
    EditText etValue;
    @ViewInject(R.id.btSure)
    Button btSure;

    private BatterySetting mBatterySetting;

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(R.string.EnduranceMileage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBatterySetting = (BatterySetting) getIntent().getSerializableExtra("mBatterySetting");
        // The length filter allows at most four characters.
        etValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4), FilterUtils.numFilter});
        etValue.setHint(R.string.please_enter);
    }

    @OnClick({R.id.btSure})
    @Override
    public void onClick(View v) {
        String value = etValue.getText().toString();
        // An empty field stops here with a hint, so parseInt is never handed a blank field.
        if (value.equals("")) {
            showToast(R.string.required_field_hint);
            return;
        }
        // The object read from the intent is changed and posted, so the receiver gets the new
        // mileage with the other fields as they arrived.
        mBatterySetting.setKilometre(Integer.parseInt(value));
        EventBusModel eventBusModel = new EventBusModel();
        // Same flag and caller as the capacity picker posts, so subscribers matching
        // "updateBatterySetting" handle both.
        eventBusModel.flag = "updateBatterySetting";
        eventBusModel.caller = "updateBatterySetting";
        eventBusModel.tag = "toBatteryKilometreActivity";
        eventBusModel.data = mBatterySetting;
        EventBus.getDefault().post(eventBusModel);
        // The screen closes straight after the post; handling the event is left to the
        // subscribers.
        finish();
    }
}
