// Stand-in for the Huawei HMS push SDK (not served by any registry): only the members this app calls.
package com.huawei.hms.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection to the push service. connect() reports onConnected on the main thread (the stand-in
 * service is always there); disconnect() drops the connection.
 */
public class HuaweiApiClient {

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context mContext;
        private final List<String> mApis = new ArrayList<>();
        private ConnectionCallbacks mCallbacks;
        private OnConnectionFailedListener mFailedListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addApi(String api) {
            mApis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListener = listener;
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(mContext, mApis, mCallbacks, mFailedListener);
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final List<String> mApis;
    private final ConnectionCallbacks mCallbacks;
    private final OnConnectionFailedListener mFailedListener;
    private boolean mConnecting;
    private boolean mConnected;

    private HuaweiApiClient(Context context, List<String> apis, ConnectionCallbacks callbacks,
                            OnConnectionFailedListener failedListener) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mApis = apis;
        mCallbacks = callbacks;
        mFailedListener = failedListener;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Binds no service: it posts to the main looper and reports failure only when no API was
     * added, success otherwise, whereas the real client connects to HMS Core and can fail for
     * other reasons.
     */
    public synchronized void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (HuaweiApiClient.this) {
                    if (!mConnecting) {
                        return;
                    }
                    mConnecting = false;
                    if (mApis.isEmpty()) {
                        if (mFailedListener != null) {
                            mFailedListener.onConnectionFailed(new ConnectionResult(ERROR_NO_API));
                        }
                        return;
                    }
                    mConnected = true;
                }
                if (mCallbacks != null) {
                    mCallbacks.onConnected();
                }
            }
        });
    }

    /**
     * Only clears the flags, as there is no service to unbind; a connect still waiting in the
     * queue then returns without any callback.
     */
    public synchronized void disconnect() {
        mConnecting = false;
        mConnected = false;
    }

    public synchronized boolean isConnected() {
        return mConnected;
    }

    public synchronized boolean isConnecting() {
        return mConnecting;
    }

    private static final int ERROR_NO_API = 8;
}
