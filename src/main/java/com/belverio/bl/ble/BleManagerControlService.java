/*
 * Keeps one GATT link to a BLE device for in-process clients that bind this service. connect()
 * opens the link and posts a main-looper time-out. The link's state changes are reposted to that
 * looper. There they either mark the link connected and start service discovery, or send a failed
 * attempt to onConnectFailed, which retries after BleConfig's interval or broadcasts the failure.
 * After discovery, notifications are enabled on BleConfig's read characteristic and each one is
 * rebroadcast with its bytes, while writeStringToGatt sends on the write characteristic.
 * initialize() must succeed before connect() does anything.
 */
package com.belverio.bl.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.belverio.bl.ble.common.utils.BleConfig;
import com.belverio.bl.ble.common.utils.Dbug;

import java.util.UUID;

/**
 * 蓝牙 GATT 连接服务：连接、收发数据，并以广播通知 BleManager
 * 连接按 BleConfig 的超时与重连设置进行；读特征值开启通知，写特征值发送指令
 */
public class BleManagerControlService extends Service {
    private static final String TAG = "BleManagerControlService";

    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
    public static final String ACTION_GATT_CONNECT_FAILURE = "ACTION_GATT_CONNECT_FAILURE";
    public static final String ACTION_GATT_CONNECT_FAILURE_TIME_OUT = "ACTION_GATT_CONNECT_FAILURE_TIME_OUT";

    // 通知开关描述符 Client Characteristic Configuration
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Hands clients this same instance, so bound code in the same process calls its methods
     * directly.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * The time-out, the retries and the reposted connection-state events all run on the main
     * thread, so the link fields they share change on that one thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Last address passed to connect(). The retry runnable reconnects to it, and comparing against
     * it decides whether the retry count starts over.
     */
    private String mAddress;
    /**
     * Set only between a STATE_CONNECTED event and the next drop or close. It tells a drop of a
     * live link apart from a failed attempt, and it makes a late time-out do nothing.
     */
    private boolean mConnected = false;
    /**
     * Set by disconnect() and cleared by connect(). While set, no retry is scheduled or run, and a
     * failure is broadcast at once.
     */
    private boolean mHandDisconnect = false;
    /**
     * Retries used for the current address. It is reset for a new address, on success, and once a
     * failure has been broadcast.
     */
    private int mRetryCount = 0;

    public class LocalBinder extends Binder {
        public BleManagerControlService getService() {
            return BleManagerControlService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Releases the GATT client when the last client unbinds, so the link does not outlive its
        // users.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Returns false when there is no BluetoothManager or adapter. connect() keeps returning false
     * until this has succeeded.
     */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null) {
            return false;
        }
        mBluetoothAdapter = manager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /**
     * Connects to the device with this MAC address. The outcome arrives as a broadcast: connected,
     * or, once the retries allowed by BleConfig are used up, a failure or a time-out.
     */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        mHandDisconnect = false;
        // mRetryConnect calls connect(mAddress), so the count keeps growing across retries to the
        // same device and starts at zero only for a new address.
        if (!address.equals(mAddress)) {
            mRetryCount = 0;
        }
        mAddress = address;
        // A time-out or retry left over from the previous attempt would otherwise fire against
        // this new one.
        mHandler.removeCallbacks(mConnectTimeOut);
        mHandler.removeCallbacks(mRetryConnect);
        // At most one GATT client is held. Events still arriving from a closed one are dropped by
        // the callback, because that object no longer equals mBluetoothGatt.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mConnected = false;
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        // If the time-out is T ms, mConnectTimeOut runs T ms from now and counts the attempt as
        // failed unless STATE_CONNECTED has arrived by then.
        mHandler.postDelayed(mConnectTimeOut, BleConfig.getInstance().getConnectTimeOut());
        Dbug.d(TAG, "connect " + address);
        return true;
    }

