/*
 * Defines a binder interface with two calls, a boolean limit flag and an identifier string, plus a
 * client-side Proxy that sends each call over the IBinder it holds in remote. Each Proxy method
 * obtains a request Parcel and a reply Parcel, writes the interface token and sends a fixed
 * transaction code. It then rethrows any exception the remote side wrote, reads the result and
 * recycles both parcels in finally. Stub adds only the shared constant.
 */
package msa;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MsaIdInterface extends IInterface {

    boolean isLimitEnabled() throws RemoteException;

    String getId() throws RemoteException;

    abstract class Stub extends Binder implements MsaIdInterface {

        public static final int DEFAULT_CODE = 0;

        public static final class Proxy implements MsaIdInterface {

            public IBinder remote;

            public Proxy(IBinder bd) {
                remote = bd;
            }

            @Override
            public boolean isLimitEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result = false;
                try {
                    // Both methods write the same descriptor first, as the binder
                    // writeInterfaceToken/enforceInterface pairing expects on the receiving side.
                    _data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    // DEFAULT_CODE also serves as the transact flags argument, and 0 means a
                    // blocking two-way call that fills _reply.
                    if (!remote.transact(1, _data, _reply, DEFAULT_CODE)) {
                        // no default implementation; the reply is read regardless
                        int defaultCode = DEFAULT_CODE;
                    }
                    _reply.readException();
                    // The flag arrives as an int: any nonzero value reads as true and 0 reads as
                    // false.
                    result = _reply.readInt() != DEFAULT_CODE;
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public String getId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result = null;
                try {
                    _data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    if (!remote.transact(3, _data, _reply, DEFAULT_CODE)) {
                        // no default implementation; the reply is read regardless
                        int defaultCode = DEFAULT_CODE;
                    }
                    _reply.readException();
                    // readString yields null if the remote side wrote a null string, so callers
                    // may receive null.
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

        }
    }
}
