/*
 * Binder interface for sending download commands to another component: four calls carry one Dtask
 * and two carry an action string. Stub decodes incoming transactions and calls the abstract
 * methods that a service implements, while Proxy encodes the same calls for a remote binder. Both
 * sides must agree on the descriptor, the transaction codes and Dtask's Parcel layout.
 */
package com.melsanor.tdownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.melsanor.tdownload.entitys.Dtask;

/**
 * DownLoadManagerService 的绑定接口，按 AIDL 工具生成代码的形式手写：
 * Stub 为服务端，Stub.asInterface 在同一进程内直接返回 Stub，跨进程时返回 Proxy
 */
public interface IDownloadManagerAidl extends IInterface {

    void addTask(Dtask task) throws RemoteException;

    void startTask(Dtask task) throws RemoteException;

    void pauseTask(Dtask task) throws RemoteException;

    void removeTask(Dtask task) throws RemoteException;

    void pauseAllTask(String action) throws RemoteException;

    void removeAllTask(String action) throws RemoteException;

    abstract class Stub extends Binder implements IDownloadManagerAidl {
        /**
         * Proxy writes this token first, and enforceInterface in onTransact checks it and throws
         * if the tokens differ.
         */
        private static final String DESCRIPTOR = "com.melsanor.tdownload.IDownloadManagerAidl";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION; a new method takes the next number so that
         * the existing codes keep their meaning.
         */
        static final int TRANSACTION_addTask = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_startTask = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_pauseTask = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_removeTask = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_pauseAllTask = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_removeAllTask = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface hand this object back
            // to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDownloadManagerAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local match means the service lives in this process, so calls skip marshalling and
            // the method receives the caller's own Dtask object, not a copy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDownloadManagerAidl) {
                return (IDownloadManagerAidl) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's descriptor query is answered before the switch and without
            // enforceInterface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_addTask:
                case TRANSACTION_startTask:
                case TRANSACTION_pauseTask:
                case TRANSACTION_removeTask: {
                    data.enforceInterface(DESCRIPTOR);
                    // An int flag comes first: 0 delivers a null task, and any other value means
                    // Dtask's fields follow in writeToParcel order.
                    Dtask task = data.readInt() != 0 ? Dtask.CREATOR.createFromParcel(data) : null;
                    if (code == TRANSACTION_addTask) {
                        this.addTask(task);
                    } else if (code == TRANSACTION_startTask) {
                        this.startTask(task);
                    } else if (code == TRANSACTION_pauseTask) {
                        this.pauseTask(task);
                    } else {
                        this.removeTask(task);
                    }
                    // Marks success for the caller's readException; if the called method throws,
                    // this line is skipped and the exception leaves onTransact.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pauseAllTask:
                case TRANSACTION_removeAllTask: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null string sent by the caller arrives as null and is passed on unchanged.
                    String action = data.readString();
                    if (code == TRANSACTION_pauseAllTask) {
                        this.pauseAllTask(action);
                    } else {
                        this.removeAllTask(action);
                    }
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder, which handles its own system codes and returns
                    // false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDownloadManagerAidl {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Writes the token, the presence flag and the task in exactly the order onTransact
             * reads them, then blocks in transact because the flags are 0.
             */
            private void callWithTask(int code, Dtask task) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (task != null) {
                        data.writeInt(1);
                        task.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception that the service recorded in the reply, so remote
                    // failures reach the caller.
                    reply.readException();
                } finally {
                    // Both parcels return to the pool even when the call throws; neither may be
                    // used after recycle.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same sequence as callWithTask, with a string payload instead of a flagged Dtask.
             */
            private void callWithAction(int code, String action) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(action);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addTask(Dtask task) throws RemoteException {
                callWithTask(TRANSACTION_addTask, task);
            }

            @Override
            public void startTask(Dtask task) throws RemoteException {
                callWithTask(TRANSACTION_startTask, task);
            }

            @Override
            public void pauseTask(Dtask task) throws RemoteException {
                callWithTask(TRANSACTION_pauseTask, task);
            }

            @Override
            public void removeTask(Dtask task) throws RemoteException {
                callWithTask(TRANSACTION_removeTask, task);
            }

            @Override
            public void pauseAllTask(String action) throws RemoteException {
                callWithAction(TRANSACTION_pauseAllTask, action);
            }

            @Override
            public void removeAllTask(String action) throws RemoteException {
                callWithAction(TRANSACTION_removeAllTask, action);
            }
        }
    }
}
