/*
 * Lets one process call sendMessage and retryConnect on a service in another through a Binder. The
 * service extends Stub and implements the two methods, and onTransact unpacks each incoming Parcel
 * and calls them. A client gets an ISocketService from asInterface: a Proxy that packs the
 * arguments, sends them with transact and unpacks the reply. Both sides must write and read Parcel
 * fields in the same order: the interface token and then the arguments, and in the reply the
 * exception header and then the result.
 */
package com.welbelix.baselib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder of SocketConnService, written the way the AIDL tool writes it.
 * sendMessage writes one message on the socket and tells whether it went out;
 * retryConnect drops the current socket and connects again to the same address.
 */
public interface ISocketService extends IInterface {
    boolean sendMessage(String message) throws RemoteException;

    void retryConnect() throws RemoteException;

    abstract class Stub extends Binder implements ISocketService {
        /**
         * The Proxy writes this as the interface token and enforceInterface checks it.
         * queryLocalInterface also finds the Stub by it, so both processes must use the same
         * string.
         */
        private static final String DESCRIPTOR = "com.welbelix.baselib.ISocketService";
        /**
         * The Proxy and onTransact pick the method by these codes, so both sides must agree on
         * them.
         */
        static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_retryConnect = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISocketService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the binder is the Stub itself, so it is returned and calls skip
            // parceling. From another process a Proxy wraps the binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ISocketService) {
                return (ISocketService) iin;
            }
            return new ISocketService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _result = this.sendMessage(_arg0);
                    // The header goes first because the Proxy's readException reads it before the
                    // result. The boolean travels as an int, 1 or 0.
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_retryConnect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.retryConnect();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISocketService {
            private IBinder mRemote;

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
            public boolean sendMessage(String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    mRemote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
                    // Rethrows on the client an exception that the service wrote into the reply.
                    // Flags 0 on transact make the call wait for that reply.
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void retryConnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_retryConnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
