/*
 * Carries a named command with its JSON parameter string and a reply callback across Binder
 * between processes. Callers use asInterface to get a Proxy, which writes the two strings and the
 * callback's binder into a Parcel. The receiving Stub.onTransact reads them in the same order and
 * rebuilds the callback through
 * ICallbackFromMainprocessToWebViewProcessInterface.Stub.asInterface. The implementation of
 * handleWebCommand can then answer later by calling onResult on that callback.
 */
package com.mitanix.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWebviewProcessToMainProcessInterface extends IInterface {

    /**
     * The callback is passed as a live binder, so replies travel back to the caller's process
     * independently of this call's own reply.
     */
    void handleWebCommand(String commandName, String jsonParams, ICallbackFromMainprocessToWebViewProcessInterface callback) throws RemoteException;

    abstract class Stub extends Binder implements IWebviewProcessToMainProcessInterface {
        private static final String DESCRIPTOR = "com.mitanix.common.IWebviewProcessToMainProcessInterface";
        static final int TRANSACTION_handleWebCommand = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when caller and implementation share a
         * process, and a marshalling Proxy otherwise.
         */
        public static IWebviewProcessToMainProcessInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IWebviewProcessToMainProcessInterface) {
                return (IWebviewProcessToMainProcessInterface) iin;
            }
            return new IWebviewProcessToMainProcessInterface.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with this interface's DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_handleWebCommand: {
                    // Fails unless the caller wrote the matching interface token first. The three
                    // reads below depend on the Proxy's write order.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    com.mitanix.common.ICallbackFromMainprocessToWebViewProcessInterface _arg2;
                    // A null binder yields a null callback. A binder from another process becomes
                    // a Proxy whose onResult calls back into the sender.
                    _arg2 = com.mitanix.common.ICallbackFromMainprocessToWebViewProcessInterface.Stub.asInterface(data.readStrongBinder());
                    this.handleWebCommand(_arg0, _arg1, _arg2);
                    // Marks normal completion for the caller's readException.
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes other than the two handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side implementation holding the remote IBinder and marshalling each
         * handleWebCommand call into a transaction.
         */
        private static class Proxy implements IWebviewProcessToMainProcessInterface {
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
            public void handleWebCommand(java.lang.String commandName, java.lang.String jsonParams, com.mitanix.common.ICallbackFromMainprocessToWebViewProcessInterface callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(commandName);
                    _data.writeString(jsonParams);
                    // Writes the callback's binder rather than any data, so the receiver can call
                    // it later. A null callback is sent as a null binder.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : null));
                    // Flags 0 makes the call synchronous, so this thread waits until the remote
                    // onTransact has returned.
                    mRemote.transact(Stub.TRANSACTION_handleWebCommand, _data, _reply, 0);
                    // Surfaces any exception recorded by the remote side as an exception here.
                    _reply.readException();
                } finally {
                    // Pooled parcels are handed back even if transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
