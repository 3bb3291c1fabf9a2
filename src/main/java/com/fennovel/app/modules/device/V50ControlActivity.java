/*
 * Shows the door, trunk and lock state of the vehicle whose imei arrives in the launching intent,
 * and sends lock, unlock, find and vehicle-series commands to it. Each request goes out through
 * mSProxy.Method by name, and each reply comes back as an EventBusModel that onEventMainThread
 * handles on the main thread, branching on the success or failure flag for that request name. A
 * background thread asks for the status every 5 seconds while isGetV50 is true; an error status
 * reply or onDestroy clears it. The series picker needs typeId and mMcType from the
 * instruction-type reply before getInstructionAndParams runs, and mCurrentType, parsed from the
 * "OBDCMD,CAR#" reply, picks the highlighted row.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.V50Chexi;
import com.fennovel.app.entitys.V50Entity;
import com.fennovel.app.entitys.V50Types;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

/**
 * 车辆控制
 */
@ContentView(R.layout.activity_v50_control)
public class V50ControlActivity extends BaseActivity implements View.OnClickListener {

    /**
     * imei
     */
    private String mImei;

    /**
     * 防盗（锁车）状态
     */
    @ViewInject(R.id.v50_car_status)
    ImageView carStatusIv;
    /**
     * 前左门
     */
    @ViewInject(R.id.v50_door1)
    ImageView door1;
    /**
     * 前右门
     */
    @ViewInject(R.id.v50_door2)
    ImageView door2;
    /**
     * 后左门
     */
    @ViewInject(R.id.v50_door3)
    ImageView door3;
    /**
     * 后右门
     */
    @ViewInject(R.id.v50_door4)
    ImageView door4;
    /**
     * 后备箱
     */
    @ViewInject(R.id.v50_back_status)
    ImageView backStatusIv;

    @ViewInject(R.id.v50_info_layout)
    View infoLayout;

    @ViewInject(R.id.v50_info_tv)
    TextView infoTv;

    @ViewInject(R.id.v50_hor_line)
    View line;

    /**
     * Rebuilt by changeStatus on each status reply, with every message ending in "、"; it is only
     * read after changeStatus has filled it.
     */
    private StringBuffer infoSb;

    private V50Entity mV50Entity;

    private PopupWindow mPopupWindow;

    /**
     * 是否继续轮询车辆状态
     */
    private boolean isGetV50 = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request is sent so that every reply reaches onEventMainThread.
        EventBus.getDefault().register(this);

        // The launching intent must carry extras with an "imei" string, since every request sends
        // it.
        mImei = getIntent().getExtras().getString("imei");
        // Fetches typeId and mMcType, which the series parameter request needs, and asks the
        // device which vehicle series it is set to; the reply to that query sets mCurrentType.
        getDevInstructionType();
        sendCustomInstruct("OBDCMD,CAR#");

