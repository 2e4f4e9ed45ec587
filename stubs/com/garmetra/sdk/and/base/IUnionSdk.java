/*
 * Stand-in for the host game's base SDK library, which the game ships and this plug-in only
 * compiles against: a small working replacement with the members the plug-in calls.
 */
package com.garmetra.sdk.and.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.garmetra.sdk.and.base.bean.PayParams;
import com.garmetra.sdk.and.base.bean.UserExtraData;

public interface IUnionSdk {
    void init(Activity activity);

    void init(Activity activity, ApiCallback callback);

    void login(Activity activity, ApiCallback callback);

    void pay(Activity activity, PayParams params);

    void submitExtraData(UserExtraData extraData);

    void openUrl(Activity activity, String url);

    void sdkExit(Activity activity, SdkExitCallBack callBack);

    void onCreate(Activity activity);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(boolean hasFocus);

    void onConfigurationChanged(Configuration newConfig);
}
