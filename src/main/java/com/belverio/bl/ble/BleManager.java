/*
 * Wraps the Android Bluetooth LE stack in a lazily created singleton that scans for LE devices,
 * filters them by a configured address or name, and passes every event to a shared list of
 * OnBleManagerListener callbacks. Connecting and writing go through a bound
 * BleManagerControlService, whose binder arrives later in mConn, so connect and write only reach
 * the service once onServiceConnected has run. Connection results and received bytes come back as
 * broadcasts to mReceiver, which turns replies into hex strings for listeners. mHandler carries
 * two kinds of delayed work: scan timeouts posted as Runnables, and command timeouts posted as
 * messages whose what code is removed when a reply with a matching prefix arrives. Listeners must
 * be added before events occur, because each notification loops over the list as it stands at that
 * moment.
 */
package com.belverio.bl.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.belverio.bl.ble.common.utils.BleConfig;
import com.belverio.bl.ble.common.utils.Dbug;
import com.belverio.bl.ble.common.utils.TypeConvert;
import com.belverio.bl.ble.common.utils.VersionTool;
import com.belverio.bl.ble.listener.OnBleManagerListener;
import com.belverio.bl.ble.menggou.utils.CmdConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BleManager {

    private static final String TAG = Dbug.getHeadStr();
    /**
     * Created on the first getInstance call and never cleared, so the Context passed on later
     * calls is ignored.
     */
    private static BleManager uniqueInstance;
    private BleManagerControlService mBluetoothLeService = null;
    protected Intent mBtServiceIntent = null;
    /**
     * Static and shared by every caller; each event is sent to the listeners in the order they
     * were added.
     */
    private static List<OnBleManagerListener> mListOnBleManagerListener;
    protected BluetoothAdapter mBtAdapter = null;
    private Context mActivity;

    /**
     * Devices reported by the LE scan callback during the current scan, one entry per address;
     * null until the first result after searchDevice clears it.
     */
    private ArrayList<BluetoothDevice> mDevices = null;
    /**
     * Set true once an LE scan starts and false only in cancelDiscovery; searchDevice refuses to
     * start a second scan while it is true.
     */
    private boolean isScanning = false;
    /**
     * Set by getDevice when a device passes the configured filter; temRunnable reads it to decide
     * whether to report scanTimeOut.
     */
    private boolean ishavedevice = false;

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that first calls
     * getInstance, and that thread must have one; every message posted here becomes a
     * cmdTimeTimeOut call with the message's what code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                mListOnBleManagerListener.get(i).cmdTimeTimeOut(msg.what);
            }
        }
    };

    /**
     * The check and the assignment are not synchronized, so concurrent first calls from two
     * threads could each build an instance.
     */
    public static BleManager getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new BleManager(context);
            // The list is assigned after the constructor returns; the constructor does not notify
            // listeners, and the callbacks it sets up only run later, after the list exists.
            mListOnBleManagerListener = new ArrayList<OnBleManagerListener>();
        }
        return uniqueInstance;
    }

    /**
     * The whole setup runs only when VersionTool.isUnder4_3 is false; on older systems the
     * instance is created with every field left at its default.
     */
    private BleManager(Context context) {
        if (!VersionTool.isUnder4_3()) {
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,
                        byte[] scanRecord) {
                    // Deduplicates by address. A device is added to mDevices before getDevice
                    // applies the name or address filter, so devices the filter rejects still
                    // count as seen.
                    if (!checkAddressExist(device)) {
                        if (mDevices == null)
                            mDevices = new ArrayList<BluetoothDevice>();
                        mDevices.add(device);
                        // Runs the configured filter and notifies listeners only when the device
                        // matches.
                        getDevice(device);

                    }

                }
            };
            // init all
            Log.i(TAG, "BTManager new");
            // initial mactivity
            this.mActivity = context.getApplicationContext();

            // This needs mActivity to be set first, because getBluetoothAdapter reads the system
            // service through getContext().
            mBtAdapter = getBluetoothAdapter();

            // Posted by searchDevice after the scan timeout; it reports scanTimeOut only if no
            // device passed the filter, and it does not stop the scan.
            temRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!ishavedevice) {
                        for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                            mListOnBleManagerListener.get(i).scanTimeOut();
                        }
                    }
                }
            };

            // Posted by scanLeDevice after the scan timeout; it reports scanTimeOut when the
            // callback saw no devices at all, then stops the scan through cancelDiscovery.
            tempCanselScaneRunnable = new Runnable() {

                @Override
                public void run() {
                    // This checks raw results, not filtered ones, so a scan that saw only
                    // non-matching devices does not report a timeout here.
                    if (mDevices == null || mDevices.size() == 0) {
                        for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                            mListOnBleManagerListener.get(i).scanTimeOut();
                        }
                    }
                    cancelDiscovery();
                }
            };
            // The intent has to exist before startConnectBtService, which both starts and binds
            // with it.
            mBtServiceIntent = new Intent(mActivity,
                    BleManagerControlService.class);
            startConnectBtService();
            IntentFilter intentFilter = new IntentFilter();
            // Passes a fresh filter; registerBluetooth adds every action to it and registers
            // mReceiver with the application context.
            registerBluetooth(intentFilter);
            isScanning = false;
            Log.d(TAG, "acsUtility 1");
            if (mBtAdapter == null) {
                Log.d(TAG, "error,mBtAdapter == null");
                return;
            }
        }
    }

    /**
     * Returns -1 on systems below 4.3 and 1 otherwise; binding finishes asynchronously in
     * mConn.onServiceConnected.
     */
    private synchronized int startConnectBtService() {
        if (VersionTool.isUnder4_3())
            return -1;
        // The service is started as well as bound, so it keeps running after an unbind until
        // stopService is called.
        mActivity.startService(mBtServiceIntent);
        mActivity.bindService(mBtServiceIntent, mConn,
                Context.BIND_AUTO_CREATE);
        return 1;
    }

    /**
     * Always returns 1 above 4.3, even when the unbind fails.
     */
    private int stopConnectBtService() {
        if (VersionTool.isUnder4_3())
            return -1;
        try {
            // unbindService throws when mConn is not bound, for example on a second close; the
            // catch turns that into a log line.
            mActivity.unbindService(mConn);
            mActivity.stopService(mBtServiceIntent);
        } catch (Exception e) {
            Dbug.d("BleManager", "Exception:" + e.toString());
        }

        return 1;
    }

    /*
     * Make required bluetooth activity & service initial function
     */
    private final ServiceConnection mConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only works when the service is in the same process and its onBind returns
            // LocalBinder.
            mBluetoothLeService = ((BleManagerControlService.LocalBinder) service)
                    .getService();
            // A failed initialize is only logged; mBluetoothLeService stays set, so later calls
            // still go to the service.
            if (!mBluetoothLeService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes connect report connectionFailed(false) and write return
            // -1 until the service binds again.
            mBluetoothLeService = null;
        }
    };

    /**
     * Returns 1 whenever the system is 4.3 or later, whether or not a connection attempt was
     * started; the real result arrives later through mReceiver.
     */
    public int connect(String address) {
        if (VersionTool.isUnder4_3())
            return -1;
        try {
            // The service may still be unbound right after getInstance, because binding finishes
            // asynchronously.
            if (mBluetoothLeService != null)
                mBluetoothLeService.connect(address);
            else {
                Dbug.d("BleManager", "mBluetoothLeService.connect " + " else"
                        + " mBluetoothLeService null");
                // Each listener hears connectionFailed(false), the same value the connect-failure
                // broadcast uses; the timeout broadcast uses true.
                for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                    mListOnBleManagerListener.get(i).connectionFailed(false);
                }
            }
        } catch (Exception e) {
            Dbug.d(getClass().getSimpleName(), "==connect" + "==false" + "=="
                    + "Exception e=" + "=" + e);
        }
        return 1;
    }

    /**
     * Disconnects an existing connection or cancels a pending connection.
     *
     * @return error status.
     */

    public int disconnect() {
        if (VersionTool.isUnder4_3())
            return -1;
        try {
            // When the service is not bound this does nothing and still returns 1.
            if (mBluetoothLeService != null)
                mBluetoothLeService.disconnect();
        } catch (Exception e) {
            Dbug.d("cancelConnectBt",
                    "=此异常可忽略,用于扫描前断开蓝牙色设备,以防外部调用没有断开蓝牙连接" + "==disconnect"
                            + "==Exception=="
                            + e);
        }
        return 1;
    }

    /**
     * write the command.
     *
     * @return error status.
     */

    private int write(byte[] uuid2) {
        // Returns 1 when the bytes were handed to the service and -1 when it is not bound;
        // sendHexStringCmd and getToken ignore this value.
        if (VersionTool.isUnder4_3())
            return -1;
        // Only hands the bytes to the service; the reply comes back later as a data broadcast to
        // mReceiver.
        if (mBluetoothLeService != null) {
            mBluetoothLeService.writeStringToGatt(uuid2);
            return 1;
        } else {
            return -1;
        }

    }

    /**
     * Unbinds and stops the bluetooth service.
     *
     * @return error status.
     */

    public int close() {
        if (VersionTool.isUnder4_3())
            return -1;
        Dbug.d("BleManager", "close");
        // Only the service is unbound and stopped; mReceiver stays registered until
        // unregisterBluetooth is called.
        stopConnectBtService();
        return 1;
    }

    /**
     * get the bluetooth status.
     *
     * @return true if bluetooth is enabled.
     */

    public boolean isEnabled() {
        return mBtAdapter.isEnabled();
    }

    /**
     * Whether a search is possible, i.e. bluetooth is enabled.
     */

    public boolean isSearch() {
        // check BT status
        if (!mBtAdapter.isEnabled())
            return false;
        return true;

    }

    /**
     * Returns false when Bluetooth is off or the adapter is discoverable, and true when it is only
     * connectable or in any other scan mode.
     */
    public boolean isDiscovery() {
        // check BT status
        if (!mBtAdapter.isEnabled())
            return false;
        // getScanMode is read again in the next branch, so a mode change between the two reads can
        // fall through to the final true.
        if (mBtAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE) {
            return true;
        } else if (mBtAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            return false;
        }
        return true;
    }

    /*
     * open the bluetooth
     */
    public boolean enable() {
        return mBtAdapter.enable();
    }

    public boolean disable() {
        return mBtAdapter.disable();
    }

    public Context getContext() {
        return mActivity;
    }

    public Handler getHandler() {

        return mHandler;
    }

    /**
     * A single receiver for system adapter and device broadcasts and for the string actions the
     * service sends; custom actions are compared literally, so sender and filter must use the same
     * strings.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action
                    .equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra yields -1, which reaches the default branch; only the final OFF
                // and ON states reach listeners.
                int state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:

                        for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                            mListOnBleManagerListener.get(i).bluetoothOff();
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_ON:

                        for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                            mListOnBleManagerListener.get(i).bluetoothOn();
                        }

                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    default:
                        break;
                }
            } else if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                // A device from this broadcast goes through getDevice's filter directly, without
                // the address deduplication the LE callback applies.
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                getDevice(device);

            } else if (action
                    .equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {

                for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                    mListOnBleManagerListener.get(i).startScanDevice();
                }

            } else if (action
                    .equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {

                for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                    mListOnBleManagerListener.get(i).endScanDevice();
                }

            } else if (action.equals("com.example.bluetooth.le.ACTION_GATT_CONNECTED")) {

                // Listeners are told about the connection before the log line; nothing else in
                // this class changes state on connect.
                for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                    mListOnBleManagerListener.get(i).connectionSuccess();
                }
                Dbug.d("BleManager",
                        "====mReceiver=ACTION_GATT_CONNECTED="
                );

            } else if (action
                    .equals("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED")) {

                Dbug.d("BleManager",
                        "====mReceiver=ACTION_GATT_DISCONNECTED="
                );

                // Listeners learn whether the disconnect was requested only while the service is
                // bound; otherwise the event is logged and dropped.
                if (mBluetoothLeService != null) {
                    for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                        mListOnBleManagerListener.get(i).disconnect(
                                mBluetoothLeService.isHandDisconnect());
                    }
                    Dbug.d("==BleManager==",
                            "是否手动断开:"
                                    + mBluetoothLeService.isHandDisconnect()
                    );
                } else {
                    Dbug.d("BleManager",
                            "====mReceiver=ACTION_GATT_DISCONNECTED="
                                    + "mBluetoothLeService" + null
                    );
                }


            } else if (action
                    .equals("ACTION_GATT_CONNECT_FAILURE")) {
                Dbug.d("BleManager",
                        "====mReceiver=ACTION_GATT_CONNECT_FAILURE="
                );

                // A plain connection failure passes false, while the timeout case below passes
                // true, so listeners can tell the two apart.
                for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                    mListOnBleManagerListener.get(i).connectionFailed(false);
                }
                Dbug.d("==BleManager==", "连接失败==");


            } else if (action
                    .equals("ACTION_GATT_CONNECT_FAILURE_TIME_OUT")) {
                Dbug.d("BleManager",
                        "====mReceiver=ACTION_GATT_CONNECT_FAILURE_TIME_OUT="
                );

                for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                    mListOnBleManagerListener.get(i).connectionFailed(true);
                }
                Dbug.d("==BleManager==",
                        "连接超时==");


            } else if (action
                    .equals("com.example.bluetooth.le.ACTION_DATA_AVAILABLE")) {
                Dbug.d("==BleManager==",
                        "收到数据=="
                );

                // The bytes go to dealWithReturnData, which handles null or empty payloads
                // separately.
                byte[] mdata = intent
                        .getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");

                dealWithReturnData(mdata);

            } else if (action
                    .equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                Dbug.d("==BleManager==",
                        "蓝牙连接=="
                );

            } else if (action
                    .equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                    && isLock((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE))) {

                // This branch runs only when isLock matches the device's address to the one the
                // service holds; ACL disconnects from other devices reach no branch.
                Dbug.d("==BleManager==",
                        "蓝牙被动断开连接=比如距离走远="
                );

                if (mBluetoothLeService != null) {
                    for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                        mListOnBleManagerListener.get(i).disconnect(
                                mBluetoothLeService.isHandDisconnect());
                    }
                    Dbug.d("==BleManager==",
                            "是否手动断开:"
                                    + mBluetoothLeService.isHandDisconnect()
                    );
                } else {
                    Dbug.d("BleManager",
                            "====mReceiver=ACTION_GATT_DISCONNECTED="
                                    + "mBluetoothLeService" + null
                    );
                }
            }
        }
    };


    /**
     * Adds actions to the caller's filter object, then registers mReceiver with it; calling this
     * twice registers the same receiver again.
     */
    public void registerBluetooth(IntentFilter intentFilter) {
        // get all bluetooth action
        Log.i(TAG, "registerBluetooth()");

        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("ACTION_GATT_CONNECT_FAILURE");
        intentFilter
                .addAction("ACTION_GATT_CONNECT_FAILURE_TIME_OUT");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");

        intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // 这两个只能是接受系统的广播
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        // 当前蓝牙状态
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");

        // Only this app and the system reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, intentFilter);
        }
    }

    /** Whether this is the device that the service connects to. */
    private boolean isLock(BluetoothDevice device) {
        // Short-circuit order keeps getAddress from being called on a null device or service; the
        // address comparison is case-sensitive.
        return device != null && mBluetoothLeService != null
                && device.getAddress().equals(mBluetoothLeService.getAddress());
    }

    public void unregisterBluetooth() {
        try {
            // unregisterReceiver throws when the receiver is not registered, so a second call only
            // logs.
            mActivity.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            Dbug.d("BleManager", "Exception:" + e.toString());
        }

    }

    /**
     * Always returns true, even when searchDevice refused because a scan was already running.
     */
    public boolean searchDevice(boolean isSearch) {

        if (isSearch) {
            searchDevice();

        } else {
            cancelDiscovery();
        }
        return true;

    }

    public boolean searchDevice() {
        // The list is cleared before the scanning check, so a call refused because a scan is
        // running still empties the results gathered so far.
        mDevices = null;
        if (isScanning) {
            return false;
        } else {
            for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                mListOnBleManagerListener.get(i).startScanDevice();
            }
        }
        // Reset before the new scan so temRunnable judges only this scan's matches.
        ishavedevice = false;
        // With configured service UUIDs, the adapter reports only devices advertising them;
        // otherwise every LE device reaches mLeScanCallback.
        if (BleConfig.getInstance().getServiceUuids() != null)
            mBtAdapter.startLeScan(BleConfig.getInstance().getServiceUuids(),
                    mLeScanCallback);
        else
            mBtAdapter.startLeScan(mLeScanCallback);

        // Goes through the singleton, which is this instance, to reach mHandler; a later
        // cancelDiscovery removes this runnable.
        BleManager.getInstance(mActivity).getHandler()
                .postDelayed(temRunnable, BleConfig.getInstance().getScanTimeout());

        isScanning = true;
        return true;
    }

    /**
     * Scan for devices
     */


    //扫描流程是先断开BLE连接,再扫描设备,扫描超时提醒
    public int scanLeDevice(boolean isScan) {
        if (VersionTool.isUnder4_3())
            return -1;
        // Returns -1 below 4.3 and 1 otherwise. Starting disconnects first, then posts
        // tempCanselScaneRunnable and calls searchDevice, so two runnables with the same timeout
        // are pending and the scan stops when the first of them cancels it.
        if (isScan) {
            //扫描前断开BLE连接
            disconnect();
            //扫描超时时常 ，超时自动停止扫描
            BleManager.getInstance(mActivity).getHandler()
                    .postDelayed(tempCanselScaneRunnable, BleConfig.getInstance().getScanTimeout());
            searchDevice();
        } else {
            cancelDiscovery();
        }

        return 1;

    }

    private Runnable temRunnable;
    private Runnable tempCanselScaneRunnable;

    public boolean cancelDiscovery() {
        // Both timeout runnables are removed before the scan stops, so a manual cancel produces no
        // later scanTimeOut.
        mHandler.removeCallbacks(tempCanselScaneRunnable);
        mHandler.removeCallbacks(temRunnable);
        isScanning = false;

        // Stopping with the same callback object used to start is what ends the scan; listeners
        // get endScanDevice even if no scan was running.
        mBtAdapter.stopLeScan(mLeScanCallback);
        for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
            mListOnBleManagerListener.get(i).endScanDevice();
        }
        return true;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        // Reads the service from the stored application context; returns whatever BluetoothManager
        // reports, which may be null when the device has no Bluetooth.
        final BluetoothManager mBluetoothManager = (BluetoothManager) this
                .getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        return mBluetoothManager.getAdapter();
    }

    public boolean checkAddressExist(BluetoothDevice device) {
        // With no results yet every device counts as new. Example: after seeing AA:BB, a second
        // report for AA:BB returns true and is skipped.
        if (mDevices == null)
            return false;
        for (BluetoothDevice bluetoothDevice : mDevices) {
            if (bluetoothDevice.getAddress().equals(device.getAddress())) {
                return true;
            }
        }
        return false;

    }

    public List<BluetoothDevice> getBondDevices() {
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();

        List<BluetoothDevice> list = new ArrayList<BluetoothDevice>();
        // An empty bonded set returns null rather than an empty list, so callers must check for
        // null.
        if (pairedDevices.size() == 0) {
            return null;
        }
        for (BluetoothDevice device : pairedDevices) {
            list.add(device);

        }
        return list;
    }

    /**
     * Returns -1 below 4.3 and 1 otherwise, whether or not the device matched. Filter priority:
     * with no MAC and no names, every device matches; a configured MAC overrides any names; only
     * then are names used.
     */
    public int getDevice(BluetoothDevice currentDevice) {
        if (VersionTool.isUnder4_3()) {
            return -1;
        }
        // got device,start filter
        if (currentDevice != null) {
            // find device

            Dbug.d("BleManager==getDevice",
                    "搜索到绑定的设备"
                            + ",开始过滤"
            );

            if (TextUtils.isEmpty(BleConfig.getInstance().getmDeviceMac()) &&
                    (BleConfig.getInstance().getmDeviceNames() == null || BleConfig.getInstance().getmDeviceNames().length < 1)) {
                ishavedevice = true;
                for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                    mListOnBleManagerListener.get(i).searchBleDevice(
                            currentDevice);
                }

            } else if (!TextUtils.isEmpty(BleConfig.getInstance().getmDeviceMac())) {
                // The match is exact and case-sensitive on the address string, so the configured
                // MAC must use the same letter case the system reports.
                if (BleConfig.getInstance().getmDeviceMac().equals(currentDevice.getAddress())) {
                    ishavedevice = true;
                    for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                        mListOnBleManagerListener.get(i).searchBleDevice(
                                currentDevice);
                    }
                }


            } else if (BleConfig.getInstance().getmDeviceNames() != null && BleConfig.getInstance().getmDeviceNames().length > 0) {
                String deviceName = null;
                String[] deviceNames = BleConfig.getInstance().getmDeviceNames();
                if (deviceNames.length > 0) {
                    // Only the first configured name is used; any further names in the array are
                    // ignored.
                    deviceName = deviceNames[0];
                    // Exact mode compares ignoring case, and a null device name never matches.
                    // Fuzzy mode tests whether the configured name contains the device name, so
                    // configured LOCK-01 matches a device named LOCK but not one named LOCK-01X.
                    if (!BleConfig.getInstance().ismFuzzy()) {
                        // 精准匹配
                        if (deviceName.equalsIgnoreCase(currentDevice
                                .getName())) {
                            ishavedevice = true;
                            for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                                mListOnBleManagerListener.get(i)
                                        .searchBleDevice(currentDevice);
                            }
                        }
                    } else {

                        // 模糊匹配
                        if (currentDevice.getName() != null
                                && deviceName.contains(currentDevice.getName())) {
                            ishavedevice = true;
                            for (int i = 0; i < mListOnBleManagerListener
                                    .size(); i++) {
                                mListOnBleManagerListener.get(i)
                                        .searchBleDevice(currentDevice);
                            }
                        }
                    }
                }

            }

        }
        return 1;
    }

    /*
     * add bluetooth manager listener
     */
    public void addOnBleManagerListener(OnBleManagerListener mOnBleManagerListener) {

        // Listeners are compared with equals, so adding the same one twice keeps one entry.
        if (mListOnBleManagerListener != null && !mListOnBleManagerListener.contains(mOnBleManagerListener))
            mListOnBleManagerListener.add(mOnBleManagerListener);
    }

    /*
     * Remove bluetooth manager listener
     */
    public void removeOnBleManagerListener(OnBleManagerListener mOnBleManagerListener) {

        if (mListOnBleManagerListener != null && mListOnBleManagerListener.contains(mOnBleManagerListener))
            mListOnBleManagerListener.remove(mOnBleManagerListener);
    }

    /**
     * 打开了返回true
     */
    public boolean cheakBluetoothOpen() {
        // True only when an adapter exists, is enabled and is not running classic discovery; an LE
        // scan does not make isDiscovering true.
        if (mBtAdapter != null && mBtAdapter.isEnabled() && !mBtAdapter.isDiscovering())
            return true;
        return false;
    }

    protected BluetoothDevice mCurrentDevice;

    /**
     * Scan for ble device callback
     */
    public BluetoothAdapter.LeScanCallback mLeScanCallback;

    public void sendHexStringCmd(String cmd) {
        // The hex text is converted to bytes before writing; the timeout below is posted even if
        // write returned -1.
        write(TypeConvert.hexStringToBytes(cmd));
        // The message code is cmd.hashCode(), so when the timeout expires listeners receive that
        // hash in cmdTimeTimeOut; judgeWetherCancelCmdTimeOut only removes the fixed negative
        // codes.
        mHandler.sendEmptyMessageDelayed(cmd.hashCode(), BleConfig.getInstance().getSendCmdTimeOut());
    }

    /*获取token*/
    public void getToken() {//蓝牙随机码
        write(TypeConvert.hexStringToBytes(CmdConstants.CMD_GET_TOKEN));
        // A reply whose hex starts with 0602 removes this -201 message; without such a reply
        // listeners get cmdTimeTimeOut(-201) after the send timeout.
        mHandler.sendEmptyMessageDelayed(-201, BleConfig.getInstance().getSendCmdTimeOut());
    }

    private void dealWithReturnData(byte[] mdata) {
        // Listeners get the whole reply as hex before any timeout is removed, so they see the data
        // before the cancel runs.
        if (mdata != null && mdata.length > 0) {
            String type = TypeConvert.bytesToHexString(mdata);
            for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                mListOnBleManagerListener.get(i).getData(type);
            }
            judgeWetherCancelCmdTimeOut(type);
        } else {
            // An empty or missing payload sends a broadcast with the given action and the literal
            // text null in both extras; listeners are not notified and no timeout is removed.
            Intent it = new Intent();
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.putExtra("data1", "null");
            it.putExtra("data2", "null");
            it.setAction("com.example.sayhi2");
            mActivity.sendBroadcast(it);
        }
    }

    private void judgeWetherCancelCmdTimeOut(String cmdType) {
        // Prefixes are tested in order and the first match wins; removeMessages drops every
        // pending message with that code. Example: reply 080201AB removes -204, and a reply with
        // no listed prefix leaves all timeouts running.
        if (cmdType.startsWith("0602")) {
            mHandler.removeMessages(-201);
            Dbug.d("", "judgeWetherCancelCmdTimeOut==" + "取消CMD超时检测==MSG_GET_TOKEN");
        } else if (cmdType.startsWith("080101")) {
            mHandler.removeMessages(-202);
            Dbug.d("", "judgeWetherCancelCmdTimeOut==" + "取消CMD超时检测==MSG_GET_OPEN_LOCK");
        } else if (cmdType.startsWith("080102")) {
            mHandler.removeMessages(-203);
            Dbug.d("", "judgeWetherCancelCmdTimeOut==" + "取消CMD超时检测==MSG_GET_CLOSE_LOCK");
        } else if (cmdType.startsWith("080201")) {
            mHandler.removeMessages(-204);
            Dbug.d("", "judgeWetherCancelCmdTimeOut==" + "取消CMD超时检测==MSG_GET_LOCK_STATUS");
        } else if (cmdType.startsWith("080301")) {
            mHandler.removeMessages(-205);
            Dbug.d("", "judgeWetherCancelCmdTimeOut==" + "取消CMD超时检测==MSG_GET_TAKE_CAR_STATUS");
        } else if (cmdType.startsWith("080302")) {
            mHandler.removeMessages(-206);
            Dbug.d("", "judgeWetherCancelCmdTimeOut==" + "取消CMD超时检测==MSG_GET_RETURN_CAR_STATUS");
        } else if (cmdType.startsWith("080401")) {
            mHandler.removeMessages(-207);
            Dbug.d("", "judgeWetherCancelCmdTimeOut==" + "取消CMD超时检测==MSG_GET_CAR_WORK_MODE");
        } else if (cmdType.startsWith("080402")) {
            mHandler.removeMessages(-208);
            Dbug.d("", "judgeWetherCancelCmdTimeOut==" + "取消CMD超时检测==MSG_GET_SET_CAR_WORK_MODE");
        } else if (cmdType.startsWith("080501")) {
            mHandler.removeMessages(-209);
            Dbug.d("", "judgeWetherCancelCmdTimeOut==" + "取消CMD超时检测==MSG_GET_BATTERY");
        } else if (cmdType.startsWith("080601")) {
            mHandler.removeMessages(-212);
            Dbug.d("", "judgeWetherCancelCmdTimeOut==" + "取消CMD超时检测==MSG_GET_CHARGE_ENABLE");
        } else if (cmdType.startsWith("080602")) {
            mHandler.removeMessages(-213);
            Dbug.d("", "judgeWetherCancelCmdTimeOut==" + "取消CMD超时检测==MSG_GET_CHARGE_DIANABLE");
        } else if (cmdType.startsWith("080603")) {
            mHandler.removeMessages(-214);
            Dbug.d("", "judgeWetherCancelCmdTimeOut==" + "取消CMD超时检测==MSG_GET_CHARGE_START");
        } else if (cmdType.startsWith("080604")) {
            mHandler.removeMessages(-215);
            Dbug.d("", "judgeWetherCancelCmdTimeOut==" + "取消CMD超时检测==MSG_GET_CHARGE_END");
        } else if (cmdType.startsWith("080701")) {
            mHandler.removeMessages(-216);
            Dbug.d("", "judgeWetherCancelCmdTimeOut==" + "取消CMD超时检测==MSG_GET_MAC_ADDRESS");
        } else if (cmdType.startsWith("080801")) {
            mHandler.removeMessages(-211);
            Dbug.d("", "judgeWetherCancelCmdTimeOut==" + "取消CMD超时检测==MSG_GET_IMEI");
        }
    }

}