        // The flag is checked only after each 5 s sleep, so once it is cleared polling stops
        // within one interval.
        new Thread() {
            @Override
            public void run() {
                while (isGetV50) {
                    getV50Status();
                    SystemClock.sleep(5000);
                }
            }
        }.start();
        // Closed by whichever event reaches onEventMainThread first.
        showProgressDialog("");
    }

    @Override
    public void initNavigationBar() {
        mNavigation.setNavTitle("车辆控制");
        ImageView imageView = mNavigation.getRightIv();
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.v50_setting_icon));
        mNavigation.setShowRightImage(true);
        imageView.setOnClickListener(this);

    }

    /**
     * Every event closes the progress dialog first, whatever its flag; the four request branches
     * below are checked independently.
     */
    public void onEventMainThread(EventBusModel model) {
        closeProgressDialog();
        if (model.flag.equals(C.message.getSuccessFlag("get_V50_Status"))) {
            if (model.getCode() == 0) {
                mV50Entity = (V50Entity) model.getData().getData();
                changeStatus();

                // Empty means no door or trunk reported "1" in this status.
                if (infoSb.length() == 0) {
                    infoLayout.setVisibility(View.INVISIBLE);
                    line.setVisibility(View.INVISIBLE);
                } else {
                    infoLayout.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    // Drops the trailing "、", so "左前门未关闭、尾箱未关闭、" is shown as "左前门未关闭、尾箱未关闭".
                    infoTv.setText(infoSb.substring(0, infoSb.length() - 1).toString());
                }

            } else {
                showToast(model.getData().msg);
                // A non-zero status code stops polling; the thread exits after its current sleep.
                isGetV50 = false;
            }
        } else if (model.flag.equals(C.message.getFailureFlag("get_V50_Status"))) {
            Log.e("yzy", "失败");
        }

        if (model.flag.equals(C.message.getSuccessFlag("send_Custom_Instruct"))) {
            // A sent command counts as successful only with code 255, unlike the other requests,
            // which use 0.
            if (model.getCode() == 255) {
                Log.e("yzy", "发送指令成功");

                String currentStr = (String) model.getData().getData();
                // A reply containing ":" is read as ending with the series index, taken as its
                // last trimmed character: a reply ending in ":2" gives "2".
                if (currentStr.contains(":")) {
                    mCurrentType = currentStr.trim().substring(currentStr.trim().length() - 1);
                }
                // mCurrentType keeps its value across replies, so this check also applies to
                // replies of later commands that contain no ":"; when it is "0" the series list is
                // fetched and the picker opens.
                if ("0".equals(mCurrentType)) {
                    getInstructionAndParams();
                } else {
                    if (currentStr.contains("OK")) {
                        showToast(getString(R.string.Send_successfully));
                    }
                }
            }
        } else if (model.flag.equals(C.message.getFailureFlag("send_Custom_Instruct"))) {
            Log.e("yzy", "失败");

        }

        if (model.flag.equals(C.message.getSuccessFlag("get_Dev_Instruction_Type"))) {
            if (model.getCode() == 0) {
                V50Types v50Types = (V50Types) model.getData().getData();
                mMcType = v50Types.getMcType();
                List<V50Types.DataBean> datas = v50Types.getData();
                // If several beans have this name the last one wins; if none does, typeId stays
                // null and is sent as null.
                for (V50Types.DataBean bean : datas) {
                    if ("车系分类".equals(bean.getTypeName())) {
                        typeId = bean.getId();
                    }
                }

            }
        } else if (model.flag.equals(C.message.getFailureFlag("get_Dev_Instruction_Type"))) {
            Log.e("yzy", "失败");

        }

        if (model.flag.equals(C.message.getSuccessFlag("get_Instruction_And_Params"))) {
            if (model.getCode() == 0) {
                V50Chexi v50Chexi = (V50Chexi) model.getData().getData();
                List<V50Chexi.InstructionAndParamsBean> instructionAndParams = v50Chexi.getInstructionAndParams();
                // Only the first instruction and its first parameter are used; their paramVals is
                // a ";"-separated list, so "A;B;C" becomes three picker rows.
                V50Chexi.InstructionAndParamsBean instructionAndParamsBean = instructionAndParams.get(0);
                V50Chexi.InstructionAndParamsBean.ParamListBean paramListBean = instructionAndParamsBean.getParamList().get(0);
                String paramVals = paramListBean.getParamVals();
                Log.e("yzy", "onEventMainThread: " + paramVals);
                String[] strings = paramVals.split(";");
                List<String> chexiList = Arrays.asList(strings);
                showWindow(chexiList);
            }
        } else if (model.flag.equals(C.message.getFailureFlag("get_Instruction_And_Params"))) {
            Log.e("yzy", "失败");
        }

    }

    /**
     * Each field maps "0" to closed and "1" to open, and any other value or null leaves that view
     * as it was. An open door or trunk also adds a message to infoSb; the anti-theft state changes
     * only the lock icon.
     */
    private void changeStatus() {

        String statusLeftFrontDoor = mV50Entity.getStatusLeftFrontDoor();
        String statusRightFrontDoor = mV50Entity.getStatusRightFrontDoor();
        String statusLeftRearDoor = mV50Entity.getStatusLeftRearDoor();
        String statusRightRearDoor = mV50Entity.getStatusRightRearDoor();
        String statusTrunk = mV50Entity.getStatusTrunk();
        String statusBurglar = mV50Entity.getStatusBurglar();

        // A fresh buffer on every poll keeps messages from earlier polls from piling up.
        infoSb = new StringBuffer();

        if (statusLeftFrontDoor != null && statusLeftFrontDoor.equalsIgnoreCase("0")) {
            door1.setImageDrawable(getResources().getDrawable(R.drawable.v50_door1_close));
        } else if (statusLeftFrontDoor != null && statusLeftFrontDoor.equalsIgnoreCase("1")) {
            door1.setImageDrawable(getResources().getDrawable(R.drawable.v50_door1_open));
            infoSb.append("左前门未关闭、");
        }

        if (statusRightFrontDoor != null && statusRightFrontDoor.equalsIgnoreCase("0")) {
            door2.setImageDrawable(getResources().getDrawable(R.drawable.v50_door2_close));
        } else if (statusRightFrontDoor != null && statusRightFrontDoor.equalsIgnoreCase("1")) {
            door2.setImageDrawable(getResources().getDrawable(R.drawable.v50_door2_open));
            infoSb.append("右前门未关闭、");
        }

        if (statusLeftRearDoor != null && statusLeftRearDoor.equalsIgnoreCase("0")) {
            door3.setImageDrawable(getResources().getDrawable(R.drawable.v50_door3_close));
        } else if (statusLeftRearDoor != null && statusLeftRearDoor.equalsIgnoreCase("1")) {
            door3.setImageDrawable(getResources().getDrawable(R.drawable.v50_door3_open));
            infoSb.append("左后门未关闭、");
        }

        if (statusRightRearDoor != null && statusRightRearDoor.equalsIgnoreCase("0")) {
            door4.setImageDrawable(getResources().getDrawable(R.drawable.v50_door4_close));
        } else if (statusRightRearDoor != null && statusRightRearDoor.equalsIgnoreCase("1")) {
            door4.setImageDrawable(getResources().getDrawable(R.drawable.v50_door4_open));
            infoSb.append("右后门未关闭、");
        }

        // The trunk icon is shown only while the trunk is open.
        if (statusTrunk != null && statusTrunk.equalsIgnoreCase("0")) {
            backStatusIv.setVisibility(View.GONE);
        } else if (statusTrunk != null && statusTrunk.equalsIgnoreCase("1")) {
            backStatusIv.setVisibility(View.VISIBLE);
            infoSb.append("尾箱未关闭、");
        }

        if (statusBurglar != null && statusBurglar.equalsIgnoreCase("0")) {
            carStatusIv.setImageDrawable(getResources().getDrawable(R.drawable.v50_car_unlock));
        } else if (statusBurglar != null && statusBurglar.equalsIgnoreCase("1")) {
            carStatusIv.setImageDrawable(getResources().getDrawable(R.drawable.v50_car_lock));
        }
    }

    /**
     * Handles the navigation settings icon and the popup background as well as the command
     * buttons; every command string ends with "#".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v50_unlock_tv://解锁
                sendCustomInstruct("UNLOCK#");
                break;
            case R.id.v50_lock_tv://锁车
                sendCustomInstruct("LOCK#");
                break;
            case R.id.v50_find_tv://寻车
                sendCustomInstruct("FIND#");
                break;
            case R.id.views_nav_right_iv://设置
                //获取指令和参数
                getInstructionAndParams();
                showProgressDialog("");

                break;
            // The background gets this listener only in showWindow, so this runs only after
            // mPopupWindow has been created.
            case R.id.other_bg: //关闭popwindow
                mPopupWindow.dismiss();
                break;
        }
    }

    /**
     * Last character of the latest ":"-containing command reply; null until such a reply arrives.
     */
    private String mCurrentType;

    private String mMcType;

    private String typeId;

    /**
     * Builds a new full-screen popup on every call, listing positionList. A known mCurrentType is
     * parsed into the row to preselect, and -1 means none.
     */
    private void showWindow(List<String> positionList) {
        int currentPosition = mCurrentType == null ? -1 : Integer.parseInt(mCurrentType);
        View view = View.inflate(this, R.layout.v50_pop_window, null);
        View bg = view.findViewById(R.id.other_bg);
        TextView title = (TextView) view.findViewById(R.id.v50_pop_tip);
        bg.setOnClickListener(this);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);

        ListView listView = (ListView) view.findViewById(R.id.v50_pop_lv);
        ArrayAdapter sexAdapter = new ArrayAdapter(V50ControlActivity.this, R.layout.v50_pop_item, positionList);
        listView.setAdapter(sexAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row index is the series number sent: tapping the third row sends
                // "OBDCMD,CAR,2#".
                sendCustomInstruct("OBDCMD,CAR," + position + "#");
                mPopupWindow.dismiss();
            }
        });

        // Preselects the current series and shows its name as the title; the index must be below
        // the list size, or get throws.
        if (currentPosition >= 0) {
            listView.setSelection(currentPosition);
            title.setText(positionList.get(currentPosition));
        }
        // The navigation bar only supplies the window token; the popup is centred on the screen.
        mPopupWindow.showAtLocation(mNavigation, Gravity.CENTER, 0, 0);

    }

    /**
     * 获取车辆状态
     */
    private void getV50Status() {
        // The reply arrives as a "get_V50_Status" event; this is called from the polling thread.
        mSProxy.Method("get_V50_Status", mImei);
    }

    /**
     * 获取指令分类类型，设备类型mc_type
     */
    public void getDevInstructionType() {
        mSProxy.Method("get_Dev_Instruction_Type", mImei);
    }

    /**
     * 获取设备控制指令及参数
     */
    private void getInstructionAndParams() {
        // Uses typeId and mMcType from the instruction-type reply; if that reply has not come yet,
        // both are sent as null.
        mSProxy.Method("get_Instruction_And_Params", mImei, typeId, mMcType);
    }

    /**
     * 发送自定义指令
     *
     * @param instruct 指令内容
     */
    private void sendCustomInstruct(String instruct) {
        // Shows a dialog for each command; the next event of any kind closes it.
        showProgressDialog("");
        mSProxy.Method("send_Custom_Instruct", mImei, instruct);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clears the flag so the polling thread exits after its current sleep instead of sending
        // requests for a finished screen.
        isGetV50 = false;
        super.onDestroy();
    }
}
