/*
 * Binder interface with a Proxy client that asks a remote service for a limited flag and an
 * identifier string. Each Proxy method obtains two Parcels, writes the interface token and calls
 * transact with its own code. It then checks the reply for a remote exception and reads one value,
 * recycling both parcels in finally.
 */
package asus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DidInterface extends IInterface {

    boolean isLimited() throws RemoteException;

    String getDid() throws RemoteException;

    abstract class Stub extends Binder implements DidInterface {

        public static final int DEFAULT_CODE = 0;

        public static final class Proxy implements DidInterface {

            public IBinder remote;

            public Proxy(IBinder bd) {
                remote = bd;
            }

            @Override
            public boolean isLimited() throws RemoteException {
                // Parcels come from a shared pool and are returned in finally, even when
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result = false;
                try {
                    _data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    if (!remote.transact(1, _data, _reply, 0)) {
                        // no default implementation; the reply is read regardless
                        int defaultCode = DEFAULT_CODE;
                    }
                    _reply.readException();
                    // Any non-zero int counts as true; only 0 means false.
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public String getDid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result = null;
                try {
                    _data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Codes 1 and 3 must match the remote service's numbering; nothing in this
                    // class checks them.
                    if (!remote.transact(3, _data, _reply, 0)) {
                        // no default implementation; the reply is read regardless
                        int defaultCode = DEFAULT_CODE;
                    }
                    _reply.readException();
                    // readString may return null, which is returned to the caller unchanged.
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped binder so callers can compare it or pass it on.
                return remote;
            }

        }
    }
}
