/*
 * Stand-in for the maker's AIDL interface com.android.dckh.ui.TransferInterface, which cannot be had
 * (and no aidl tool is here): the binder through which a client hands the transfer service a text.
 */
package com.android.dckh.ui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TransferInterface extends IInterface {

    void transfer(String content) throws RemoteException;

    /**
     * Unlike an aidl-generated Stub, this one has no asInterface() or Proxy, so it can serve calls
     * but not make them.
     */
    abstract class Stub extends Binder implements TransferInterface {
        private static final String DESCRIPTOR = "com.android.dckh.ui.TransferInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == FIRST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
                transfer(data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
