/*
 * Binder interface for one query, getFileCnt, served by an implementation of Stub and reached from
 * other processes through Proxy. The Proxy writes the interface token and the path, then waits on
 * transact, then reads an exception marker and the count. onTransact reads the path, calls the
 * implementation, and writes the marker and the count in that same order.
 */
package com.fennovel.app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 辅助进程接口（AssistProcessService 绑定码 1），按 AIDL 工具生成代码的形式手写
 */
public interface IAssistProcessAidl extends IInterface {

    /**
     * @param path 目录
     * @return 目录下的文件数（不含子目录）
     */
    int getFileCnt(String path) throws RemoteException;

    abstract class Stub extends Binder implements IAssistProcessAidl {
        private static final String DESCRIPTOR = "com.fennovel.app.aidl.IAssistProcessAidl";

        /**
         * The numeric code is the same as in IAccessNetworksAidl; the two interfaces are kept
         * apart by DESCRIPTOR, which enforceInterface checks.
         */
        static final int TRANSACTION_getFileCnt = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAssistProcessAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAssistProcessAidl) {
                return (IAssistProcessAidl) local;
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
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getFileCnt: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getFileCnt(data.readString());
                    reply.writeNoException();
                    // The count comes after the no-exception marker, so the Proxy has to call
                    // readException before readInt.
                    reply.writeInt(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAssistProcessAidl {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getFileCnt(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    // Blocks until the remote side has counted the files.
                    mRemote.transact(TRANSACTION_getFileCnt, data, reply, 0);
                    // If the remote side recorded an exception in the reply, it is rethrown here
                    // in the calling process.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // The Parcels go back to the pool only after the count has been read from the
                    // reply.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
