/*
 * Runs the home screen for the user's vehicles. It loads the device list, shows the selected
 * vehicle's status, mileage and weather, and offers a paged command grid. Lock, unlock, start,
 * find and mute commands go either over a Bluetooth Low Energy link or as requests through
 * mSProxy.Method. Results of those requests come back as EventBus events to onEventMainThread,
 * which updates views and state. BleManager callbacks drive a link sequence on the private
 * handler: scan, delayed connect, delayed MAC verification with a timeout, then a delayed
 * connected status. mDevices and currentIndex pick the vehicle each action targets, and mConnected
 * decides between Bluetooth and the request path.
 */
package com.fennovel.app.modules.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.c.NativeController;
import com.belverio.bl.ble.BleManager;
import com.belverio.bl.ble.common.utils.TypeConvert;
import com.belverio.bl.ble.listener.OnBleManagerListener;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.AppManager;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.InstructResponse;
import com.fennovel.app.entitys.Mileage;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.VehicleBatteryAndKilome;
import com.fennovel.app.entitys.WeatherInfo;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.adapter.HomeAdapter;
import com.fennovel.app.modules.device.adapter.HomeMenuViewPagerForYunCheGridAdapter;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.tailing.cloud.PhysicalExaminationActivity;
import com.fennovel.app.utils.CalcUtils;
import com.fennovel.app.utils.LogToFile;
import com.fennovel.app.utils.TimeUtils;
import com.fennovel.app.views.slide.ViewPagerAdapter;
import com.fennovel.app.views.widget.ButtonTextView;
import com.fennovel.app.yunche.activity.MyCarsActivity;
import com.fennovel.app.yunche.activity.VehicleSettingActivity;
import com.fennovel.app.yunche.entity.CmdBean;
import com.fennovel.app.yunche.entity.UpdateVehicleStartupWay;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the BleManager listener in initBle and as the EventBus subscriber in
 * onActivityCreated; onDestroy removes both, and clears the handler as well.
 */
public class HomeFragment extends BaseFragment implements OnBleManagerListener {

    private static final String TAG = "BL====>>>";


    private final static int TIME_MSG_SEND_MAC_TYIME_OUT = 5 * 1000;//5s 发送MAC的超时时间
    /**
     * Posted by doSendCmd for every command except the MAC frame; each reply branch in
     * dealResoponse removes it first, so the timeout toast appears only when no reply arrives
     * within 10 s.
     */
    private final static int MSG_SEND_TIME_OUT_DELAY =10000;//发送指令的超时时间


    /**
     * Message codes for the private handler; they must differ from one another and from
     * REFRESH_DEVICE_STATUS, because removeMessages cancels by code and would otherwise drop the
     * wrong pending step.
     */
    private final static int MSG_SEND_TIME_OUT = 1001;
    private final static int MSG_SEND_SCAN = 1004;//扫描
    private static final int MSG_SEND_DELAY_SEND_MAC = 1007;//检测连接，延时发送MAC
    private final static int MSG_SEND_MAC_TYIME_OUT = 2001;//MAC验证超时



    /**
     * Delay between connectionSuccess and sending the MAC verification; e.g. link up at 0 ms, MAC
     * sent at 2000 ms, verification timeout at 7000 ms if no confirmation reply arrives.
     */
    private static final int MSG_SEND_DELAY_SEND_MAC_TIME = 2 * 1000;

    public static final int REFRESH_DEVICE_STATUS = -1;

    /**
     * Polling period for Get_VehicleBattery_And_Kilometre through refreshDeviceStatusRunnable;
     * each battery reply re-posts the runnable, so the status refreshes about every 15 s while
     * replies keep arriving.
     */
    public static final int REFRESH_DEVICE_STATUS_DELAY_TIME = 15000;//15s


    private static final int MSG_SEND_DELAY_UPDATA_BL_STATUS_CONNECTED= 1005;//标记蓝牙连接连接成功
    private static final int MSG_SEND_DELAY_UPDATA_BL_STATUS_DISCONNECTED= 1006;//标记蓝牙连接断开


    /**
     * Static, so the value is shared by every instance and outlives the fragment; a battery reply
     * with btWaitTime in seconds overwrites it, e.g. "8" gives an 8000 ms wait before the
     * connected state is shown.
     */
    private static int TIME_DELAY_UPDATA_BL_STATUS_TIME =5*1000;//初始为 5s

    /**
     * Fixed Bluetooth command frames written as hex text; doSendCmd turns them into bytes and
     * encodes them, and dealResoponse passes the matching constant to doSavaLog when the reply for
     * that command arrives.
     */
    private static  String CMD_SEND_REMOT_FIRE = "2324010300000D0A";
    private static  String CMD_SEND_FIND_CAR = "2324010500000D0A";
    private static  String CMD_SEND_LOCK = "2324010100000D0A";
    private static  String CMD_SEND_UNLOCK = "2324010200000D0A";
    private static  String CMD_SEND_FIRE_DOWN = "2324010400000D0A";
    /**
     * Rebuilt by each doSendMac from the current address; doSendCmd tells the MAC frame apart from
     * ordinary commands only by string equality with this field, so until the first doSendMac it
     * is empty and every command counts as ordinary.
     */
    private static  String CMD_SEND_MAC = "";



    /**
     * Connect step scheduled by doConnectBleByMac 3 s after it restarts scanning; the handler then
     * connects to mDeviceAddress.
     */
    private static  final int MSG_CONNECT_FIRST_TIME_DELAY = 1010;

    public static final String USER_CAN_ADD_DEVICE = "3";
    public static final String USER_CAN_CHANGE_ACCOUNT = "1";


    /**
     * Upper-case colon-separated form built by getMac, e.g. "A1:B2:C3:D4:E5:F6"; read by the
     * connect message, doSendMac and searchBleDevice.
     */
    private  String mDeviceAddress="";

    /**
     * Changed only in doChangeBleConnectionStatus, which runs on the handler after the delay set
     * in updateMenuStation; every control path checks it to choose Bluetooth over an mSProxy
     * request.
     */
    private  boolean mConnected = false;

    /**
     * Set at once by updateMenuStation, unlike mConnected; together with the serial below it lets
     * doConnectBleByMac skip reconnecting to the vehicle that is already linked.
     */
    private boolean mCurrentDeviceRealConneonnected = false;
    /**
     * Holds the serial as stored on the device, not the colon form from getMac, so the comparison
     * in doConnectBleByMac is made on the raw value.
     */
    private String mCurrentDeviceRealConneonnectedMac="";


    /**
     * mSendMacTimeOutShouldReconnect true 应该断开连接 ，蓝牙断开的时候，应该重连
     *
     */
    private boolean mSendMacTimeOutShouldReconnect = false;

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds the fragment; Bluetooth state changes and timeouts all pass through it and therefore
     * reach the views in order.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reads mDevices at currentIndex without a size check, so this case needs a loaded
                // list.
                case REFRESH_DEVICE_STATUS:
                    getDeviceStatus(mDevices.get(currentIndex).imei);
                    break;
                // Reached only when a non-MAC Bluetooth command got no reply within
                // MSG_SEND_TIME_OUT_DELAY.
                case MSG_SEND_TIME_OUT:
                    closeProgressDialogForBle();
                    showCustomToast(getString(R.string.Instruction_send_timeout));
                    break;
                case MSG_CONNECT_FIRST_TIME_DELAY:
                    LogToFile.e("蓝牙","BL=====蓝牙连接中...mDeviceAddress:"+mDeviceAddress);
                    // mDeviceAddress is read when the message fires, not when it was posted;
                    // doConnectBleByMac also removes an older pending connect before posting a new
                    // one.
                    BleManager.getInstance(getActivity()).connect(mDeviceAddress);
                    break;
                case MSG_SEND_MAC_TYIME_OUT:
                    handler.removeMessages(MSG_SEND_MAC_TYIME_OUT);
                    // Setting the flag before setCurrentCar makes doConnectBleByMac skip its
                    // already-linked shortcut, drop the link and reconnect; setCurrentCar also
                    // re-requests the vehicle data and rebuilds the grid.
                    mSendMacTimeOutShouldReconnect = true;
                    LogToFile.e("蓝牙 ","地址验证超时，主动断开连接，重连");
                    setCurrentCar(currentIndex);
                    break;
                case MSG_SEND_SCAN:
                    // Searches only while not connected, but always reschedules itself below, so
                    // the 10 s loop started by initBle keeps running until onDestroy clears the
                    // handler.
                    if (!mConnected) {
                        BleManager.getInstance(getActivity()).searchDevice();
                        LogUtil.e(" BL=== 开始扫描:===searchDevice===");
                    } else {
                        LogUtil.e("BL=== mConnected 不扫描:===searchDevice===");
                    }
                    // Removing before re-posting keeps a single pending scan even if another one
                    // was queued.
                    handler.removeMessages(MSG_SEND_SCAN);
                    Message scanMsg = handler.obtainMessage();
                    scanMsg.what = MSG_SEND_SCAN;
                    handler.sendMessageDelayed(scanMsg, 10000);
                    break;
                case MSG_SEND_DELAY_UPDATA_BL_STATUS_CONNECTED:
                case MSG_SEND_DELAY_UPDATA_BL_STATUS_DISCONNECTED:
                    // obj carries the Boolean posted by updateMenuStation; both codes share this
                    // body, and only the removeMessages calls in updateMenuStation treat them
                    // differently.
                    boolean connected = (Boolean) msg.obj;
                    doChangeBleConnectionStatus(connected);
                    break;
                case MSG_SEND_DELAY_SEND_MAC:
                    // Clearing the flag means later calls to doConnectBleByMac honour the
                    // already-linked shortcut again until this verification times out. The 5 s
                    // timeout is re-armed after the send, and the confirmation reply in
                    // dealResoponse removes it.
                    mSendMacTimeOutShouldReconnect = false;
                    doSendMac();
                    handler.removeMessages(MSG_SEND_MAC_TYIME_OUT);
                    Message macTimeOutMsg = new Message();
                    macTimeOutMsg.what = MSG_SEND_MAC_TYIME_OUT;
                    handler.sendMessageDelayed(macTimeOutMsg, TIME_MSG_SEND_MAC_TYIME_OUT);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The scan and command-timeout callbacks stay empty; scanning is driven by the MSG_SEND_SCAN
     * loop and command timeouts by MSG_SEND_TIME_OUT.
     */
    @Override
    public void startScanDevice(){

    }

    @Override
    public void endScanDevice() {

    }


    @Override
    public void scanTimeOut() {

    }

    @Override
    public void cmdTimeTimeOut(int i) {

    }

    @Override
    public void bluetoothOn() {
        LogToFile.e("蓝牙","蓝牙已打开 bluetoothOn");

        LogUtil.e("BL蓝牙===蓝牙已打开");


        // TL310 vehicles never use the Bluetooth link, so the adapter turning on starts nothing
        // for them.
        if(mDevices!=null&& mDevices.size()>0&&"TL310".equals(mDevices.get(currentIndex).mcType)){
            return;
        }

        // Reconnects to the current vehicle once the adapter is back on, provided no link is shown
        // as connected and a vehicle is loaded.
        if (!mConnected&&mDevices.size()>0){
            doConnectBleByMac(mDevices.get(currentIndex).mac);
        }
    }

    @Override
    public void bluetoothOff() {
        LogToFile.e("蓝牙","蓝牙已关闭 bluetoothOff");


        // Marks the link down at once; the disconnected status is posted with no delay and cancels
        // any pending MAC timeout or connected update.
        updateMenuStation(false);

        LogUtil.e("BL蓝牙===蓝牙已关闭");


        if(mDevices!=null&& mDevices.size()>0&&"TL310".equals(mDevices.get(currentIndex).mcType)){
            return;
        }

    }

    @Override
    public void disconnect(boolean active) {
        LogToFile.e("蓝牙","蓝牙断开 disconnect");


        LogUtil.e("BL蓝牙====蓝牙断开");


        // Both active and passive disconnects go through updateMenuStation(false), so a link lost
        // during the connected delay never shows as connected.
        updateMenuStation(false);

    }

