/*
 * Client-side binder proxy for a device-ID service, where Proxy wraps a remote IBinder and turns
 * getDeviceId into one transaction. It writes the interface token and the caller's package name,
 * then sends transaction code 2. Any remote exception carried in the reply is rethrown; otherwise
 * the method returns the string the service wrote back.
 */
package coolpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdInterface extends IInterface {

    String getDeviceId(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements DeviceIdInterface {

        public static final int DEFAULT_CODE = 0;

        public static final class Proxy implements DeviceIdInterface {

            public IBinder remote;

            public Proxy(IBinder bd) {
                remote = bd;
            }

            @Override
            public String getDeviceId(String packageName) throws RemoteException {
                // Both parcels come from the shared pool and are recycled in finally, so they go
                // back even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result = null;
                try {
                    // The token must match the descriptor the service checks, otherwise the
                    // service rejects the call.
                    _data.writeInterfaceToken("com.coolpad.deviceidsupport.IDeviceIdManager");
                    _data.writeString(packageName);
                    if (!remote.transact(2, _data, _reply, 0)) {
                        // no default implementation; the reply is read regardless
                        int defaultCode = DEFAULT_CODE;
                    }
                    // The exception status sits ahead of the payload in the reply, so
                    // readException must run before readString; a reported failure is rethrown
                    // here.
                    _reply.readException();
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
