/*
 * Carries one result call, a callback name plus a string payload, across Binder between processes.
 * The receiving side subclasses Stub and implements onResult. The sending side wraps the remote
 * IBinder with asInterface and gets a Proxy. The Proxy writes both strings into a Parcel in a
 * fixed order, and Stub.onTransact reads them back in that same order before calling onResult.
 */
package com.mitanix.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallbackFromMainprocessToWebViewProcessInterface extends IInterface {
    void onResult(String callbackname, String param) throws RemoteException;

    abstract class Stub extends Binder implements ICallbackFromMainprocessToWebViewProcessInterface {
        private static final String DESCRIPTOR = "com.mitanix.common.ICallbackFromMainprocessToWebViewProcessInterface";
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. When the binder lives in this process it returns the
         * local object itself, so nothing is marshalled; otherwise it returns a Proxy that sends
         * each call through transact.
         */
        public static ICallbackFromMainprocessToWebViewProcessInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ICallbackFromMainprocessToWebViewProcessInterface) {
                return (ICallbackFromMainprocessToWebViewProcessInterface) iin;
            }
            return new ICallbackFromMainprocessToWebViewProcessInterface.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query, and answering with
                // DESCRIPTOR tells a caller which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    // Rejects the call unless the Parcel starts with the token the Proxy wrote via
                    // writeInterfaceToken. The reads below must keep the Proxy's write order:
                    // callbackname, then param.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onResult(_arg0, _arg1);
                    // Writes the no-exception header that the Proxy's readException expects at the
                    // front of the reply.
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Used when the binder belongs to another process. It holds only the remote IBinder and
         * turns each call into a transaction.
         */
        private static class Proxy implements ICallbackFromMainprocessToWebViewProcessInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResult(java.lang.String callbackname, java.lang.String param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callbackname);
                    _data.writeString(param);
                    // Flags 0 makes this a two-way call, so the caller blocks until the remote
                    // onTransact returns and fills _reply.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels come from a pool via obtain, so they are handed back in finally
                    // even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
