/*
 * Binder proxy for the advertising-ID service, with two calls on one remote IBinder. getAdId sends
 * code 1 carrying only the interface token and returns the reply string. isAdTrackingLimited sends
 * code 2 with the token plus an int 1 and turns the reply int into a boolean. Each call obtains
 * its own parcels and recycles them in finally, so the proxy keeps no state beyond the binder.
 */
package google;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AdIdInterface extends IInterface {

    String getAdId() throws RemoteException;

    boolean isAdTrackingLimited() throws RemoteException;

    abstract class Stub extends Binder implements AdIdInterface {

        public static final int DEFAULT_CODE = 0;

        public static final class Proxy implements AdIdInterface {

            public IBinder remote;

            public Proxy(IBinder bd) {
                remote = bd;
            }

            @Override
            public String getAdId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    // DEFAULT_CODE (0) as the flags makes this a blocking two-way call, so the
                    // reply parcel is filled before readException runs.
                    if (!remote.transact(1, _data, _reply, DEFAULT_CODE)) {
                        // no default implementation; the reply is read regardless
                        int defaultCode = DEFAULT_CODE;
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isAdTrackingLimited() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    // Argument order must match what the service reads for code 2: the token
                    // first, then this int.
                    _data.writeInt(1);
                    if (!remote.transact(2, _data, _reply, DEFAULT_CODE)) {
                        // no default implementation; the reply is read regardless
                        int defaultCode = DEFAULT_CODE;
                    }
                    _reply.readException();
                    // Any non-zero int counts as limited; for example a reply of 1 gives true and
                    // 0 gives false.
                    return 0 != _reply.readInt();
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
