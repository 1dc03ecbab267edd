/*
 * Defines a binder interface with two string queries and the usual local stub and remote proxy
 * pair, bound to the system telephony interface descriptor. asInterface returns the local object
 * when the binder lives in this process and otherwise wraps it in Proxy. Proxy writes the token
 * and arguments into a Parcel, sends them under a fixed transaction code, and reads back an
 * exception header and a string. Stub.onTransact decodes the same layout on the receiving side. A
 * process-wide default implementation can be installed once and answers proxy calls whenever
 * transact returns false.
 */
package com.torteren.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteTelephony extends IInterface {

    String queryByKey(String key) throws RemoteException;

    String queryByKeyAndSlot(String key, String value, int index) throws RemoteException;

    /**
     * Subclasses implement the two queries. The constructor attaches this object under the
     * descriptor so that queryLocalInterface finds it within the same process.
     */
    abstract class Stub extends Binder implements RemoteTelephony {
        private static final String DESCRIPTOR = "com.android.internal.telephony.ITelephony";
        /**
         * Proxy and stub must agree on these codes: onTransact and the proxies both use them.
         */
        static final int TRANSACTION_queryByKey = 1;
        static final int TRANSACTION_queryByKeyAndSlot = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A same-process stub is returned directly, so its calls skip
         * parceling; anything else is wrapped in a new Proxy on each call.
         */
        public static RemoteTelephony asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin instanceof RemoteTelephony ? (RemoteTelephony) iin : new Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Both query cases check the interface token first, then read arguments in the order the
         * proxy wrote them: key, value, then the int index. They reply with an exception header
         * followed by the string. Unknown codes fall through to Binder's own handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String result;
            switch (code) {
                case TRANSACTION_queryByKey:
                    data.enforceInterface(DESCRIPTOR);
                    result = this.queryByKey(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case TRANSACTION_queryByKeyAndSlot:
                    data.enforceInterface(DESCRIPTOR);
                    result = this.queryByKeyAndSlot(data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                // Answers with the descriptor only, with no token check and no exception header.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements RemoteTelephony {
            private IBinder mRemote;
            /**
             * Shared by all proxies and stored once through setDefaultImpl.
             */
            public static RemoteTelephony sDefaultImpl;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String queryByKey(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // A false result means the remote did not handle the code, and the installed
                    // default implementation, if there is one, answers instead.
                    boolean _status = mRemote.transact(TRANSACTION_queryByKey, _data, _reply, 0);
                    if (!_status && RemoteTelephony.Stub.getDefaultImpl() != null) {
                        return RemoteTelephony.Stub.getDefaultImpl().queryByKey(key);
                    }

                    // Rethrows any exception the remote reported before the result string is read.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    // Both parcels are recycled here on every exit, including the fallback return
                    // and exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String queryByKeyAndSlot(String key, String value, int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(value);
                    _data.writeInt(index);
                    boolean _status = mRemote.transact(TRANSACTION_queryByKeyAndSlot, _data, _reply, 0);
                    if (!_status && RemoteTelephony.Stub.getDefaultImpl() != null) {
                        return RemoteTelephony.Stub.getDefaultImpl().queryByKeyAndSlot(key, value, index);
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }

        /**
         * Install once: only the first non-null impl is stored. Later calls and null arguments
         * return false and leave the stored value unchanged.
         */
        public static boolean setDefaultImpl(RemoteTelephony impl) {
            if (RemoteTelephony.Stub.Proxy.sDefaultImpl == null && impl != null) {
                RemoteTelephony.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static RemoteTelephony getDefaultImpl() {
            return RemoteTelephony.Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Implementation with no binder behind it, whose queries all return null.
     */
    class DefaultTelephony implements RemoteTelephony {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String queryByKey(String key) {
            return null;
        }

        @Override
        public String queryByKeyAndSlot(String key, String value, int slotId) {
            return null;
        }
    }
}
