/*
 * Stand-in for the TaiBai platform SDK (a sign-in and billing service that no registry serves).
 * It is not the SDK: it keeps what it is handed, logs it, answers init and login with success and
 * every payment with unpaid, and shows a plain exit dialog.
 */
package com.taibai.gamesdk.core.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.taibai.gamesdk.core.open.entity.TaiBaiPayInfo;
import com.taibai.gamesdk.core.open.entity.TaiBaiRoleInfo;
import com.taibai.gamesdk.core.open.entity.TaiBaiUserInfo;
import com.taibai.gamesdk.core.open.listener.TaiBaiCallback;
import com.taibai.gamesdk.core.open.listener.TaiBaiExitCallback;
import com.taibai.gamesdk.core.open.listener.TaiBaiLoginCallback;

import java.util.Arrays;
import java.util.UUID;

public class TaiBaiSdk {
    private static final String TAG = "TaiBaiSdk";
    private static final TaiBaiSdk INSTANCE = new TaiBaiSdk();
    private final Sdk sdk = new Sdk();
    private final ActivityLifecycle lifecycle = new ActivityLifecycle();

    public static TaiBaiSdk getInstance() {
        return INSTANCE;
    }

    public Sdk getSdk() {
        return sdk;
    }

    public ActivityLifecycle getActivityLifecycle() {
        return lifecycle;
    }

    public static class Sdk {
        private Activity activity;
        private TaiBaiLoginCallback<TaiBaiUserInfo> loginCallback;
        private String userId;

        public void sdkInit(Activity activity, TaiBaiCallback<String> callback) {
            Log.d(TAG, "sdkInit " + activity);
            this.activity = activity;
            callback.onSuccess(sdkVersion());
        }

        public String sdkVersion() {
            return "stand-in-1.0";
        }

        public void sdkLogin(TaiBaiLoginCallback<TaiBaiUserInfo> callback) {
            loginCallback = callback;
            if (userId == null) {
                userId = "tb" + (UUID.randomUUID().getMostSignificantBits() >>> 40);
            }
            TaiBaiUserInfo user = new TaiBaiUserInfo(userId, UUID.randomUUID().toString());
            Log.d(TAG, "sdkLogin " + user);
            callback.onLoginSuccess(user);
        }

        public void sdkLogout() {
            Log.d(TAG, "sdkLogout");
            if (loginCallback != null) {
                loginCallback.onLogoutSuccess();
            }
        }

        public void sdkPay(TaiBaiPayInfo payInfo, TaiBaiCallback<Void> callback) {
            Log.d(TAG, "sdkPay " + payInfo);
            callback.onFail(-1, "stand-in: not paid");
        }

        public void sdkReportRoleInfo(TaiBaiRoleInfo roleInfo) {
            Log.d(TAG, "sdkReportRoleInfo " + roleInfo);
        }

        public void sdkExitGame(final TaiBaiExitCallback callback) {
            Log.d(TAG, "sdkExitGame");
            new AlertDialog.Builder(activity)
                    .setTitle("TaiBai")
                    .setMessage("确定退出游戏？")
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int w) {
                            callback.onExitConfirm();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int w) {
                            callback.onExitCancel();
                        }
                    })
                    .show();
        }
    }

    public static class ActivityLifecycle {
        public void onStart() { Log.d(TAG, "lifecycle onStart"); }
        public void onRestart() { Log.d(TAG, "lifecycle onRestart"); }
        public void onResume() { Log.d(TAG, "lifecycle onResume"); }
        public void onPause() { Log.d(TAG, "lifecycle onPause"); }
        public void onStop() { Log.d(TAG, "lifecycle onStop"); }
        public void onDestroy() { Log.d(TAG, "lifecycle onDestroy"); }
        public void onNewIntent(Intent intent) { Log.d(TAG, "lifecycle onNewIntent " + intent); }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Log.d(TAG, "lifecycle onActivityResult " + requestCode + " " + resultCode + " " + data);
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Log.d(TAG, "lifecycle onRequestPermissionsResult " + requestCode + " "
                    + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
        }

        public void onSaveInstanceState(Bundle outState) { Log.d(TAG, "lifecycle onSaveInstanceState"); }
        public void onConfigurationChanged(Configuration config) { Log.d(TAG, "lifecycle onConfigurationChanged " + config); }
        public void dispatchTouchEvent(MotionEvent ev) { Log.d(TAG, "lifecycle dispatchTouchEvent " + ev.getAction()); }
    }
}
