/*
 * Binder proxy for an open-ID service whose only call, getOuid, returns one identifier. It writes
 * the interface token, the caller package name, the key and a fixed "OUID" type string, in that
 * order, then sends transaction code 1 as a blocking call. A remote exception in the reply is
 * rethrown; otherwise the reply string is returned. Parcels are recycled in finally even when the
 * call throws.
 */
package heytap;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenIdInterface extends IInterface {

    public String getOuid(String pkgName, String key) throws RemoteException;

    abstract class Stub extends Binder implements OpenIdInterface {

        public static final int DEFAULT_CODE = 0;

        public static final class Proxy implements OpenIdInterface {

            public IBinder remote;

            public Proxy(IBinder bd) {
                remote = bd;
            }

            @Override
            public String getOuid(String pkgName, String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    _data.writeString(pkgName);
                    _data.writeString(key);
                    // The type argument is fixed, so this proxy can only request that one
                    // identifier type.
                    _data.writeString("OUID");
                    if (!remote.transact(1, _data, _reply, DEFAULT_CODE)) {
                        // no default implementation; the reply is read regardless
                        int defaultCode = DEFAULT_CODE;
                    }
                    _reply.readException();
                    // The string is read straight from the reply with no null or empty check, so
                    // callers must handle either.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

    }

}
