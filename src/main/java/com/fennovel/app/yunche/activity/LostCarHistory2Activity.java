/*
 * Shows one loss report passed in from the history list and lets the user undo it while it is
 * still active. onCreate reads the ReportResponse from the intent, and setData fills the labels
 * and picks the active or revoked layout from its status. Pressing the submit button sends
 * LossUndo with the report id. The EventBus reply then either re-renders the screen from the
 * record returned by the server or shows a failure message.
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

@ContentView(R.layout.activity_report_car_history__two)
public class LostCarHistory2Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Must be non-null: setData dereferences it at once, so the activity has to be started with
     * the mReportResponse extra.
     */
    ReportResponse mReportResponse;
   @ViewInject(R.id.tvReportNumber) TextView tvReportNumber;
   @ViewInject(R.id.tvReportCarName) TextView tvReportCarName;
   @ViewInject(R.id.tvReportCarImei) TextView tvReportCarImei;
   @ViewInject(R.id.tvReportTime) TextView tvReportTime;
   @ViewInject(R.id.tvCancelReportTime) TextView tvCancelReportTime;
   @ViewInject(R.id.tvCarStatus) TextView tvCarStatus;
   @ViewInject(R.id.btSubmit) Button btSubmit;
   @ViewInject(R.id.viewCancelReport) View viewCancelReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mReportResponse = (ReportResponse) getIntent().getSerializableExtra("mReportResponse");
        setData(mReportResponse);
    }
    private void setData(ReportResponse reportResponse){
        // Only status "1" is treated as an active report with the undo button; any other value,
        // null included, shows the revoked layout with the cancel time taken from getUpdateTime.
        if("1".equals(reportResponse.getStatus())){
            tvCarStatus.setText("挂失中");
            btSubmit.setVisibility(View.VISIBLE);
            viewCancelReport.setVisibility(View.GONE);
            tvCarStatus.setTextColor(Color.parseColor("#ffaa05"));
        }else{
            tvCarStatus.setText("已撤销");
            btSubmit.setVisibility(View.GONE);
            viewCancelReport.setVisibility(View.VISIBLE);
            tvCancelReportTime.setText(reportResponse.getUpdateTime());
            tvCarStatus.setTextColor(Color.parseColor("#c9c9c9"));
        }

        tvReportNumber.setText("挂失编号："+reportResponse.getId());
        tvReportCarName.setText("挂失车辆："+reportResponse.getVehicleName());
        tvReportCarImei.setText("挂失IMEI："+reportResponse.getImei());
        tvReportTime.setText(reportResponse.getCreateTime());
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle("挂失记录");
    }

    @OnClick(R.id.btSubmit)
    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.btSubmit:
                    showProgressDialog(R.string.common_wait_text);
                    // The id is sent as a string; the progress dialog stays up until a success or
                    // failure reply closes it.
                    mSProxy.Method("LossUndo",mReportResponse.getId()+"");
                    break;
            }
    }
        public void onEventMainThread(EventBusModel event) {
            if (event.flag.equals(C.message.getSuccessFlag("LossUndo"))) {
                closeProgressDialog();
                PackageModel packageModel = event.getData();
                showToast(event.getData().msg);
                // The toast shows the server message whatever the code; only code 0 replaces the
                // displayed record with the one in the reply, which switches to the revoked layout
                // when its status is no longer "1".
                if(packageModel.code == 0){
                     setData((ReportResponse) packageModel.getData());
                }
        } else if (event.flag.equals(C.message.getFailureFlag("LossUndo"))) {
            closeProgressDialog();
                // Failure replies carry only a code, which RetCode turns into text.
                showToast(RetCode.getCodeMsg(this, event.getCode()));

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
