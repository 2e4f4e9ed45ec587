/*
 * Gathers device and package parameters: an advertising or open device ID read asynchronously from
 * a manufacturer's ID service, a saved-account list kept as a JSON array string in preferences,
 * and packaging values from XmlUtil and PackageManager. init() binds a service chosen by
 * manufacturer. Its connection callback calls readId() with the same manufacturer string, stores
 * the result in the static oaid, then unbinds, so getOaid() returns an empty string until that
 * callback has run. The account helpers read the stored array through getAccounts() and treat its
 * last element as the most recent login.
 */
package com.garmetra.plugin.utils;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.garmetra.sdk.and.base.util.PreferenceUtil;
import com.garmetra.sdk.and.base.util.XmlUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import asus.DidInterface;
import coolpad.DeviceIdInterface;
import google.AdIdInterface;
import heytap.OpenIdInterface;
import idsupplier.IdsSupplier;
import msa.MsaIdInterface;

/**
 * 参数工具：设备标识(OAID)、已保存账号列表、打包配置
 */
public final class ParamsUtil {
    public static final String KEY_ACCOUNT_INFO = "accountInfo";
    /**
     * Volatile so the value written in the service callback is seen by readers on other threads;
     * empty means not read yet, unavailable or limited.
     */
    public static volatile String oaid = "";

