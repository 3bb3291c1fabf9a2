/*
 * Binder interface with a single call, ConnectMethod, which passes an API name, a caller and a
 * parameter map to the service that implements Stub. Clients turn the IBinder they receive into
 * this interface with asInterface. Across processes, Proxy writes the token and the arguments into
 * a Parcel. Stub.onTransact reads them back in the same order and calls the implementation.
 */
package com.fennovel.app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * 网络通信接口（AssistProcessService 绑定码 0），按 AIDL 工具生成代码的形式手写：
 * Stub.asInterface 在同一进程内直接返回 Stub 本身，跨进程时返回 Proxy
 */
public interface IAccessNetworksAidl extends IInterface {

    /**
     * @param api    接口方法名
     * @param caller 调用者 "类名.方法名"
     * @param data   请求参数
     */
    void ConnectMethod(String api, String caller, Map data) throws RemoteException;

    abstract class Stub extends Binder implements IAccessNetworksAidl {
        private static final String DESCRIPTOR = "com.fennovel.app.aidl.IAccessNetworksAidl";

        /**
         * Proxy and onTransact must both use this transaction code.
         */
        static final int TRANSACTION_ConnectMethod = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAccessNetworksAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAccessNetworksAidl) {
                return (IAccessNetworksAidl) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard request for this interface's descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_ConnectMethod: {
                    // Rejects any Parcel whose leading token is not this DESCRIPTOR, the token the
                    // Proxy writes with writeInterfaceToken.
                    data.enforceInterface(DESCRIPTOR);
                    String api = data.readString();
                    String caller = data.readString();
                    // readHashMap needs a class loader to rebuild map values of application
                    // classes; the Proxy writes the same map with writeMap.
                    Map map = data.readHashMap(getClass().getClassLoader());
                    this.ConnectMethod(api, caller, map);
                    // Even this void call replies with a no-exception marker, and the Proxy's
                    // readException consumes it.
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAccessNetworksAidl {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void ConnectMethod(String api, String caller, Map map) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(api);
                    data.writeString(caller);
                    data.writeMap(map);
                    // Flags 0 make this a blocking call that waits until the remote ConnectMethod
                    // returns.
                    mRemote.transact(TRANSACTION_ConnectMethod, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both Parcels come from a pool and go back to it on every path, including a
                    // RemoteException thrown by transact.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