    @Override
    public void connectionSuccess() {

        LogToFile.e("蓝牙","蓝牙连接成功 connectionSuccess");

        LogUtil.e("BL====蓝牙连接成功");

        // The connected state is shown only after TIME_DELAY_UPDATA_BL_STATUS_TIME; until then
        // mConnected stays false and the controls keep using mSProxy requests.
        updateMenuStation(true);
        // Runs while mConnected still holds the old value; doChangeBleConnectionStatus calls it
        // again once the new state is applied.
        setStatusByMcType();


        LogUtil.d("startupType",startupType);

        // Schedules MAC verification 2 s after the link comes up; removing first ensures that
        // repeated success callbacks lead to a single send.
        handler.removeMessages(MSG_SEND_DELAY_SEND_MAC);
        Message msgSendMac = handler.obtainMessage();
        msgSendMac.what = MSG_SEND_DELAY_SEND_MAC;
        handler.sendMessageDelayed(msgSendMac, MSG_SEND_DELAY_SEND_MAC_TIME);

    }

    @Override
    public void getData(String data) {
        LogToFile.e("蓝牙","蓝牙收到数据 getData "+data);

        // Every notification is compared with the fixed reply frames in dealResoponse; text that
        // matches none is ignored.
        dealResoponse(data);
    }

    @Override
    public void searchBleDevice(BluetoothDevice device) {

        // Prefixing with "" turns a null address into the text "null", so the comparison cannot
        // throw; a match is only logged, because the connection itself is started by the
        // MSG_CONNECT_FIRST_TIME_DELAY message.
        if (("" + mDeviceAddress).equals(device.getAddress())) {
            LogUtil.e(" BL=== 扫描到设备:===searchBleDevice === " + mDeviceAddress);

        }

    }

    /**
     * A failed BLE connection marks the link as disconnected.
     */
    @Override
    public void connectionFailed(boolean active) {

        LogUtil.e("BL====蓝牙连接失败");
        updateMenuStation(false);

    }


    /**
     * 发送MAC地址
     */
    private void doSendMac() {


        // Splits the colon address into octets and joins them in reverse order, e.g.
        // "A1:B2:C3:D4:E5:F6" gives "F6E5D4C3B2A1"; an empty address gives an empty string.
        String[] macDatas = mDeviceAddress.split(":");
        String macDatasFinal = "";
        for (int i =0;i<macDatas.length;i++){
            macDatasFinal = macDatasFinal+macDatas[macDatas.length-1-i];

        }

        CMD_SEND_MAC = "23240600" + mDeviceAddress.replaceAll(":", "") + "0D0A";

        // The reversed octets sit between the fixed prefix and suffix, e.g.
        // "23240600F6E5D4C3B2A10D0A"; doSendCmd then finds it equal to CMD_SEND_MAC and sends it
        // without the progress dialog or the 10 s timeout.
        CMD_SEND_MAC = "23240600" + macDatasFinal + "0D0A";

        doSendCmd(CMD_SEND_MAC);

    }

    /**
     * Records the link state at once in mCurrentDeviceRealConneonnected but leaves mConnected and
     * the visible status to the handler: a connect is applied after
     * TIME_DELAY_UPDATA_BL_STATUS_TIME, a disconnect with no delay.
     */
    private void updateMenuStation(boolean Connected) {

        mCurrentDeviceRealConneonnected = Connected;

        if(Connected) {
            Message msgSendMac = handler.obtainMessage();
            msgSendMac.obj = Connected;
            msgSendMac.what = MSG_SEND_DELAY_UPDATA_BL_STATUS_CONNECTED;
            // Pending connected updates are not removed before this post, so two connects within
            // the delay queue two updates; any disconnect removes all of them.
            handler.sendMessageDelayed(msgSendMac, TIME_DELAY_UPDATA_BL_STATUS_TIME);


        }else {
            // A disconnect cancels the MAC verification timeout and any connected update still
            // waiting, so a stale connected state cannot land after the link is gone.
            handler.removeMessages(MSG_SEND_MAC_TYIME_OUT);
            handler.removeMessages(MSG_SEND_DELAY_UPDATA_BL_STATUS_CONNECTED);

            Message msgSendMac = handler.obtainMessage();
            msgSendMac.obj = Connected;
            msgSendMac.what = MSG_SEND_DELAY_UPDATA_BL_STATUS_DISCONNECTED;
            handler.sendMessageDelayed(msgSendMac, 0);

        }

    }




    /**
     * Applies the state delivered by the handler: sets mConnected and restyles the badge, then
     * refreshes the labels and mode buttons, since both read mConnected.
     */
    private void doChangeBleConnectionStatus(boolean connected){
        mConnected = connected;

        if (mConnected) {
            setNetOrBluetoothState(getString(R.string.Bluetooth));
            btvDeviceBluetooth.setText(R.string.Connected);
            btvDeviceBluetooth.setTextColor(Color.parseColor("#FFFFFF"));
            btvDeviceBluetooth.setBackGround(Color.parseColor("#05abfc"),Color.parseColor("#05abfc"));
        } else {
            setNetOrBluetoothState(getString(R.string.Network));
            btvDeviceBluetooth.setText(R.string.Unconnected);
            btvDeviceBluetooth.setTextColor(Color.parseColor("#ffffff"));
            btvDeviceBluetooth.setBackGround(Color.parseColor("#cccccc"),Color.parseColor("#cccccc"));
        }


        setStatusByMcType();
        // startupType must parse as an integer; Integer.valueOf throws NumberFormatException on
        // null or non-numeric text. changeModel also rebuilds the command grid, so the disarm and
        // arm items of C.isET500 types pick up the new mConnected.
        changeModel(Integer.valueOf(startupType));


    }

    /**
     * Compares the whole reply with fixed frames. Each command has one reply handled as success
     * and one as failure; every match cancels the send timeout, closes the Bluetooth progress
     * dialog, shows a toast and saves an instruction log.
     */
    private void dealResoponse(String data) {

        if("23240200010D0A".equals(data)){
            // MAC verification confirmed: only the 5 s verification timeout is cancelled, since no
            // dialog was opened for the MAC frame.
            handler.removeMessages(MSG_SEND_MAC_TYIME_OUT);

        }else if ("23240201010D0A".equals(data)) {
            closeProgressDialogForBle();
            handler.removeMessages(MSG_SEND_TIME_OUT);

            showCustomToast(getString(R.string.Send_successfully));

            // The lock reply serves both arm and ACC off, because ACC off also sends
            // CMD_SEND_LOCK. oprStatus (2 = arm, 4 = off) is set by the lock button and the grid click and picks the
            // log type.
            if (oprStatus == 2) {
                doSavaLog(CMD_SEND_LOCK, "成功","2");

            } else {
                doSavaLog(CMD_SEND_LOCK, "成功","4");

            }

        } else if ("23240201000D0A".equals(data)) {
            handler.removeMessages(MSG_SEND_TIME_OUT);
            closeProgressDialogForBle();

            showCustomToast(getString(R.string.Send_failed));
            if (oprStatus == 2) {
                doSavaLog(CMD_SEND_LOCK, "失败","2");

            } else {
                doSavaLog(CMD_SEND_LOCK, "失败","4");

            }
        } else if ("23240202010D0A".equals(data)) {
            handler.removeMessages(MSG_SEND_TIME_OUT);
            closeProgressDialogForBle();

            showCustomToast(getString(R.string.Send_successfully));
            // Unlock, remote start and find-car replies are logged without a type, using the
            // two-argument doSavaLog.
            doSavaLog(CMD_SEND_UNLOCK, "成功");

        } else if ("23240202000D0A".equals(data)) {

            handler.removeMessages(MSG_SEND_TIME_OUT);
            closeProgressDialogForBle();

            showCustomToast(getString(R.string.Send_failed));
            doSavaLog(CMD_SEND_UNLOCK, "失败");

        } else if ("23240203010D0A".equals(data)) {


            handler.removeMessages(MSG_SEND_TIME_OUT);
            closeProgressDialogForBle();

            showCustomToast(getString(R.string.Send_successfully));
            doSavaLog(CMD_SEND_REMOT_FIRE, "成功");


        } else if ("23240203000D0A".equals(data)) {

            handler.removeMessages(MSG_SEND_TIME_OUT);
            closeProgressDialogForBle();

            showCustomToast(getString(R.string.Send_failed));

            doSavaLog(CMD_SEND_REMOT_FIRE, "失败");


        } else if ("23240205010D0A".equals(data)) {
            handler.removeMessages(MSG_SEND_TIME_OUT);
            closeProgressDialogForBle();

            showCustomToast(getString(R.string.Send_successfully));
            doSavaLog(CMD_SEND_FIND_CAR, "成功");
        } else if ("23240205000D0A".equals(data)) {
            handler.removeMessages(MSG_SEND_TIME_OUT);
            closeProgressDialogForBle();

            showCustomToast(getString(R.string.Send_failed));
            doSavaLog(CMD_SEND_FIND_CAR, "失败");
        } else if ("23240205010D0A".equals(data)) {
            handler.removeMessages(MSG_SEND_TIME_OUT);
            closeProgressDialogForBle();

            showCustomToast(getString(R.string.Send_successfully));
            doSavaLog(CMD_SEND_FIND_CAR, "成功");
        } else if ("23240205000D0A".equals(data)) {
            handler.removeMessages(MSG_SEND_TIME_OUT);
            closeProgressDialogForBle();

            showCustomToast(getString(R.string.Send_failed));
            doSavaLog(CMD_SEND_FIND_CAR, "失败");
        }

    }


    /**
     * Logs against the vehicle at currentIndex; the SaveInsLog success event then refreshes the
     * lock status text through getCarStaus.
     */
    void doSavaLog(String cmd, String result) {
        mSProxy.Method("SaveInsLog", mDevices.get(currentIndex).imei, cmd, result);

    }

    /**
     * Adds the type argument, "2" or "4", which dealResoponse chooses from oprStatus for lock
     * replies.
     */
    void doSavaLog(String cmd, String result,String type) {
        mSProxy.Method("SaveInsLog", mDevices.get(currentIndex).imei, cmd, result,type);

    }

    /**
     * Only detaches this listener from the shared BleManager; no disconnect call is made here.
     */
    private void destroyBluetooth() {
        BleManager.getInstance(getActivity()).removeOnBleManagerListener(this);
    }

    /**
     * Restarts the device search right before each connect attempt from doConnectBleByMac, which
     * schedules the connect 3 s later.
     */
    private void startScan() {
        LogUtil.e(" BL=== 开始扫描:===startScan ===searchDevice ");

        BleManager.getInstance(getActivity()).searchDevice(false);
        BleManager.getInstance(getActivity()).searchDevice(true);
    }

    /**
     * Sends one hex command over Bluetooth. Ordinary commands arm MSG_SEND_TIME_OUT and show the
     * Bluetooth progress dialog, which a reply in dealResoponse or the timeout closes; the MAC
     * frame skips both. The hex text becomes bytes, NativeController.encode8String encodes them,
     * and the encoded string is what BleManager sends.
     */
    private void doSendCmd(String mCurrentCommand) {
        if (!CMD_SEND_MAC.equals(mCurrentCommand)){

            // Posted without removing an earlier timeout, so a second command before a reply
            // leaves two pending; the first matching reply removes every message with this code.
            handler.sendEmptyMessageDelayed(MSG_SEND_TIME_OUT, MSG_SEND_TIME_OUT_DELAY);
            showProgressDialogForBle(R.string.common_wait_text, false);

        }


        if (!CMD_SEND_MAC.equals(mCurrentCommand)){
            LogToFile.e("蓝牙","蓝牙  发送指令，原始数据:"+mCurrentCommand);
            LogUtil.i("BL===发送指令，原始数据:"+mCurrentCommand);
        }else {
            LogToFile.e("蓝牙","蓝牙 发送地址验证，原始数据:"+mCurrentCommand);
            LogUtil.i("BL===发送指令，doSendCmd:"+mCurrentCommand);
        }


        byte[] bytes = TypeConvert.hexStringToBytes(mCurrentCommand);


        LogUtil.i("BL===发送指令，before:"+Arrays.toString(bytes));

        String encodedCommand = NativeController.encode8String(bytes);

        LogUtil.i("BL===发送指令，加密后数据1:"+encodedCommand);

        BleManager.getInstance(getActivity()).sendHexStringCmd(encodedCommand);
    }


    public void showCustomToast(String str) {
        ToastUtil.showToast(getActivity(), str);

    }

