/*
 * Stand-in for a phone's device-id service (the system service that hands out an advertising /
 * open device id). It is not a real service: a plain Binder that answers the plug-in's id proxies
 * for one interface descriptor with a fixed id.
 */
package deviceid;

import android.os.Binder;
import android.os.Parcel;

public class IdServiceStandIn extends Binder {
    public final String descriptor;
    public final String id;

    public IdServiceStandIn(String descriptor, String id) {
        this.descriptor = descriptor;
        this.id = id;
    }

    // 是否为该接口的"是否受限"调用
    public boolean isLimitedCall(int code) {
        switch (descriptor) {
            case "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService":
                return code == 2;
            case "com.bun.lib.MsaIdInterface":
            case "com.asus.msa.SupplementaryDID.IDidAidlInterface":
                return code == 1;
            default:
                return false;
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface(descriptor);
        reply.writeNoException();
        if (isLimitedCall(code)) {
            reply.writeInt(0);//未受限
        } else {
            reply.writeString(id);
        }
        return true;
    }
}