    /**
     * 按手机厂商绑定其设备标识服务，读取到的标识由getOaid()返回
     */
    public static void init(final Application application) {
        // Upper-casing with Locale.ROOT keeps the match independent of the device language. The
        // result must match readId()'s case labels exactly, so a new maker needs a case in both
        // switches.
        final String maker = Build.MANUFACTURER.toUpperCase(Locale.ROOT);
        final String packageName = application.getPackageName();
        Intent intent = new Intent();
        switch (maker) {
            case "ASUS":
                intent.setAction("com.asus.msa.action.ACCESS_DID");
                intent.setClassName("com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService");
                break;
            case "COOLPAD":
                intent.setClassName("com.coolpad.deviceidsupport", "com.coolpad.deviceidsupport.DeviceIdService");
                break;
            case "OPPO":
            case "REALME":
            case "ONEPLUS":
                intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
                intent.setClassName("com.heytap.openid", "com.heytap.openid.IdentifyService");
                break;
            case "ZTE":
            case "NUBIA":
                intent.setAction("com.bun.msa.action.bindto.service");
                intent.setClassName("com.mdid.msa", "com.mdid.msa.service.MsaIdService");
                // The ZTE/Nubia service receives the caller's package name as an extra.
                intent.putExtra("com.bun.msa.param.pkgname", packageName);
                break;
            case "FREEMEOS":
            case "SSUI":
                intent.setAction("android.service.action.msa");
                intent.setPackage("com.android.creator");
                break;
            // Any manufacturer not listed falls back to the Google advertising-ID service.
            default:
                intent.setAction("com.google.android.gms.ads.identifier.service.START");
                intent.setPackage("com.google.android.gms");
                break;
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    String id = readId(application, maker, packageName, service);
                    // A null from readId() is stored as an empty string.
                    oaid = id == null ? "" : id;
                    LogUtil.logD("oaid==>" + oaid);
                } catch (RemoteException | RuntimeException e) {
                    LogUtil.logE("oaid: " + e);
                }
                // Unbinds after both a successful read and a caught failure, so the binding lasts
                // for one read.
                application.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            // If the bind throws SecurityException, or returns false without throwing, the
            // callback never runs and oaid stays empty.
            application.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            LogUtil.logE("oaid: " + e);
        }
    }

    /**
     * Wraps the binder in the proxy for that maker's interface. The ASUS, ZTE/Nubia and default
     * branches return null when the service reports limited tracking, and the OPPO branch sends
     * the package name plus the signature SHA1.
     */
    public static String readId(Context context, String maker, String packageName, IBinder service) throws RemoteException {
        switch (maker) {
            case "ASUS":
                DidInterface asus = new DidInterface.Stub.Proxy(service);
                return asus.isLimited() ? null : asus.getDid();
            case "COOLPAD":
                return new DeviceIdInterface.Stub.Proxy(service).getDeviceId(packageName);
            case "OPPO":
            case "REALME":
            case "ONEPLUS":
                return new OpenIdInterface.Stub.Proxy(service).getOuid(packageName, signatureSha1(context));
            case "ZTE":
            case "NUBIA":
                MsaIdInterface msa = new MsaIdInterface.Stub.Proxy(service);
                return msa.isLimitEnabled() ? null : msa.getId();
            case "FREEMEOS":
            case "SSUI":
                return new IdsSupplier.Stub.Proxy(service).getSupplierId();
            default:
                AdIdInterface google = new AdIdInterface.Stub.Proxy(service);
                return google.isAdTrackingLimited() ? null : google.getAdId();
        }
    }

    // 应用签名的SHA1，厂商服务用它校验调用方
    public static String signatureSha1(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed; there is an empty result when none exist or when
            // the package lookup fails.
            if (signatures == null || signatures.length == 0) return "";
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray())) {
                // %02x keeps leading zeros and prints negative bytes unsigned, so 0x0A gives "0a",
                // -1 gives "ff", and the full string is 40 hex characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String getOaid() {
        return oaid;
    }

    public static JSONArray getAccounts(Context context) {
        try {
            // A missing key defaults to "[]"; stored text that isn't a JSON array yields an empty
            // array instead of throwing.
            return new JSONArray(PreferenceUtil.getString(context, KEY_ACCOUNT_INFO, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * 保存账号，已存在的账号移到列表末尾(最近登录)
     */
    public static void saveUserInfo(Context context, String account, String password) {
        JSONArray accounts = getAccounts(context);
        JSONArray saved = new JSONArray();
        // Copies every object entry except the one with this username, which removes duplicates
        // and also drops non-object entries; saving a into [a, b] gives [b, a].
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject item = accounts.optJSONObject(i);
            if (item != null && !account.equals(item.optString("username"))) saved.put(item);
        }
        try {
            // A null password is stored as an empty string.
            saved.put(new JSONObject().put("username", account).put("password", password == null ? "" : password));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        PreferenceUtil.putString(context, KEY_ACCOUNT_INFO, saved.toString());
    }

    public static JSONObject getLastAccountInfo(Context context) {
        JSONArray accounts = getAccounts(context);
        // On an empty array the index is -1, optJSONObject returns null and an empty object is
        // returned, so callers never get null.
        JSONObject last = accounts.optJSONObject(accounts.length() - 1);
        return last == null ? new JSONObject() : last;
    }

    public static boolean checkUserNameHasSave(Context context, String name) {
        JSONArray accounts = getAccounts(context);
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject item = accounts.optJSONObject(i);
            // Entries without a username compare as the empty string.
            if (item != null && name.equals(item.optString("username"))) return true;
        }
        return false;
    }

    public static boolean checkIsTransferPack(Context context) {
        // parseBoolean yields true only for "true" in any letter case; null or any other value
        // gives false.
        return Boolean.parseBoolean(XmlUtil.getStringValue(context, "MEMI_QUICK_SDK_IS_TRANSFER"));
    }

    public static String getGameId(Context context) {
        String gameId = XmlUtil.getStringValue(context, "MEMI_QUICK_SDK_GAME_ID");
        // Null or empty becomes "", so callers never get null.
        return TextUtils.isEmpty(gameId) ? "" : gameId;
    }

    public static int getPackageVersion(Context context) {
        try {
            // Returns 0 when the package can't be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isPasswordCorrect(String password) {
        // The whole string must be 6 to 20 ASCII letters or digits: "abc123" passes, "abc12" and
        // "abc 123" fail, and null fails.
        return password != null && password.matches("[A-Za-z0-9]{6,20}");
    }
}