    /**
     * Requests the last trip distance; the GetLastSegment success event writes it to tvRecentKM.
     */
    private void getLastSegment(String imei) {
        mSProxy.Method("GetLastSegment", imei);
    }


    @ViewInject(R.id.tvLockStatus)
    private TextView tvLockStatus;

    @ViewInject(R.id.ivLockStatus)
    private ImageView ivLockStatus;


    @ViewInject(R.id.ivHomeLeft)
    private ImageView ivHomeLeft;

    @ViewInject(R.id.ivHomeRight)
    private ImageView ivHomeRight;


    @ViewInject(R.id.viewTopFootView)
    private View viewTopFootView;

    @ViewInject(R.id.ivFindCar)
    private ImageView ivFindCar;

    @ViewInject(R.id.ivLock)
    private ImageView ivLock;

    @ViewInject(R.id.ivUnLock)
    private ImageView ivUnLock;

    @ViewInject(R.id.ivMute)
    private ImageView ivMute;

    @ViewInject(R.id.ivStart)
    private ImageView ivStart;


    @ViewInject(R.id.rlTopSelect)
    private View rlTopSelect;


    @ViewInject(R.id.tvDeviceStatus)
    private TextView tvDeviceStatus;

    @ViewInject(R.id.viewDeviceStatus)
    private View viewDeviceStatus;


    @ViewInject(R.id.tvBattery)
    private TextView tvBattery;
    @ViewInject(R.id.tvTotalKm)
    private TextView tvTotalKm;

    @ViewInject(R.id.btvAdDevice)
    private Button btvAdDevice;


    @ViewInject(R.id.tvUnLock)
    private TextView tvUnLock;


    @ViewInject(R.id.ivDown)
    private ImageView ivDown;

    @ViewInject(R.id.tvSelectCar)
    private TextView tvSelectCar;


    @ViewInject(R.id.ivMessage1)
    private ImageView ivMessage1;


    @ViewInject(R.id.ivMessage2)
    private ImageView ivMessage2;

    @ViewInject(R.id.ivRedPoint)
    private ImageView ivRedPoint;

    @ViewInject(R.id.viewForTailingCloud)
    private View viewForTailingCloud;


    @ViewInject(R.id.viewForYunChe)
    private View viewForYunChe;

    @ViewInject(R.id.tvMute)
    private TextView tvMute;


    @ViewInject(R.id.viewPhysicalExamination)
    private ImageView viewPhysicalExamination;

    @ViewInject(R.id.tvRecentKM)
    TextView tvRecentKM;

    @ViewInject(R.id.ivBluetooth)
    private ImageView ivBluetooth;
    @ViewInject(R.id.tvAutoModel)
    private TextView tvAutoModel;
    @ViewInject(R.id.tvInteractionModel)
    private TextView tvInteractionModel;
    @ViewInject(R.id.tvHandModel)
    private TextView tvHandModel;
    @ViewInject(R.id.tvBluetooth)
    private TextView tvBluetooth;
    @ViewInject(R.id.tvUpdataTime)
    private TextView tvUpdataTime;

    @ViewInject(R.id.llLockState)
    private View llLockState;

    @ViewInject(R.id.btvDeviceStatus)
    private ButtonTextView btvDeviceStatus;
    @ViewInject(R.id.btvDeviceBluetooth)
    private ButtonTextView btvDeviceBluetooth;
    @ViewInject(R.id.tvUsedKM)
    private TextView tvUsedKM;
    @ViewInject(R.id.tvWeather)
    private TextView tvWeather;

    @ViewInject(R.id.rl_control)
    RelativeLayout rlControl;

    @ViewInject(R.id.tvControlType)
    TextView tvControlType;

    public Toast toast;

    private PopupWindow mPopupWindow;

    /**
     * Replaced in place by each GetCarDetailList success (clear, then addAll), so the popup
     * adapter holding this same list sees the change on notifyDataSetChanged. Most methods call
     * mDevices.get(currentIndex) directly, so currentIndex must stay inside the list once it is
     * non-empty.
     */
    private ArrayList<Device> mDevices = new ArrayList<>();
    /**
     * Index of the vehicle that commands target; set by getSelectedCarIndex after each load and by
     * the arrow buttons and the MAC timeout through setCurrentCar.
     */
    private int currentIndex = 0;

    private  int tempIndex =0;

    private boolean isFirstInit = true;

    /**
     * 云车车控部分变量
     */
    private List mGridViewDataFortTL310;
    private List mGridViewDataFortET500;
    private List<CmdBean> mGridViewDatas;
    private List<View> mPagerList;
    private LayoutInflater inflater;
    private HomeMenuViewPagerForYunCheGridAdapter homeMenuViewPagerForYunCheGridAdapter;
    @ViewInject(R.id.homeViewpPager)
    ViewPager mPager;
    //包含小圆点的LinearLayout
    @ViewInject(R.id.ll_dot)
    LinearLayout mLlDot;
    /**
     * Grid items per page; initBottomSlideMenu splits the list by it, and the item click maps a
     * page-relative position back with it and curIndex, the page currently shown.
     */
    private int pageSize = 4;
    // 总的页数
    private int pageCount;
    // 当前显示的是第几页
    private int curIndex = 0;
    private int mSelectIndex;


    private HomeAdapter mHomeAdaper;


    @ViewInject(R.id.llRootDevice)
    private View llRootDevice;

    @ViewInject(R.id.llRootAddDevice)
    private View llRootAddDevice;

