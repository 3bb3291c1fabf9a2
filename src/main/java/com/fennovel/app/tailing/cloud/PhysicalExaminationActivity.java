/*
 * Runs a cloud health check for one vehicle, identified by the "imei" intent extra, and shows the
 * result per component. initView seeds a fixed five-row list whose keys are later matched against
 * the returned health data. Tapping the check button shows progress and asks the proxy for
 * CheckVehicleHealth. The answer arrives as an EventBus event on the main thread, which stops the
 * searching UI and, on success, writes each row's status and refreshes the adapter. Registering in
 * onCreate and unregistering in onDestroy bound the window in which replies are received.
 */
package com.fennovel.app.tailing.cloud;

import android.graphics.Color;
import android.graphics.Path;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.tailing.cloud.bean.PhysicalExamination;
import com.fennovel.app.tailing.cloud.bean.PhysicalExaminationResult;
import com.fennovel.app.views.DynamicImageView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ContentView(value = R.layout.activity_physical_examination)
public class PhysicalExaminationActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tvHint)
    TextView tvHint;
    @ViewInject(R.id.tvCarStatus)
    TextView tvCarStatus;
    @ViewInject(R.id.mListView)
    ListView mListView;
    @ViewInject(R.id.physicalExamination)
    TextView physicalExamination;
    @ViewInject(R.id.ivSearching)
    DynamicImageView ivSearching;
    @ViewInject(R.id.ivSearch)
    ImageView ivSearch;
    /**
     * Shared by reference with the adapter, so setData's in-place status edits appear after
     * notifyDataSetChanged.
     */
    private List<PhysicalExamination> mPhysicalExaminations;
    private Path mPath;
    private String mImei;

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(R.string.Cloud_check_up);
    }

    private PhysicalExaminationAdapter mPhysicalExaminationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request can be sent, so no CheckVehicleHealth reply is missed;
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mImei = getIntent().getStringExtra("imei");
        initView();
        ivSearching.startPathAnim(1000);
        ivSearching.startPlay();

    }

    /**
     * Row order here is display order. Each key must equal a health entry's name for setData to
     * update that row. Status "-1" maps to no icon in the adapter, so rows show the text
     * placeholder until a result arrives.
     */
    private void initView() {
        mPhysicalExaminations = new ArrayList<>();
        PhysicalExamination motorHall = new PhysicalExamination();
        motorHall.name = getString(R.string.MotorHall);
        motorHall.key="b30c02bd";
        motorHall.status = "-1";
        mPhysicalExaminations.add(motorHall);
        PhysicalExamination brakeHandle = new PhysicalExamination();
        brakeHandle.name = getString(R.string.BrakeHandle);
        brakeHandle.status = "-1";
        brakeHandle.key="b30c04bb";
        mPhysicalExaminations.add(brakeHandle);
        PhysicalExamination speedControl = new PhysicalExamination();
        speedControl.name = getString(R.string.Speed_control);
        speedControl.key="b30c08b7";
        speedControl.status = "-1";
        mPhysicalExaminations.add(speedControl);
        PhysicalExamination controller = new PhysicalExamination();
        controller.name = getString(R.string.Controller);
        controller.key="b30c10af";
        controller.status = "-1";
        mPhysicalExaminations.add(controller);
        PhysicalExamination overallCondition = new PhysicalExamination();
        overallCondition.name = getString(R.string.Comprehensive_condition);
        overallCondition.status = "-1";
        overallCondition.key="b30c209f";
        mPhysicalExaminations.add(overallCondition);
        mPhysicalExaminationAdapter = new PhysicalExaminationAdapter(mPhysicalExaminations, this);
        mListView.setAdapter(mPhysicalExaminationAdapter);
    }

    @OnClick({R.id.physicalExamination})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.physicalExamination:
                showProgressDialog(R.string.version_common_wait);
                ivSearching.startPlay();
                ivSearch.setVisibility(View.GONE);
                ivSearching.setVisibility(View.VISIBLE);
                // Method swallows its own errors, so the progress dialog and animation started
                // above are cleared only by a CheckVehicleHealth success or failure event.
                mSProxy.Method("CheckVehicleHealth", mImei);
				break;
        }
    }

    /**
     * Events whose flag matches neither the CheckVehicleHealth success flag nor the failure flag
     * are ignored. A success event with a nonzero code still stops the animation but only shows
     * its message. The failure branch restores the icons and turns the code into text through
     * RetCode.
     */
    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("CheckVehicleHealth"))) {
            closeProgressDialog();
            ivSearch.setVisibility(View.VISIBLE);
            ivSearching.setVisibility(View.GONE);
            ivSearching.stopPlay();
            PackageModel data = event.getData();
            if (event.getCode() == 0) {
                showToast(event.getData().msg);
                setData((PhysicalExaminationResult) data.getData());
            } else {
                showToast(event.getData().msg);
            }
        } else if (event.flag.equals(C.message.getFailureFlag("CheckVehicleHealth"))) {
            ivSearch.setVisibility(View.VISIBLE);
            ivSearching.setVisibility(View.GONE);
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(PhysicalExaminationActivity.this, event.getCode()));
        }
    }

    /**
     * A healthStatus of "0" counts as healthy; any other value, null included, shows the abnormal
     * text in red.
     */
    private void setData(PhysicalExaminationResult data) {
        if (data == null) {
            return;
        }
        if ("0".equals(data.getHealthStatus())) {
            tvHint.setText(R.string.car_healthy_hint);
            tvCarStatus.setText(R.string.car_healthy);
            tvCarStatus.setTextColor(Color.parseColor("#ff7acd65"));
        } else {
            tvHint.setText(R.string.car_health_bad_hint);
            tvCarStatus.setText(R.string.car_abnormal);
            tvCarStatus.setTextColor(Color.parseColor("#fff25643"));
        }
        if (data != null && data.getHealthData() != null) {
            // For each row, the first health entry whose name equals the row key supplies the
            // status; rows with no match keep their previous value. For example, an entry named
            // "b30c04bb" with value "1" marks the brake-handle row wrong.
            for (int i = 0; i < mPhysicalExaminations.size(); i++) {
                PhysicalExamination physicalExamination = mPhysicalExaminations.get(i);
                for (int j = 0; j < data.getHealthData().size(); j++) {
                    if (physicalExamination.key.equals(data.getHealthData().get(j).getName())) {
                        mPhysicalExaminations.get(i).status = data.getHealthData().get(j).getValue();
                        break;
                    }
                }
            }
            mPhysicalExaminationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
