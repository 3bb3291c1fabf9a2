/*
 * Shows the details of one vehicle loss report passed in through the Intent and lets the user
 * cancel it. onCreate registers the activity on the default EventBus, reads the ReportResponse and
 * renders it with setData. The submit button starts a "LossUndo" call through mSProxy, and the
 * outcome comes back through onEventMainThread, which matches the event flag against the success
 * and failure flags for that call name. onDestroy unregisters from the bus.
 */
package com.fennovel.app.yunche.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.yunche.entity.ReportResponse;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * 车辆挂失步骤2
 */

@ContentView(R.layout.activity_report_car_lose__two)
public class ReportCarLosedStep2Activity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tvReportNumber)
    TextView tvReportNumber;

    @ViewInject(R.id.tvReportCarName)
    TextView tvReportCarName;

    @ViewInject(R.id.tvReportCarImei)
    TextView tvReportCarImei;

    @ViewInject(R.id.tvCarStatus)
    TextView tvCarStatus;
    @ViewInject(R.id.btSubmit)
    Button btSubmit;
    /**
     * Holds the report given at start. Its id is the one sent when cancelling. It is not replaced
     * when a cancel succeeds; only the screen is redrawn.
     */
    ReportResponse mReportResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Callers must put a ReportResponse under the key "mReportResponse", because setData reads
        // it without a null check.
        mReportResponse = (ReportResponse) getIntent().getSerializableExtra("mReportResponse");
        setData(mReportResponse);
    }

    private void setData(ReportResponse mReportResponse) {
        // Only status "1" shows the report as still active ("挂失中") with an orange label. Any other
        // value, including null, shows it as cancelled and hides the submit button. The "1" branch
        // never sets the button's visibility, so it keeps whatever state it already has.
        if ("1".equals(mReportResponse.getStatus())) {
            tvCarStatus.setText("挂失中");
            tvCarStatus.setTextColor(Color.parseColor("#ffaa05"));
        } else {
            tvCarStatus.setText("已撤销");
            tvCarStatus.setTextColor(Color.parseColor("#c9c9c9"));
            btSubmit.setVisibility(View.GONE);
        }
        tvReportNumber.setText("挂失编号:" + mReportResponse.getId());
        tvReportCarName.setText("挂失车辆:" + mReportResponse.getVehicleName());
        tvReportCarImei.setText("设备IMEI:" + mReportResponse.getImei());
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle("车辆挂失");
    }

    @OnClick({R.id.view1, R.id.view2, R.id.btSubmit})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view1:
                // view1 and view2 both open UnbindDeviceActicity.
                startActivity(UnbindDeviceActicity.class);
                break;
            case R.id.view2:
                startActivity(UnbindDeviceActicity.class);
                break;
            case R.id.btSubmit:
                showProgressDialog(R.string.common_wait_text);
                // The id is turned into a String by concatenation. The progress dialog shown above
                // is closed in onEventMainThread on either outcome.
                mSProxy.Method("LossUndo", mReportResponse.getId() + "");
                break;
        }
    }

    public void onEventMainThread(EventBusModel message) {
        if (message.flag.equals(C.message.getSuccessFlag("LossUndo"))) {
            closeProgressDialog();
            PackageModel pm = message.getData();
            // The server message is shown whatever the package code is.
            showToast(message.getData().msg);
            // Only code 0 treats the payload as a ReportResponse and redraws the screen. For
            // example, a returned status other than "1" switches the label to cancelled and hides
            // the button.
            if (pm.code == 0) {
                ReportResponse reportResponse = (ReportResponse) pm.getData();
                setData(reportResponse);
            }

        } else if (message.flag.equals(C.message.getFailureFlag("LossUndo"))) {
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, message.getCode()));
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