    /**
     * Only asks the link to drop. Closing the client and broadcasting ACTION_GATT_DISCONNECTED
     * happen when the callback reports STATE_DISCONNECTED for a connected link.
     */
    public void disconnect() {
        mHandDisconnect = true;
        mHandler.removeCallbacks(mConnectTimeOut);
        mHandler.removeCallbacks(mRetryConnect);
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    public boolean isHandDisconnect() {
        return mHandDisconnect;
    }

    public String getAddress() {
        return mAddress;
    }

    /**
     * Writes the bytes to the write characteristic of BleConfig's service.
     */
    public boolean writeStringToGatt(byte[] value) {
        // Returns false when there is no link, no value, or the service or characteristic is
        // absent (for example before discovery). Otherwise it returns whether the platform started
        // the write.
        if (mBluetoothGatt == null || value == null) {
            return false;
        }
        BluetoothGattService service = mBluetoothGatt.getService(BleConfig.getInstance().getSERVICE_UUID());
        if (service == null) {
            return false;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleConfig.getInstance().getUUID_WRITE());
        if (characteristic == null) {
            return false;
        }
        characteristic.setValue(value);
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Same cleanup as a failure, but with no retry and no broadcast.
     */
    private void close() {
        mHandler.removeCallbacks(mConnectTimeOut);
        mHandler.removeCallbacks(mRetryConnect);
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mConnected = false;
    }

    /**
     * A failed attempt is retried after BleConfig's interval while retries remain (or always, when
     * connectRetryAllTime is set); after that the failure is broadcast.
     */
    private void onConnectFailed(String failureAction) {
        // Example with a retry count of 3 and no endless retry: the first three failures each post
        // mRetryConnect, raising the count to 1, 2 and 3. The fourth finds 3 < 3 false, resets the
        // count and broadcasts the action.
        mHandler.removeCallbacks(mConnectTimeOut);
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        // The manual-disconnect flag is checked first, so it stops retries even when
        // connectRetryAllTime is set.
        if (!mHandDisconnect && (BleConfig.getInstance().isConnectRetryAllTime()
                || mRetryCount < BleConfig.getInstance().getConnectRetryCount())) {
            mRetryCount++;
            mHandler.postDelayed(mRetryConnect, BleConfig.getInstance().getConnectRetryInterval());
        } else {
            mRetryCount = 0;
            broadcast(failureAction);
        }
    }

    private final Runnable mConnectTimeOut = new Runnable() {
        @Override
        public void run() {
            // A time-out that fires after the link came up does nothing.
            if (!mConnected) {
                Dbug.d(TAG, "connect time out");
                onConnectFailed(ACTION_GATT_CONNECT_FAILURE_TIME_OUT);
            }
        }
    };

    private final Runnable mRetryConnect = new Runnable() {
        @Override
        public void run() {
            // Skips the reconnect when no address has been given or the user has disconnected.
            if (mAddress != null && !mHandDisconnect) {
                connect(mAddress);
            }
        }
    };

    private void broadcast(String action) {
        // The intent carries no extras, so receivers tell these events apart by action alone.
        sendBroadcast(new Intent(action));
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            // Reposted so the flags and handler are only touched on the main thread, like
            // connect() and disconnect().
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Ignores events from a client that a later connect() has replaced or that has
                    // already been closed.
                    if (gatt != mBluetoothGatt) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        mHandler.removeCallbacks(mConnectTimeOut);
                        mConnected = true;
                        mRetryCount = 0;
                        broadcast(ACTION_GATT_CONNECTED);
                        gatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // A drop after STATE_CONNECTED is reported as a disconnect. A drop before
                        // it counts as a failed attempt and may be retried.
                        if (mConnected) {
                            mConnected = false;
                            gatt.close();
                            mBluetoothGatt = null;
                            broadcast(ACTION_GATT_DISCONNECTED);
                        } else {
                            onConnectFailed(ACTION_GATT_CONNECT_FAILURE);
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery broadcasts nothing, so listeners never get
            // ACTION_GATT_SERVICES_DISCOVERED for it.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            BluetoothGattService service = gatt.getService(BleConfig.getInstance().getSERVICE_UUID());
            BluetoothGattCharacteristic read = service == null ? null : service.getCharacteristic(BleConfig.getInstance().getUUID_READ());
            // If the service or read characteristic is missing, discovery is still broadcast, but
            // no data notifications will follow.
            if (read != null) {
                // This only enables local delivery. The descriptor write below asks the device
                // itself to send notifications.
                gatt.setCharacteristicNotification(read, true);
                BluetoothGattDescriptor descriptor = read.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
            }
            broadcast(ACTION_GATT_SERVICES_DISCOVERED);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Intent intent = new Intent(ACTION_DATA_AVAILABLE);
            // The raw notification bytes go into EXTRA_DATA as a byte array.
            intent.putExtra(EXTRA_DATA, characteristic.getValue());
            sendBroadcast(intent);
        }
    };
}