    private RxPermissions rxPermissions;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }


    @Override
    public void initNavigationBar() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout parameters are not resolved
        // against a container.
        View contentView = inflater.inflate(R.layout.fragment_home, null);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before any request is made, so the GetCarDetailList reply below reaches
        // onEventMainThread.
        EventBus.getDefault().register(this);
        // Closed by the GetCarDetailList success or failure branch in onEventMainThread.
        showProgressDialog(R.string.common_wait_text);

        // initData runs first because it creates the empty mDevices and grid list that initBle and
        // the pager rely on.
        initData();
        // mDevices is still empty at this point, so the TL310 checks in initBle never return early
        // and the listener is always registered.
        initBle();

        // Sets the unconnected badge before any Bluetooth callback; doChangeBleConnectionStatus
        // restyles it later.
        btvDeviceBluetooth.setText("未连接");
        btvDeviceBluetooth.setTextColor(Color.parseColor("#ffffff"));
        btvDeviceBluetooth.setBackGround(Color.parseColor("#cccccc"),Color.parseColor("#cccccc"));

        getCarDetailList();

        rxPermissions = new RxPermissions(getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("BL==== hoem fragment onResume");

        // Location and weather are refreshed on every resume; onPause removes the location
        // listener that this starts.
        getWeather();

    }

    private void getWeather() {

        this.initLoction();

    }


    //定位的类
    private LocationManager locationManager;
    //定位类型
    private String provider;

    /**
     * Shows the Bluetooth icon for the Bluetooth state; both paths then defer to
     * setBluetoothState, which hides it again for types that C.isET500 rejects.
     */
    private void setNetOrBluetoothState(String bluetoothOrNet) {

        if (getString(R.string.Bluetooth).equals(bluetoothOrNet)) {
            ivBluetooth.setVisibility(View.VISIBLE);
            tvBluetooth.setVisibility(View.VISIBLE);
            setBluetoothState(mConnected);
        } else {
            setBluetoothState(mConnected);
        }
    }

    private void setBluetoothState(boolean isOpen) {
        // Only types accepted by C.isET500 show the Bluetooth icon and label; other types hide
        // both and skip the connected styling.
        if (!C.isET500(mDevices.get(currentIndex).mcType)){
            ivBluetooth.setVisibility(View.GONE);
            tvBluetooth.setVisibility(View.GONE);
            return;
        }else {
            ivBluetooth.setVisibility(View.VISIBLE);
            tvBluetooth.setVisibility(View.VISIBLE);
        }
        if (isOpen) {
            ivBluetooth.setImageResource(R.drawable.icon_homepage_bluetooth_sel);
            tvBluetooth.setText(R.string.Connected);
        } else {
            ivBluetooth.setImageResource(R.drawable.icon_homepage_bluetooth);
            tvBluetooth.setText(R.string.Unconnected);
        }
    }


    /**
     * Registers the Bluetooth callbacks and starts the scan loop 20 s later; from then on the loop
     * reschedules itself every 10 s.
     */
    private void initBle() {

        if (BleManager.getInstance(getActivity()).cheakBluetoothOpen()){

            if(mDevices!=null&& mDevices.size()>0&&"TL310".equals(mDevices.get(currentIndex).mcType)){
                return;
            }

        }else {

            if(mDevices!=null&& mDevices.size()>0&&"TL310".equals(mDevices.get(currentIndex).mcType)){
                return;
            }

        }


        BleManager.getInstance(getActivity()).addOnBleManagerListener(this);


        Message scanDelayMessage = handler.obtainMessage();
        scanDelayMessage.what = MSG_SEND_SCAN;
        handler.sendMessageDelayed(scanDelayMessage,20*1000);

    }
    /**
     * Starts with an empty grid list; mode 3 picks the default grid layout, and an empty list
     * gives zero pages.
     */
    private void initData() {

        mDevices = new ArrayList<>();


        mGridViewDatas = new ArrayList<CmdBean>();


        initBottomSlideMenu(mGridViewDatas,3);
    }


    @Override
    public void onDestroy() {
        // Unregisters from EventBus, detaches the Bluetooth listener and, with a null token, drops
        // every pending message and posted runnable on the handler, including the status refresh,
        // so no callback touches the destroyed views.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        destroyBluetooth();

        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e("BL==== hoem fragment onPause");
        // Stops the updates requested in initLoction, which runs again on the next resume.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }

    }

    /**
     * 手动刷新 任一页面进入本页面时候 ,
     */
    private void getCarDetailList() {
        // The reply arrives as the GetCarDetailList success or failure event; the add-device,
        // refresh and usage-state events also lead here.
        mSProxy.Method("GetCarDetailList");
    }

    @OnClick({2131297569, R.id.rlTopSelect, R.id.ivHomeLeft, R.id.ivHomeRight, R.id.ivStart, R.id.ivUnLock, R.id.ivLock, R.id.ivFindCar,
            R.id.ivMute, R.id.ivCarLocation, R.id.btvAdDevice, R.id.ivMessage1, R.id.ivMessage2, R.id.tvSetting, 2131296986, R.id.llLocationTaiLing, R.id.llSettingTaiLing,
            R.id.viewPhysicalExamination, R.id.tvHandModel, R.id.tvInteractionModel, R.id.tvAutoModel, R.id.viewHistoryTrip})
    public void onClick(View v) {
        String command = "";
        switch (v.getId()) {


            case R.id.btvAdDevice:

                Intent registerIntent = new Intent(getActivity(), DeviceAddActivity.class);
                getActivity().startActivity(registerIntent);

                break;
            case R.id.tvInteractionModel:

                if (null == mDevices || mDevices.size() == 0) {
                    return;
                }

                // Interaction mode needs the phone's Bluetooth adapter on; with it off, the mode
                // is left unchanged.
                if (!BleManager.getInstance(getContext()).cheakBluetoothOpen()){

                    ToastUtil.showToast(getContext(),getString(R.string.please_open_bluetooth));

                    return;
                }


                // startupType is set before the request completes; the update_VehicleStartupWay
                // success branch for this caller only shows a hint and returns.
                startupType = "0";
                showProgressDialog(R.string.common_wait_text);
                changeResponsiveModel();

                break;

            case R.id.tvAutoModel:

                if (null == mDevices || mDevices.size() == 0) {
                    return;
                }

                // Automatic and manual modes only send the update; the success event writes the
                // confirmed value back and restyles the buttons through changeModel.
                startupType = "2";
                showProgressDialog(R.string.common_wait_text);

                mSProxy.Method("update_VehicleStartupWay",mDevices.get(currentIndex).imei,startupType);

                break;
            case R.id.tvHandModel:

                if (null == mDevices || mDevices.size() == 0) {
                    return;
                }

                startupType = "1";
                showProgressDialog(R.string.common_wait_text);

                mSProxy.Method("update_VehicleStartupWay",mDevices.get(currentIndex).imei,startupType);

                break;

            case R.id.ivFindCar://寻车

                if (mDevices.size() == 0) {
                    return;
                }
                // With a live Bluetooth link the command goes over Bluetooth and the method
                // returns; doSendCmd shows its own progress dialog. Otherwise a type-specific
                // instruction is sent through mSProxy.
                if (mConnected) {
                    doSendCmd(CMD_SEND_FIND_CAR);
                    return;
                }
                showProgressDialog(R.string.common_wait_text);
                command = "";
                // The instruction text depends on the vehicle type; a type that matches none of
                // the three branches sends an empty command.
                if (C.isET500(mDevices.get(currentIndex).mcType)) {
                    command = "Find#";
                } else if ("ET210".equals(mDevices.get(currentIndex).mcType)) {
                    command = "UART1TC,c20300c1#";
                } else if ("TL310".equals(mDevices.get(currentIndex).mcType)) {
                    command = "UART1TC,c20800ca#";
                }
                mSProxy.Method("send_Custom_Instruct_New_FindCar", mDevices.get(currentIndex).imei, command);
                break;
            case R.id.ivLock:

                if (mDevices.size() == 0) {
                    return;
                }
                // oprStatus 2 marks an arm request, so the lock reply is logged and toasted as arm
                // rather than ACC off.
                oprStatus = 2;
                if (mConnected) {
                    doSendCmd(CMD_SEND_LOCK);
                    return;
                }
                showProgressDialog(R.string.common_wait_text);
                command = "";
                if (C.isET500(mDevices.get(currentIndex).mcType)) {
                    command = "111#";
                } else if ("ET210".equals(mDevices.get(currentIndex).mcType)) {
                    command = "UART1TC,c20100c3#";
                } else if ("TL310".equals(mDevices.get(currentIndex).mcType)) {
                    command = "UART1TC,c20100c3#";
                }
                mSProxy.Method("send_Custom_Instruct_New_Lock", mDevices.get(currentIndex).imei, command);
                break;
            case R.id.ivUnLock:
                if (mDevices.size() == 0) {
                    return;
                }

                // In mode "0" with Bluetooth connected, unlock is refused; without a link it falls
                // through to the mSProxy request.
                if ("0".equals(mDevices.get(currentIndex).startupType)){

                    if (mConnected){
                        showToast("感应模式不可此操作");
                        return;
                    }

                }
                if (mConnected) {
                    doSendCmd(CMD_SEND_UNLOCK);
                    return;
                }


                showProgressDialog(R.string.common_wait_text);
                command = "";
                if (C.isET500(mDevices.get(currentIndex).mcType)) {
                    command = "000#";
                } else if ("ET210".equals(mDevices.get(currentIndex).mcType)) {
                    command = "UART1TC,c20500c7#";
                } else if ("TL310".equals(mDevices.get(currentIndex).mcType)) {
                    command = "UART1TC,c20200c0#";
                }
                mSProxy.Method("send_Custom_Instruct_New_UnLock", mDevices.get(currentIndex).imei, command);
                break;
            case R.id.ivStart:
                if (mDevices.size() == 0) {
                    return;
                }
                if (mConnected) {
                    doSendCmd(CMD_SEND_REMOT_FIRE);
                    return;
                }
                showProgressDialog(R.string.common_wait_text);
                command = "";
                if (C.isET500(mDevices.get(currentIndex).mcType)) {
                    command = "StarACC,ON#";
                } else if ("ET210".equals(mDevices.get(currentIndex).mcType)) {
                    command = "UART1TC,c20200c0#";
                } else if ("TL310".equals(mDevices.get(currentIndex).mcType)) {
                    command = "UART1TC,c20600c4#";
                }
                mSProxy.Method("send_Custom_Instruct_New_StarACC", mDevices.get(currentIndex).imei, command);
                break;

            // Mute has no Bluetooth path and always uses mSProxy; for ET210 the command text is
            // empty.
            case R.id.ivMute:
                if(mDevices==null||mDevices.size()==0){
                    return;
                }
                showProgressDialog(R.string.common_wait_text);
                command = "";

                if (C.isET500(mDevices.get(currentIndex).mcType)) {
                    command = "ling,0#";
                } else if ("ET210".equals(mDevices.get(currentIndex).mcType)) {
                    command = "";
                } else if ("TL310".equals(mDevices.get(currentIndex).mcType)) {
                    command = "UART1TC,c20500c7#";
                }
                mSProxy.Method("send_Custom_Instruct_New_Mute", mDevices.get(currentIndex).imei, command);

                break;
            case R.id.ivMessage1:
            case R.id.ivMessage2:

                setHasNews(true);
                Intent intents = new Intent(getActivity(), AlarmActivity.class);
                getActivity().startActivity(intents);
                break;


            case R.id.ivHomeLeft:
                if (mDevices.size() == 0) {
                    return;
                }
                LogUtil.e("点击响应:==ivHomeLeft=1="+currentIndex);

                // At the first vehicle the left arrow is disabled and nothing else changes; the
                // right arrow is re-enabled only for more than two vehicles, as setCurrentCar
                // already set the arrows for two.
                if (currentIndex == 0) {
                    setClickAble(ivHomeLeft, false);
                    if (mDevices.size()>2) {
                        setClickAble(ivHomeRight, true);
                    }
                    return;
                }else {
                    setClickAble(ivHomeLeft, true);
                }
                // Changing the index and calling setCurrentCar reloads mileage, status and the
                // grid and relinks Bluetooth for the newly shown vehicle; the in-use vehicle held
                // by the request side is not changed.
                currentIndex--;

                setCurrentCar(currentIndex);

                break;
            case R.id.ivHomeRight:
                if (mDevices.size() == 0) {
                    return;
                }
                LogUtil.e("点击响应:==ivHomeRight=2="+currentIndex);

                // Mirror of the left arrow: at the last index the right arrow is disabled and
                // nothing else changes.
                if (currentIndex >= mDevices.size() - 1) {

                    setClickAble(ivHomeRight, false);
                    if (mDevices.size()>2) {
                        setClickAble(ivHomeLeft, true);
                    }
                    return;
                }else {
                    setClickAble(ivHomeRight, true);
                }


                currentIndex++;

                setCurrentCar(currentIndex);

                break;
            case R.id.ivCarLocation://车辆位置
            case R.id.llLocationTaiLing:

                if (null == mDevices || mDevices.size() == 0) {
                    return;
                }
                // Passes the selected device and the whole list as Serializable extras;
                // goLocationActivity builds the same bundle.
                Bundle data = new Bundle();
                data.putSerializable("device", mDevices.get(currentIndex));
                data.putSerializable("arraylist", mDevices);
                Intent intent = new Intent(getActivity(), DeviceSingleActivity.class);
                intent.putExtras(data);

                getActivity().startActivity(intent);


                break;
            case R.id.rlTopSelect:
                if (mDevices.size() == 0) {
                    return;
                }
                // Opens the vehicle picker; a pick changes the in-use vehicle through
                // UpdateUsageState instead of only the local index.
                showPopupWindow();
                break;
            case R.id.llSettingTaiLing:
            case R.id.tvSetting:

                if (null == mDevices || mDevices.size() == 0) {
                    return;
                }

                Intent intent2 = new Intent(getActivity(), VehicleSettingActivity.class);
                intent2.putExtra("mcType", mDevices.get(currentIndex).mcType);
                intent2.putExtra("imei", mDevices.get(currentIndex).imei);
                intent2.putExtra("icon", mDevices.get(currentIndex).icon);
                intent2.putExtra("isFromHone", true);
                getActivity().startActivity(intent2);

                break;

            case R.id.viewPhysicalExamination:
                Intent intent3 = new Intent(getActivity(), PhysicalExaminationActivity.class);
                intent3.putExtra("imei",mDevices.get(currentIndex).imei);
                getActivity().startActivity(intent3);
                break;
            case R.id.viewHistoryTrip:


                if (mDevices.size() == 0) {
                    return;
                }
                String imei = mDevices.get(currentIndex).imei;

                Intent intent4 = new Intent(getActivity(), DeviceHistoricalTrackActvitiy.class);
                intent4.putExtra("imei", imei);
                startActivity(intent4);

                break;
            default:
                break;


        }
    }

    /**
     * Sends the interaction-mode update; its success event is matched by caller name in
     * onEventMainThread and only shows a Bluetooth hint when not connected.
     */
    private void changeResponsiveModel() {
        mSProxy.Method("update_VehicleStartupWay",mDevices.get(currentIndex).imei,startupType);
    }

    /**
     * 刷新启动、
     * 添加一个设备后，跳到主页，刷新
     *
     * @param event
     */
    @SuppressLint("SetTextI18n")
    public void onEventMainThread(EventBusModel event) {


        // Every event is tested against each flag in turn; only a few branches return early, so
        // other checks are skipped just for those. The push receiver's event shows the red dot.
        if (event.type == 3 && event.flag.equals("com.fennovel.app.modules.message.jpush.JPushReceiver") && event.caller.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")) {
            setHasNews(false);
        }
        // Device list loaded: an empty list finishes all activities and opens the add-device
        // screen; otherwise the list is replaced, the in-use vehicle selected and status polling
        // started.
        if (event.flag.equals(C.message.getSuccessFlag("GetCarDetailList"))) {
            closeProgressDialog();

            PackageModel model = event.getData();
            if (event.getCode() == 0) {
                if (model.getData() == null || ((List) model.getData()).size() == 0) {
                    //没有添加设备，弹出添加设备的页面
                    AppManager.finishAllActivity();
                    Intent intent = new Intent(getActivity(), DeviceAddActivity.class);
                    intent.putExtra("shouldGoLogin", true);
                    startActivity(intent);
                    return;
                } else {
                    llRootDevice.setVisibility(View.VISIBLE);
                    llRootAddDevice.setVisibility(View.GONE);


                    mDevices.clear();
                    mDevices.addAll((Collection<? extends Device>) model.getData());

                    if (mHomeAdaper != null) {
                        mHomeAdaper.notifyDataSetChanged();
                    }

                    if (mDevices.size()<=1) {
                        ivHomeLeft.setVisibility(View.GONE);
                        ivHomeRight.setVisibility(View.GONE);

                    }
                    // getSelectedCarIndex also copies the in-use vehicle's startupType into the
                    // field.
                    currentIndex = getSelectedCarIndex(mDevices);
                    if (mDevices.size() > 0) {
                        setCurrentCar(currentIndex);

                        String customCarName = mDevices.get(currentIndex).plateNum;
                        String vehicleName = mDevices.get(currentIndex).vehicleName;
                        if (!TextUtils.isEmpty(vehicleName)) {
                            tvSelectCar.setText(vehicleName);
                        } else {
                            // substring(10) keeps the imei from its eleventh character on, e.g. a
                            // 15-character imei gives its last five; an imei shorter than 10
                            // characters throws StringIndexOutOfBoundsException.
                            String carName = mDevices.get(currentIndex).mcType + "-" + mDevices.get(currentIndex).imei.substring(10);
                            tvSelectCar.setText(carName);
                        }

                    }


                    // Arrow state for a fresh list follows the selected car: left is enabled when
                    // a car precedes it and right when a car follows it.
                    setClickAble(ivHomeLeft, currentIndex > 0);
                    setClickAble(ivHomeRight, currentIndex < mDevices.size() - 1);

                    // Each load posts another refresh runnable; when one runs it removes the other
                    // pending copies, so they collapse into a single poll.
                    handler.postDelayed(refreshDeviceStatusRunnable, REFRESH_DEVICE_STATUS_DELAY_TIME);

                }
            } else {
                showCustomToast(event.getData().msg);
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetCarDetailList"))) {
            closeProgressDialog();
            showCustomToast(getString(R.string.version_operation_failed));
        }


        if (event.flag.equals(C.message.getSuccessFlag("send_Custom_Instruct_New_StarACC"))) {
            closeProgressDialog();
            PackageModel model = event.getData();
            LogUtil.e("成功响应:当前设备:" + event.getData().msg);
            if (event.getCode() == 0) {

                showCustomToast(getString(R.string.Startup_successful));

                // The instruction reply carries the vehicle status, which getCarStaus maps to the
                // lock status text and icon.
                getCarStaus(((InstructResponse) model.getData()).getVehicleStatus());

            } else {
                showCustomToast(model.msg);
            }
        } else if (event.flag.equals(C.message.getFailureFlag("send_Custom_Instruct_New_StarACC"))) {
            closeProgressDialog();
            showCustomToast(getString(R.string.version_operation_failed));
        }

        if (event.flag.equals(C.message.getSuccessFlag("send_Custom_Instruct_New_UnLock"))) {
            closeProgressDialog();
            PackageModel model = event.getData();

            if (event.getCode() == 0) {
                showCustomToast(getString(R.string.Disarm_success));
                getCarStaus(((InstructResponse) model.getData()).getVehicleStatus());


            } else {
                showCustomToast(model.msg);
            }
        } else if (event.flag.equals(C.message.getFailureFlag("send_Custom_Instruct_New_UnLock"))) {
            closeProgressDialog();
            showCustomToast(getString(R.string.version_operation_failed));
        }

        if (event.flag.equals(C.message.getSuccessFlag("GetLastSegment"))) {
            if (event.getCode() == 0) {
                // The distance arrives in metres and CalcUtils converts it to kilometres; an exact
                // zero is written as "0" instead of the double's text "0.0", while e.g. 1500 m
                // shows as "1.5".
                int distance = (Integer) event.getData().getData();
                double km = CalcUtils.metre2KiloMe(distance);

                if (Double.compare(km, 0) == 0) {
                    tvRecentKM.setText("0");
                } else {
                    tvRecentKM.setText("" + km);
                }
            }
        }


        if (event.flag.equals(C.message.getSuccessFlag("update_VehicleStartupWay"))) {
            closeProgressDialog();


            // A reply to the interaction-mode request from changeResponsiveModel ends here;
            // startupType was already set by the click.
            if (event.caller.equals("HomeFragment.changeResponsiveModel")){

                if (!mConnected){
                    showToast(R.string.bluetooth_success_hint);
                }
               return;
            }


            // Without parsed data, the raw JSON is read for its msg field to show; a parse error
            // is only printed.
            if (event.getData()==null){

                try {
                    JSONObject jsonObject = new JSONObject(event.json);
                    showToast(jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
            PackageModel model = event.getData();

            if (event.getCode() == 0) {
                // On code 0 the confirmed mode is stored on the matching device and its grid
                // rebuilt.
                updateListData(((UpdateVehicleStartupWay) model.getData()).getImei(), ((UpdateVehicleStartupWay) model.getData()).getStartupType());
            } else {
                showToast(event.getData().msg);
            }

            // This check runs for any code, so a non-zero reply that still carries data also
            // updates startupType and the buttons below.
            if (model.getData() == null) {
                return;
            }
            // changeModel for the returned value restyles the three mode buttons; only the
            // automatic case also shows the reply message.
            startupType = ((UpdateVehicleStartupWay) model.getData()).getStartupType();
            if ("1".equals(((UpdateVehicleStartupWay) model.getData()).getStartupType())) {
                changeModel(1);

            } else if ("0".equals(((UpdateVehicleStartupWay) model.getData()).getStartupType())) {
                changeModel(0);
            } else if ("2".equals(((UpdateVehicleStartupWay) model.getData()).getStartupType())) {

                changeModel(2);

                showToast(model.msg);


            }
        } else if (event.flag.equals(C.message.getFailureFlag("update_VehicleStartupWay"))) {
            closeProgressDialog();
            showCustomToast(getString(R.string.version_operation_failed));
        }


        if (event.flag.equals(C.message.getSuccessFlag("send_Custom_Instruct_New_Lock"))) {
            closeProgressDialog();
            PackageModel model = event.getData();
            if (model != null) {
                LogUtil.e("成功响应:当前设备:" + model.msg);
                if (event.getCode() == 0) {
                    getCarStaus(((InstructResponse) model.getData()).getVehicleStatus());


                    // The toast follows oprStatus: 2 for arm, 4 for ACC off; any other value shows
                    // no toast.
                    if (oprStatus == 2) {
                        showCustomToast(getString(R.string.Arm_success));
                    } else if (oprStatus == 4) {
                        showCustomToast(getString(R.string.OFF_success));
                    }
                } else {
                    showCustomToast(model.msg);
                }
            } else {
                showCustomToast(event.getMsg());
            }


        } else if (event.flag.equals(C.message.getFailureFlag("send_Custom_Instruct_New_Lock"))) {
            closeProgressDialog();
            showCustomToast(getString(R.string.version_operation_failed));
        }


        if (event.flag.equals(C.message.getSuccessFlag("GetWeatherInfo"))) {
            closeProgressDialog();
            PackageModel model = event.getData();
            LogUtil.e("成功响应:当前设备:" + model.msg);
            if (event.getCode() == 0) {
                WeatherInfo weatherInfo = (WeatherInfo) model.getData();
                // The weather line is the city set by getLocationCity, then the condition and the
                // temperature; once set, locationListener stops resolving new fixes.
                tvWeather.setText(locaton + " " + weatherInfo.getCond_txt() + " " + weatherInfo.getTmp() + "°");

            }
        }


        if (event.flag.equals(C.message.getSuccessFlag("send_Custom_Instruct_New_FindCar"))) {
            closeProgressDialog();
            PackageModel model = event.getData();
            LogUtil.e("成功响应:当前设备:" + model.msg);
            if (event.getCode() == 0) {
                getCarStaus(((InstructResponse) model.getData()).getVehicleStatus());
                showCustomToast(getString(R.string.Find_car_success));
            } else {
                showCustomToast(model.msg);
            }
        } else if (event.flag.equals(C.message.getFailureFlag("send_Custom_Instruct_New_FindCar"))) {
            closeProgressDialog();
            showCustomToast(getString(R.string.version_operation_failed));
        }


        if (event.flag.equals(C.message.getSuccessFlag("Send_Custom_Instruct_New_Seat"))) {
            closeProgressDialog();
            PackageModel model = event.getData();
            LogUtil.e("成功响应:当前设备:" + model.msg);
            if (event.getCode() == 0) {
                getCarStaus(((InstructResponse) model.getData()).getVehicleStatus());
                    showCustomToast(getString(R.string.open_success));
            } else {
                showCustomToast(getString(R.string.Open_failure));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("Send_Custom_Instruct_New_Seat"))) {
            closeProgressDialog();
            showCustomToast(getString(R.string.version_operation_failed));
        }


        if (event.flag.equals(C.message.getSuccessFlag("send_Custom_Instruct_New_Mute"))) {
            closeProgressDialog();
            PackageModel model = event.getData();
            LogUtil.e("成功响应:当前设备:" + model.msg);
            if (event.getCode() == 0) {
                getCarStaus(((InstructResponse) model.getData()).getVehicleStatus());
                showCustomToast(getString(R.string.Mute_success));
            } else {
                showCustomToast(model.msg);
            }
        } else if (event.flag.equals(C.message.getFailureFlag("send_Custom_Instruct_New_Mute"))) {
            closeProgressDialog();
            showCustomToast(getString(R.string.version_operation_failed));
        }


        if (event.flag.equals(C.message.getSuccessFlag("Get_VehicleBattery_And_Kilometre"))) {
            PackageModel model = event.getData();
            // Code 4006 is treated like 0 here and in GetMileage, so its data is shown too.
            if (event.getCode() == 0 || event.getCode() == 4006) {
                tvBattery.setText((((VehicleBatteryAndKilome) model.getData()).getElectricity()));
                tvTotalKm.setText((((VehicleBatteryAndKilome) model.getData()).getKilometre()));

                if (((VehicleBatteryAndKilome) model.getData()).btWaitTime != null && !"".equals(((VehicleBatteryAndKilome) model.getData()).btWaitTime)) {
                    // btWaitTime is in whole seconds and replaces the static delay for later
                    // connected updates, e.g. "3" gives 3000 ms; non-numeric text throws
                    // NumberFormatException.
                    TIME_DELAY_UPDATA_BL_STATUS_TIME = Integer.parseInt(((VehicleBatteryAndKilome) model.getData()).btWaitTime) * 1000 ;
                }
                // changeStatus re-posts the polling runnable, which keeps the 15 s refresh cycle
                // going.
                changeStatus(((VehicleBatteryAndKilome) model.getData()));
            } else {
                showCustomToast(model.msg);
            }
        } else if (event.flag.equals(C.message.getFailureFlag("Get_VehicleBattery_And_Kilometre"))) {
            showCustomToast(getString(R.string.version_operation_failed));
        }


        if (event.flag.equals(C.message.getSuccessFlag("GetMileage"))) {
            PackageModel model = event.getData();
            if (event.getCode() == 0 || event.getCode() == 4006) {
                // updateTime is formatted in local time as month-day hour:minute, followed by the
                // localized update word.
                tvUpdataTime.setText(TimeUtils.getTimeLocal(((Mileage) model.getData()).updateTime, "MM-dd HH:mm")+" "+ getString(R.string.update));
                tvUsedKM.setText(((Mileage) model.getData()).totalDistiance);

            } else {
                showCustomToast(model.msg);
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetMileage"))) {
            showCustomToast(getString(R.string.version_operation_failed));
        }


        if (event.flag.equals(C.message.getSuccessFlag("SaveInsLog"))) {

            PackageModel model = event.getData();
            if (event.getCode() == 0) {
                getCarStaus(((InstructResponse) model.getData()).getVehicleStatus());
            }
        }

        // After a device is added the list is reloaded, and return skips the remaining checks.
        if (event.flag.equals("add_device_success") && event.caller.equals("add_device_success")) {
            getCarDetailList();
            return;
        }

        // Mode changed on another screen: the new value is stored on the current device and the
        // labels and mode buttons are restyled.
        if (event.flag.equals("mode_change_success") && event.caller.equals("mode_change_success")) {
            if (event.data == null) {
                return;
            }
            mDevices.get(currentIndex).startupType = (String) event.data;
            if ("0".equals(mDevices.get(currentIndex).startupType)) {

            } else if ("1".equals(mDevices.get(currentIndex).startupType)) {

            }
            setStatusByMcType();
        }

        //刷新数据
        if (event.flag.equals("refreshDeviceList") && event.caller.equals("refreshDeviceList")) {
            getCarDetailList();
            LogUtil.e("点击了tab，刷新数据");
            return;
        }

        if (event.flag.equals("flag_location_request") && event.caller.equals("flag_location_request")) {
            goLocationActivity();
        }


        if (event.flag.equals(C.message.getSuccessFlag("UpdateUsageState"))) {
            LogUtils.i("updateUsageState " + event);
            // The in-use vehicle changed: the list is reloaded and getSelectedCarIndex then
            // selects the new one; the progress dialog from setCurrentUseCar stays open until that
            // reply closes it.
            if (event.getCode() == 0) {
                mSProxy.Method("GetCarDetailList");
            } else {
                closeProgressDialog();
                showCustomToast(event.getMsg());
            }
        } else if (event.flag.equals(C.message.getFailureFlag("UpdateUsageState"))) {
            closeProgressDialog();

            // Failure codes are turned into text by RetCode.
            ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(getActivity(), event.getCode()));
        }


        if (event.flag.equals("go_mycar_activity") && event.caller.equals("go_mycar_activity")) {
            startActivity(MyCarsActivity.class);

        }

    }



    /**
     * Stores pos as the current device's startupType, which also rebuilds its grid through
     * getDataByType, then highlights one of the three mode buttons. Mode 0 shows as interaction
     * only while Bluetooth is connected; without a link the manual button is highlighted instead.
     * Values outside 0 to 2 only update the data.
     */
    private void changeModel(int pos) {

        updateListData(mDevices.get(currentIndex).imei,""+pos);

        int noSelectColor = getResources().getColor(R.color.unsel_text_black);
        int selectColor = getResources().getColor(R.color.sel_text_blue);

        switch (pos){
            case 0:

                if (!mConnected){

                    tvInteractionModel.setBackgroundColor(Color.WHITE);
                    tvInteractionModel.setTextColor(noSelectColor);

                    tvHandModel.setBackgroundResource(R.drawable.background_home_model);
                    tvHandModel.setTextColor(selectColor);

                    tvAutoModel.setBackgroundColor(Color.WHITE);
                    tvAutoModel.setTextColor(noSelectColor);


                }else {
                    tvHandModel.setBackgroundColor(Color.WHITE);
                    tvHandModel.setTextColor(noSelectColor);

                    tvInteractionModel.setTextColor(selectColor);
                    tvInteractionModel.setBackgroundResource(R.drawable.background_home_model);

                    tvAutoModel.setBackgroundColor(Color.WHITE);
                    tvAutoModel.setTextColor(noSelectColor);


                }

                break;
            case 1:

                tvAutoModel.setBackgroundColor(Color.WHITE);
                tvAutoModel.setTextColor(noSelectColor);

                tvInteractionModel.setBackgroundColor(Color.WHITE);
                tvInteractionModel.setTextColor(noSelectColor);

                tvHandModel.setTextColor(selectColor);
                tvHandModel.setBackgroundResource(R.drawable.background_home_model);

                break;


            case 2:

                tvInteractionModel.setBackgroundColor(Color.WHITE);
                tvInteractionModel.setTextColor(noSelectColor);
                tvHandModel.setTextColor(noSelectColor);
                tvHandModel.setBackgroundColor(Color.WHITE);

                tvAutoModel.setBackgroundResource(R.drawable.background_home_model);
                tvAutoModel.setTextColor(selectColor);

                break;
            default:
                break;
        }
    }

    /**
     * Builds the same bundle as the location click but starts through the fragment's own
     * startActivity; it is triggered by the flag_location_request event.
     */
    private void goLocationActivity() {
        if (null == mDevices || mDevices.size() == 0) {
            return;
        }

        Bundle data = new Bundle();
        data.putSerializable("device", mDevices.get(currentIndex));
        data.putSerializable("arraylist", mDevices);
        Intent intent = new Intent(getActivity(), DeviceSingleActivity.class);
        intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * Returns the index of the last device with usageState 1, or 0 when none is in use, e.g.
     * states [0, 1, 0] give 1. Each match also copies its startupType into the field, so with no
     * match startupType keeps its earlier value.
     */
    private int getSelectedCarIndex(ArrayList<Device> deviceList) {

        int selecetdIndex = 0;
        for (int i = 0; i < deviceList.size(); i++) {
            if (1 == deviceList.get(i).usageState) {
                startupType = deviceList.get(i).startupType;
                selecetdIndex = i;
            }
        }

        return selecetdIndex;

    }

    /**
     * Mode code shared with the mode buttons: "0" for tvInteractionModel, "1" for tvHandModel and
     * "2" for tvAutoModel; it must stay numeric for doChangeBleConnectionStatus.
     */
    private String startupType = "1";

    /**
     * -1 until a lock is requested; 2 marks arm and 4 ACC off, and the value is read back when the
     * Bluetooth lock reply or the request event arrives.
     */
    private int oprStatus = -1;

    /**
     * For every device whose imei matches, stores the new mode (a null value keeps the old one)
     * and rebuilds the command grid from that device. imei must not be null.
     */
    private void updateListData(String imei, String obj) {

        if (mDevices == null) {
            return;
        }
        for (int i = 0; i < mDevices.size(); i++) {
            if (imei.equals(mDevices.get(i).imei)) {
                if (obj != null) {
                    mDevices.get(i).startupType = obj;
                }
                getDataByType(mDevices.get(i));
            }
        }
    }


    /**
     * Applies a battery and status reply: shows or hides the TL310-only views, re-arms the 15 s
     * poll, and updates the online state and lock status only when the reply's imei is the vehicle
     * now shown; otherwise only the poll is re-armed.
     */
    private void changeStatus(VehicleBatteryAndKilome eventData) {

        if ("TL310".equals(mDevices.get(currentIndex).mcType)){
            btvDeviceBluetooth.setVisibility(View.VISIBLE);
            viewPhysicalExamination.setVisibility(View.VISIBLE);

        }else {
            btvDeviceBluetooth.setVisibility(View.GONE);
            viewPhysicalExamination.setVisibility(View.GONE);
        }
        handler.postDelayed(refreshDeviceStatusRunnable, REFRESH_DEVICE_STATUS_DELAY_TIME);


        if (eventData.imei.equals(mDevices.get(currentIndex).imei)) {
            String status = getString(R.string.main_device_status_offline);

            viewDeviceStatus.setBackgroundResource(R.drawable.background_home_device_status_offline);
            // MOVE or "2" and STATIC or "1" count as online; any other status stays offline and
            // hides the lock status.
            if ("MOVE".equals(eventData.status) || "2".equals(eventData.status)) {
                status = getString(R.string.common_online);
                viewDeviceStatus.setBackgroundResource(R.drawable.background_home_device_status);


            } else if ("STATIC".equals(eventData.status) || "1".equals(eventData.status)) {
                status = getString(R.string.common_online);
                viewDeviceStatus.setBackgroundResource(R.drawable.background_home_device_status);
            }

            if (status.equals(getString(R.string.main_device_status_offline))) {
                tvLockStatus.setVisibility(View.GONE);
            } else {
                tvLockStatus.setVisibility(View.VISIBLE);
            }

            tvDeviceStatus.setText(status);


            if (mConnected) {
                btvDeviceBluetooth.setText(R.string.Connected);

                setNetOrBluetoothState(getString(R.string.Bluetooth));
            } else {
                btvDeviceBluetooth.setText(R.string.Unconnected);
                setNetOrBluetoothState(getString(R.string.Network));
            }

            getCarStaus(eventData.vehicleDeviceStatus);
        }
    }

    /**
     * 设置当前车辆信息
     *
     * @param index
     */
    private void setCurrentCar(int index) {


        if (mDevices.size() == 0) {
            return;
        }
        // Switches fully to a vehicle: requests last trip, mileage and status, updates name and
        // background, sets the arrows, labels, Bluetooth link and command grid. The MAC timeout
        // also calls it to force a reconnect.
        this.currentIndex = index;
        getLastSegment(mDevices.get(currentIndex).imei);
        mSProxy.Method("GetMileage", mDevices.get(currentIndex).imei);

        String vehicleName = mDevices.get(currentIndex).vehicleName;
        if (!TextUtils.isEmpty(vehicleName)) {
            tvSelectCar.setText(vehicleName);
        } else {
            String carName = mDevices.get(currentIndex).mcType + "-" + mDevices.get(currentIndex).imei.substring(10);
            tvSelectCar.setText(carName);
        }
        // The electric-bike kind is compared with a localized string from MainApplication; any
        // other kind gets the motorcycle background.
        if (MainApplication.getS(R.string.electoric_bike).equals(mDevices.get(index).vehicleKindValue)) {
            viewTopFootView.setBackgroundResource(R.drawable.bg_homepage_electrombile);
        } else {
            viewTopFootView.setBackgroundResource(R.drawable.bg_homepage_motorcycle);
        }
        getDeviceStatus(mDevices.get(currentIndex).imei);

        LogUtil.e("setCurrentCar 响应:当前设备:" + mDevices.get(currentIndex).imei);


        // With more than two vehicles an arrow is disabled only at its end of the list; with
        // exactly two, the arrow past the current vehicle is disabled; with one, the arrows are
        // left as they are.
        if (mDevices.size()>2) {
            if (currentIndex == 0) {
                setClickAble(ivHomeLeft, false);
                setClickAble(ivHomeRight, true);
            } else if (currentIndex == mDevices.size() - 1) {
                setClickAble(ivHomeRight, false);
                setClickAble(ivHomeLeft, true);
            } else {
                setClickAble(ivHomeLeft, true);
                setClickAble(ivHomeRight, true);
            }
        }else if (mDevices.size() ==2){
            if (currentIndex==1){
                setClickAble(ivHomeRight, false);
                setClickAble(ivHomeLeft, true);
            }else {
                setClickAble(ivHomeLeft, false);
                setClickAble(ivHomeRight, true);
            }
        }


        if ("TL310".equals(mDevices.get(currentIndex).mcType)){
            btvDeviceBluetooth.setVisibility(View.INVISIBLE);

        }else {
            btvDeviceBluetooth.setVisibility(View.VISIBLE);
        }

        setStatusByMcType();


        // Relinks Bluetooth to this vehicle's serial; doConnectBleByMac skips it when already
        // linked to the same serial and no reconnect is forced.
        doConnectBleByMac(mDevices.get(currentIndex).mac);


        setGridDataByType(mDevices.get(currentIndex));
    }


    //切换车辆的时候，修改按钮
    private void setGridDataByType(Device curentDevice) {

        if (curentDevice == null) {
            return;
        }

        getDataByType(curentDevice);


    }

    /**
     * Rebuilds mGridViewDatas for the device type: C.isET500 types and TL310 get their command
     * lists and a rebuilt pager, while other types get the two-item list with the grid section
     * hidden and the pager left as it was.
     */
    private void getDataByType(Device curentDevice) {

        String mcType = curentDevice.mcType;


        mGridViewDatas.clear();

        if (C.isET500(mcType)) {
            rlControl.setVisibility(View.VISIBLE);
            getET500cmd(mcType, curentDevice.startupType);
            initBottomSlideMenu(mGridViewDatas,4);


        } else if ("TL310".equals(mcType)) {
            rlControl.setVisibility(View.VISIBLE);
            getTL310cmd(mcType);
            initBottomSlideMenu(mGridViewDatas,4);

        } else {


            rlControl.setVisibility(View.GONE);
            getOtherTypeCmd(mcType, curentDevice.startupType);
        }

    }

    /**
     * Links Bluetooth to the vehicle with this serial. A null serial becomes empty; the call
     * returns early for TL310 or when this serial is already linked and no reconnect was forced.
     * Otherwise it marks the link down, drops it and, if the adapter is enabled, restarts scanning
     * and schedules a connect to the colon form 3 s later.
     */
    private void doConnectBleByMac(String serialNmber) {


        if ("TL310".equals(mDevices.get(currentIndex).mcType)){
            LogToFile.e("蓝牙","TL310 蓝牙功能未开放");
            return;
        }

        if (serialNmber ==null&&C.isET500(mDevices.get(currentIndex).mcType)){
            serialNmber = "";
        }

        if(serialNmber == null){
            serialNmber= "";
        }


        // The forced reconnect set by the MAC timeout takes precedence over the already-linked
        // shortcut below.
        if (mSendMacTimeOutShouldReconnect){
            LogUtil.e("BL==地址验证超时，重连=="+serialNmber);
        }else if(mCurrentDeviceRealConneonnected&&serialNmber.equals(mCurrentDeviceRealConneonnectedMac)){
            LogUtil.e("BL==蓝牙连接 doConnectBleByMac= 已连接 return=="+serialNmber);
            return;
        }

            // The raw serial is remembered before disconnecting, so a later call for the same
            // vehicle can be skipped once the link is back.
            mCurrentDeviceRealConneonnectedMac = serialNmber;
            updateMenuStation(false);
            BleManager.getInstance(getActivity()).disconnect();


            final BleManager bleManager = BleManager.getInstance(getActivity());
            boolean enable = bleManager.isEnabled();

            if(enable) {
                startScan();
                mDeviceAddress = getMac(serialNmber);


                // Removing first keeps only the newest pending connect when vehicles are switched
                // quickly.
                handler.removeMessages(MSG_CONNECT_FIRST_TIME_DELAY);
                Message msg = handler.obtainMessage();
                msg.what = MSG_CONNECT_FIRST_TIME_DELAY;
                handler.sendMessageDelayed(msg,3000);

                LogUtil.e("BL==doConnectBleByMac==="+serialNmber);

            }else {
                // With the adapter off nothing is scheduled; bluetoothOn retries when it comes
                // back.
                LogToFile.e("蓝牙","BL=====蓝牙关闭或者不可用");
                LogUtil.e("BL==not doConnectBleByMac==="+serialNmber);
            }


    }


    /**
     * Turns a plain hex serial into colon pairs in upper case, e.g. "a1b2c3d4e5f6" becomes
     * "A1:B2:C3:D4:E5:F6"; null or empty gives "", and an odd length leaves the last character
     * alone, e.g. "abc" becomes "AB:C".
     */
    private String getMac(String serialNmber) {
        String a="";
        if (serialNmber==null||serialNmber.equals("")){
            return a ;
        }
        for(int i =0;i<serialNmber.length();i++){
            a+= serialNmber.substring(i,i+1);
            // A colon follows every odd index, i.e. after each second character, except after the
            // final one.
            if(i%2==1){
                if (i!=serialNmber.length()-1){
                    a+=":";
                }
            }
        }
        return  a.toUpperCase();
    }


    /**
     * Resets the mute item and the two panels, then applies type-specific labels: ET210 puts the
     * seat-cask text on unlock, and TL310 switches to the tailing-cloud panel with a seat item in
     * place of mute.
     */
    private void setStatusByMcType() {


        if (mDevices == null || mDevices.size() == 0) {
            return;
        }
        // Guards against a currentIndex left past the end after the list shrinks.
        if (currentIndex > mDevices.size() - 1) {
            return;
        }

        ivMute.setImageResource(R.drawable.ic_home_menu_mute);
        tvMute.setText(getString(R.string.Mute));

        viewForYunChe.setVisibility(View.VISIBLE);
        viewForTailingCloud.setVisibility(View.GONE);
        if (C.isET500(mDevices.get(currentIndex).mcType)) {
            tvUnLock.setText(getString(R.string.device_command_disarm));
        } else if ("ET210".equals(mDevices.get(currentIndex).mcType)) {
            tvUnLock.setText(R.string.open_seat_cask);
        } else if ("TL310".equals(mDevices.get(currentIndex).mcType)) {
            viewForYunChe.setVisibility(View.GONE);
            viewForTailingCloud.setVisibility(View.VISIBLE);


            tvUnLock.setText(getString(R.string.device_command_disarm));

            tvMute.setText(R.string.SeatCask);
            ivMute.setImageResource(R.drawable.icon_seat);
        }

        // Mode "0" highlights the interaction button only while Bluetooth is connected and the
        // manual button otherwise, matching changeModel.
        if ("0".equals(mDevices.get(currentIndex).startupType)) {
            if (mConnected){


                tvHandModel.setBackgroundColor(Color.WHITE);
                tvInteractionModel.setBackgroundResource(R.drawable.background_home_model);

                tvInteractionModel.setTextColor(Color.parseColor("#73B1FF"));
                tvHandModel.setTextColor(Color.parseColor("#666666"));

            }else {


            tvInteractionModel.setBackgroundColor(Color.WHITE);
            tvInteractionModel.setTextColor(Color.parseColor("#666666"));

            tvHandModel.setBackgroundResource(R.drawable.background_home_model);
            tvHandModel.setTextColor(Color.parseColor("#73B1FF"));
            }
        } else if ("1".equals(mDevices.get(currentIndex).startupType)) {
            tvInteractionModel.setBackgroundColor(Color.WHITE);
            tvInteractionModel.setTextColor(Color.parseColor("#666666"));
            tvHandModel.setBackgroundResource(R.drawable.background_home_model);
            tvHandModel.setTextColor(Color.parseColor("#73B1FF"));

        }


            // All three mode buttons end up hidden after their styling, whatever the type or mode.
            tvHandModel.setVisibility(View.GONE);
            tvAutoModel.setVisibility(View.GONE);
            tvInteractionModel.setVisibility(View.GONE);


        // The control label follows mConnected: Bluetooth control when linked, remote control
        // otherwise.
        if (mConnected){
            tvControlType.setText(R.string.Bluetooth_control);
        }else {
            tvControlType.setText(R.string.RemoteControl);
        }

    }


    /**
     * Polling step: removes any other pending copy, then requests the status; the reply's
     * changeStatus posts it again 15 s later. It needs a non-empty list when it runs.
     */
    private Runnable refreshDeviceStatusRunnable = new Runnable() {
        @Override
        public void run() {

            handler.removeCallbacks(refreshDeviceStatusRunnable);
          getDeviceStatus(mDevices.get(currentIndex).imei);

        }
    };

    /**
     * Public entry for a status request; the reply arrives as the Get_VehicleBattery_And_Kilometre
     * event.
     */
    public void getDeviceStatus(String imei) {
        mSProxy.Method("Get_VehicleBattery_And_Kilometre", imei);

    }


    /**
     * 显示切换车辆的popWindow
     */
    public void showPopupWindow() {


        // The arrow icon flips to up while the popup is open; the dismiss listener restores it.
        ivDown.setImageResource(R.drawable.icon_homepage_up);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(
                R.layout.pop_home_fragment, null);
        ListView listView = (ListView) contentView.findViewById(R.id.mListView);
        TextView tvAddDevice = (TextView) contentView.findViewById(R.id.tvAddDevice);
        // A new adapter over the shared mDevices list is built on each open and kept in
        // mHomeAdaper so that a list reload can notify it.
        mHomeAdaper = new HomeAdapter(getActivity(), mDevices);
        listView.setAdapter(mHomeAdaper);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopupWindow.dismiss();
                setCurrentUseCar(position);

            }
        });

        tvAddDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                Intent registerIntent = new Intent(getActivity(), DeviceAddActivity.class);
                registerIntent.putExtra("RegisterSuccessActivity", "MainActivity");
                startActivity(registerIntent);
            }
        });

        // 150 dp wide, focusable and outside-touchable, so a tap outside dismisses it; shown 10 dp
        // right of and 50 dp below the anchor view.
        mPopupWindow = new PopupWindow(contentView, Functions.dip2px(getActivity(), 150), ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();

        mPopupWindow.showAsDropDown(findViewById(R.id.viewForPopCenter), Functions.dip2px(getActivity(), 10), Functions.dip2px(getActivity(), 50));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {


                ivDown.setImageResource(R.drawable.icon_homepage_pull);


            }
        });


    }

    /**
     * Picking the vehicle already in use does nothing; otherwise UpdateUsageState is sent, and the
     * list reload after its success selects the new vehicle.
     */
    private void setCurrentUseCar(int position) {
        if (mDevices.get(position).usageState == 1) {
            return;
        }

        showProgressDialog(R.string.common_wait_text);
        mSProxy.Method("UpdateUsageState", mDevices.get(position).imei);
    }

    /**
     * Disabled views are made unclickable and half transparent; enabled ones are fully opaque.
     */
    private void setClickAble(View view, boolean clickAble) {
        view.setClickable(clickAble);
        if (clickAble) {
            view.setAlpha(1f);
        } else {
            view.setAlpha(0.5f);
        }
    }

    /**
     * Maps status codes "1" to "4" to started, armed, disarmed and extinguished text, each with an
     * unlock or lock icon; any other value clears both. Callers here use it only for its effect on
     * tvLockStatus.
     */
    private String getCarStaus(String carStaus) {
        String statusText = "";
        Drawable unLeftImg = null;
        if ("1".equals(carStaus)) {
            statusText = getString(R.string.Started);
            unLeftImg = getResources().getDrawable(R.drawable.icon_homepage_unlock_small);
        } else if ("2".equals(carStaus)) {
            statusText = getString(R.string.Armed);
            unLeftImg = getResources().getDrawable(R.drawable.icon_homepage_locked_small);
        } else if ("3".equals(carStaus)) {
            statusText = getString(R.string.Disarmed);
            unLeftImg = getResources().getDrawable(R.drawable.icon_homepage_unlock_small);
        } else if ("4".equals(carStaus)) {
            statusText = getString(R.string.Extinguished);
            unLeftImg = getResources().getDrawable(R.drawable.icon_homepage_locked_small);
        }

        // 未知状态时不显示图标
        if (unLeftImg != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            unLeftImg.setBounds(0, 0, unLeftImg.getMinimumWidth(), unLeftImg.getMinimumHeight());
        }
        tvLockStatus.setCompoundDrawables(unLeftImg, null, null, null);
        tvLockStatus.setText(statusText);
        return statusText;
    }


    /**
     * true hides the red dot (called when the alarm list is opened) and false shows it (called for
     * the push event).
     */
    public void setHasNews(boolean hasNews) {
        if (hasNews) {
            ivRedPoint.setVisibility(View.GONE);
        } else {
            ivRedPoint.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Rebuilds the command pager from scratch: one grid page per pageSize items, the page index
     * reset to 0 and the dots redrawn. Mode 2 selects the main_home_menu_gridview_3 layout and any
     * other mode the default one; the callers here pass 3 or 4.
     */
    private void initBottomSlideMenu(List<CmdBean> mGridViewDatas,int mode) {

        mPager.removeAllViews();


        curIndex = 0;
        inflater = LayoutInflater.from(getActivity());
        // The page count rounds up, e.g. 6 items give 2 pages and 2 items give 1; an empty list
        // gives 0 pages and no grids.
        pageCount = (int) Math.ceil(mGridViewDatas.size() * 1.0 / pageSize);
        mPagerList = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            GridView gridView;
            if (mode ==2) {
                gridView = (GridView) inflater.inflate(R.layout.main_home_menu_gridview_3, mPager, false);
            }else {
                 gridView = (GridView) inflater.inflate(R.layout.main_home_menu_gridview, mPager, false);
            }

            // Each page's adapter gets the whole list together with its page index and pageSize.
            homeMenuViewPagerForYunCheGridAdapter = new HomeMenuViewPagerForYunCheGridAdapter(mGridViewDatas, getActivity(), gridView, i, pageSize);
            gridView.setAdapter(homeMenuViewPagerForYunCheGridAdapter);
            mPagerList.add(gridView);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView adapterView, View view, int pos, long l) {
                    // Converts a page-relative position to a list index using the current page,
                    // e.g. the second item on page index 1 is 1 + 1 * 4 = 5. The page listener in
                    // setOvalLayout keeps curIndex; with a single page it stays 0.
                    pos = pos + curIndex * pageSize;


                    final CmdBean cmdBean = mGridViewDatas.get(pos);

                    // C.isET500 types and other types check itemClickable, which getET500cmd and
                    // getOtherTypeCmd clear for disarm and arm; TL310 clicks skip that check.
                    if (C.isET500(cmdBean.mcType)) {
                        if (!cmdBean.itemClickable) {
                            return;
                        }

                        doClickItemET500(cmdBean);
                    } else if ("TL310".equals(cmdBean.mcType)) {
                        doClickItemTL310(cmdBean);
                    } else {
                        if (!cmdBean.itemClickable) {
                            return;
                        }
                        doClickItemOtherTypes(cmdBean);
                    }


                }
            });
        }
        //设置Adapter
        mPager.setAdapter(new ViewPagerAdapter(mPagerList));
        // Dots appear only when there is more than one page; otherwise any old dots are removed.
        if (pageCount > 1) {
            //设置圆点
            setOvalLayout();
        } else if (mLlDot.getChildCount() > 0) {
            mLlDot.removeAllViews();
        }


    }

    /**
     * Commands for types other than C.isET500 types and TL310 always go through mSProxy; the
     * progress dialog is shown after the request is sent.
     */
    private void doClickItemOtherTypes(final CmdBean cmdBean) {
        if (null == cmdBean) {
            return;
        }
        if (mDevices.size()==0){
            return;
        }
        String waitText = getString(R.string.common_wait_text);


        if (getString(R.string.device_command_disarm).equals(cmdBean.name)) {
            mSProxy.Method("send_Custom_Instruct_New_UnLock", mDevices.get(currentIndex).imei, cmdBean.cmd);
        } else if (getString(R.string.device_command_arm).equals(cmdBean.name)) {
            oprStatus = 2;
            mSProxy.Method("send_Custom_Instruct_New_Lock", mDevices.get(currentIndex).imei, cmdBean.cmd);
        }else if ("手动".equals(cmdBean.name)) {
            mSProxy.Method("update_VehicleStartupWay",mDevices.get(currentIndex).imei,"2");
        }else if ("自动".equals(cmdBean.name)) {
            mSProxy.Method("update_VehicleStartupWay",mDevices.get(currentIndex).imei,"1");
        }
        showProgressDialog(waitText);


    }


    /**
     * Disarm, arm, ACC on and find car go over Bluetooth when connected and return before the
     * progress dialog; mute always goes through mSProxy. ACC off uses the arm Bluetooth frame and
     * the arm request method, told apart by oprStatus 4 and the extra "4" argument.
     */
    private void doClickItemET500(final CmdBean cmdBean) {
        if (null == cmdBean) {
            return;
        }
        if (mDevices.size()==0){
            return;
        }
        String waitText = getString(R.string.common_wait_text);

        if (getString(R.string.device_command_disarm).equals(cmdBean.name)) {
            if (mConnected) {
                doSendCmd(CMD_SEND_UNLOCK);
                return;
            }

            mSProxy.Method("send_Custom_Instruct_New_UnLock", mDevices.get(currentIndex).imei, cmdBean.cmd);
        } else if (getString(R.string.device_command_arm).equals(cmdBean.name)) {
            oprStatus = 2;
            if (mConnected) {
                doSendCmd(CMD_SEND_LOCK);
                return;
            }

            mSProxy.Method("send_Custom_Instruct_New_Lock", mDevices.get(currentIndex).imei, cmdBean.cmd, "2");
        } else if (getString(R.string.main_device_detail_acc_on).equals(cmdBean.name)) {

            if (mConnected) {
                doSendCmd(CMD_SEND_REMOT_FIRE);
                return;
            }

            mSProxy.Method("send_Custom_Instruct_New_StarACC", mDevices.get(currentIndex).imei, cmdBean.cmd);
        } else if (getString(R.string.device_control_search).equals(cmdBean.name)) {

            if (mConnected) {
                doSendCmd(CMD_SEND_FIND_CAR);
                return;
            }

            mSProxy.Method("send_Custom_Instruct_New_FindCar", mDevices.get(currentIndex).imei, cmdBean.cmd);
        } else if (getString(R.string.Mute).equals(cmdBean.name)) {
            mSProxy.Method("send_Custom_Instruct_New_Mute", mDevices.get(currentIndex).imei, cmdBean.cmd);
        } else if (getString(R.string.main_device_detail_acc_off).equals(cmdBean.name)) {
            oprStatus = 4;
            if (mConnected) {
                doSendCmd(CMD_SEND_LOCK);
                return;
            }

            mSProxy.Method("send_Custom_Instruct_New_Lock", mDevices.get(currentIndex).imei, cmdBean.cmd, "4");
        }

        showProgressDialog(waitText);


    }

    /**
     * TL310 commands always go through mSProxy, in line with doConnectBleByMac never linking TL310
     * vehicles.
     */
    private void doClickItemTL310(final CmdBean cmdBean) {
        if (null == cmdBean) {
            return;
        }
        if (mDevices.size()==0){
            return;
        }

        String waitText = getString(R.string.common_wait_text);

        if (getString(R.string.device_command_disarm).equals(cmdBean.name)) {
            mSProxy.Method("send_Custom_Instruct_New_UnLock", mDevices.get(currentIndex).imei, cmdBean.cmd);
        } else if (getString(R.string.device_command_arm).equals(cmdBean.name)) {
            oprStatus = 2;


            mSProxy.Method("send_Custom_Instruct_New_Lock", mDevices.get(currentIndex).imei, cmdBean.cmd);
        } else if (getString(R.string.main_device_detail_acc_on).equals(cmdBean.name)) {
            mSProxy.Method("send_Custom_Instruct_New_StarACC", mDevices.get(currentIndex).imei, cmdBean.cmd);
        } else if (getString(R.string.device_control_search).equals(cmdBean.name)) {
            mSProxy.Method("send_Custom_Instruct_New_FindCar", mDevices.get(currentIndex).imei, cmdBean.cmd);
        }else if (getString(R.string.SeatCask).equals(cmdBean.name)) {
            mSProxy.Method("Send_Custom_Instruct_New_Seat", mDevices.get(currentIndex).imei, cmdBean.cmd);
        }
        showProgressDialog(waitText);


    }


    /**
     * 设置小圆点
     */
    public void setOvalLayout() {

        // Adds one dot per page and marks the first; the page listener moves the mark and records
        // the page in curIndex for item clicks. getChildAt(0) needs at least one page, which holds
        // because initBottomSlideMenu calls this only for more than one.
        mLlDot.removeAllViews();

        for (int i = 0; i < pageCount; i++) {
            mLlDot.addView(inflater.inflate(R.layout.main_home_menu_dot, null));
        }
        // 默认显示第一页
        mLlDot.getChildAt(0).findViewById(R.id.v_dot)
                .setBackgroundResource(R.drawable.main_home_menu_dot_selected);
        // The listener is replaced on each rebuild; curIndex and position are both valid dot
        // indexes because curIndex was reset to 0 along with the new pages.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                // 取出当前的page
                mLlDot.getChildAt(curIndex).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.main_home_menu_dot_normal);
                // 显示新的page
                mLlDot.getChildAt(position).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.main_home_menu_dot_selected);
                curIndex = position;
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });


    }


    /**
     * 根据设备类型获取指令列表
     *
     * @param mcType
     */
    public void getET500cmd(String mcType, String startupType) {
        // Six items in order: disarm, arm, ACC on, ACC off, find car, mute. With Bluetooth
        // connected and a mode other than "1", disarm and arm are greyed and unclickable.
        mGridViewDatas.clear();
        CmdBean openDoor = new CmdBean();
        openDoor.name = getString(R.string.device_command_disarm);
        openDoor.icon = R.drawable.icon_homepage_unlock;
        openDoor.cmd = "000#";

        openDoor.mcType = mcType;

        if (!"1".equals(startupType) && mConnected) {
            openDoor.icon = R.drawable.icon_homepage_unlock_dis;
            openDoor.itemClickable = false;
        } else {
            openDoor.icon = R.drawable.icon_homepage_unlock;
            openDoor.itemClickable = true;
        }
        mGridViewDatas.add(openDoor);

        CmdBean closeDoor = new CmdBean();
        closeDoor.name = getString(R.string.device_command_arm);
        closeDoor.icon = R.drawable.icon_homepage_lock;
        closeDoor.cmd = "111#";
        closeDoor.mcType = mcType;
        if (!"1".equals(startupType) && mConnected) {
            closeDoor.icon = R.drawable.icon_homepage_lock_dis;
            closeDoor.itemClickable = false;
        } else {
            closeDoor.icon = R.drawable.icon_homepage_lock;
            closeDoor.itemClickable = true;
        }
        mGridViewDatas.add(closeDoor);


        CmdBean onAcc = new CmdBean();
        onAcc.name = getString(R.string.main_device_detail_acc_on);
        onAcc.icon = R.drawable.icon_homepage_start;
        onAcc.cmd = "StarACC,ON#";
        onAcc.mcType = mcType;
        mGridViewDatas.add(onAcc);

        CmdBean offAcc = new CmdBean();
        offAcc.name = getString(R.string.main_device_detail_acc_off);
        offAcc.icon = R.drawable.icon_homepage_flameout_nor;
        // ACC off sends the same request text as arm; oprStatus tells the two apart.
        offAcc.cmd = "111#";
        offAcc.mcType = mcType;
        mGridViewDatas.add(offAcc);

        CmdBean searchCar = new CmdBean();
        searchCar.name = getString(R.string.device_control_search);
        searchCar.icon = R.drawable.icon_homepage_find_car;
        searchCar.cmd = "Find#";
        searchCar.mcType = mcType;
        mGridViewDatas.add(searchCar);

        CmdBean muteCmdBean = new CmdBean();
        muteCmdBean.name = getString(R.string.Mute);
        muteCmdBean.icon = R.drawable.icon_homepage_sound_off;
        muteCmdBean.cmd = "ling,0#";
        muteCmdBean.mcType = mcType;
        mGridViewDatas.add(muteCmdBean);
    }

    private void getTL310cmd(String mcType) {


        // Five items: disarm, arm, ACC on, find car and the seat item, all sent through mSProxy by
        // doClickItemTL310.
        mGridViewDatas.clear();
        CmdBean openDoor = new CmdBean();
        openDoor.name = getString(R.string.device_command_disarm);
        openDoor.icon = R.drawable.icon_homepage_unlock;
        openDoor.cmd = "UART1TC,c20200c0#";
        openDoor.mcType = mcType;
        mGridViewDatas.add(openDoor);

        CmdBean closeDoor = new CmdBean();
        closeDoor.name = getString(R.string.device_command_arm);
        closeDoor.icon = R.drawable.icon_homepage_lock;
        closeDoor.cmd = "UART1TC,c20100c3#";
        closeDoor.mcType = mcType;
        mGridViewDatas.add(closeDoor);


        CmdBean onAcc = new CmdBean();
        onAcc.name = getString(R.string.main_device_detail_acc_on);
        onAcc.icon = R.drawable.icon_homepage_start;
        onAcc.cmd = "UART1TC,c20600c4#";
        onAcc.mcType = mcType;
        mGridViewDatas.add(onAcc);

        CmdBean searchCar = new CmdBean();
        searchCar.name = getString(R.string.device_control_search);
        searchCar.icon = R.drawable.icon_homepage_lock;
        searchCar.cmd = "UART1TC,c20800ca#";
        searchCar.mcType = mcType;
        mGridViewDatas.add(searchCar);


        CmdBean stopCmdBean = new CmdBean();
        stopCmdBean.name = getString(R.string.SeatCask);
        stopCmdBean.icon = R.drawable.icon_homepage_seat;
        stopCmdBean.cmd = "UART1TC,c20500c7#";
        stopCmdBean.mcType = mcType;
        mGridViewDatas.add(stopCmdBean);
    }

    private void getOtherTypeCmd(String mcType, String startupType) {
        // Only disarm and arm, enabled only in mode "1"; getDataByType hides the grid section for
        // these types.
        mGridViewDatas.clear();
        CmdBean openDoor = new CmdBean();
        openDoor.name = getString(R.string.device_command_disarm);
        if ("1".equals(startupType)) {
            openDoor.icon = R.drawable.icon_homepage_unlock;
            openDoor.itemClickable = true;
        } else {
            openDoor.icon = R.drawable.icon_homepage_unlock_dis;
            openDoor.itemClickable = false;
        }

        openDoor.cmd = "000#";

        openDoor.mcType = mcType;

        mGridViewDatas.add(openDoor);

        CmdBean closeDoor = new CmdBean();
        closeDoor.name = getString(R.string.device_command_arm);

        if ("1".equals(startupType)) {
            closeDoor.icon = R.drawable.icon_homepage_lock;
            closeDoor.itemClickable = true;
        } else {
            closeDoor.icon = R.drawable.icon_homepage_lock_dis;
            closeDoor.itemClickable = false;
        }

        closeDoor.cmd = "111#";
        closeDoor.mcType = mcType;
        mGridViewDatas.add(closeDoor);


    }


    private void initLoction() {
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        //只获取可用的定位服务
        List<String> providerList = locationManager.getProviders(true);
        // GPS wins when both providers are enabled; the choice is kept in provider for the later
        // calls.
        if (providerList.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            return;
        }
        // Either fine or coarse location permission is enough to continue.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //没有定位权限时不定位
            return;
        }

        //先用最近一次已知的位置
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            showLocation(location);
        }

        //每5秒或移动1米更新一次位置
        locationManager.requestLocationUpdates(provider, 5000, 1, locationListener);
    }


    /**
     * City name shown in the weather line; getLocationCity overwrites it before every weather
     * request.
     */
    private String locaton = "深圳";
    /**
     * Registered on each resume and removed on pause; it resolves a city only while tvWeather is
     * still empty, so after the first weather reply further fixes are ignored.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {


            if (tvWeather.getText().toString().equals("")){
                showLocation(location);
            }

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };


    /**
     * Geocoding blocks, so each fix starts a new thread for it; any exception on that thread is
     * only logged.
     */
    private void showLocation(Location location) {
        //获取纬度
        double latitude = location.getLatitude();
        //获取经度
        double longitude = location.getLongitude();

        String data = "latitude is " + latitude + "\n" + "longitude is " + longitude;
        //开启线程，用于根据经纬度解析城市名
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getLocationCity(location.getLatitude(), location.getLongitude());
                } catch (Exception e) {
                    Log.e("getLocationCity", " Exception " + e.toString());
                }

            }
        }).start();
    }


    //根据经纬度获取城市名，再查询天气
    private void getLocationCity(double latitude, double longitude) {
        // Uses the first result: the locality if non-empty, otherwise the sub-admin area, with
        // every "市" and "区" character removed, e.g. "深圳市" becomes "深圳". When neither name is
        // usable, no weather request is made.
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() != 0) {
                Address address = addresses.get(0);
                //获取国家
                String countryName = address.getCountryName();
                //获取城市
                String city = address.getLocality();
                String subCity = address.getSubAdminArea();
                if (!"".equals(city) && city != null) {
                    locaton = city.replace("市","").replace("区","");
                    getWeatherInfo();

                } else if (!"".equals(subCity) && subCity != null) {
                    locaton = subCity.replace("市","").replace("区","");
                    getWeatherInfo();
                }
                for (int i = 0; address.getAddressLine(i) != null; i++) {
                    String addressLine = address.getAddressLine(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getWeatherInfo() {
        // Sent from the geocoding thread; the result comes back as the GetWeatherInfo event, which
        // EventBus delivers to onEventMainThread on the main thread.
        mSProxy.Method("GetWeatherInfo", locaton);
    }
}
