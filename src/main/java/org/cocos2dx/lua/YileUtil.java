/*
 * Static Android helpers. They keep a per-install device ID in its own preferences file, read
 * strings the Lua side stored in the UserDefault file, and post toasts to the UI thread. They also
 * read the app's version code and name from PackageManager; both fall back to 0 or an empty string
 * when the lookup fails.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import java.util.UUID;

public class YileUtil {
    private static String TAG = "YileUtil";
    private static final String UUID_PREF = "yile_device";
    private static final String UUID_KEY = "uuid";
    // cocos2d-x UserDefault 使用的 SharedPreferences 文件
    private static final String COCOS_PREFS = "Cocos2dxPrefsFile";

    /**
     * 设备 ID：首次生成后保存，之后每次调用与启动都相同。
     */
    public static String getUUID(Context context) {
        // The ID is kept in a file separate from the UserDefault store. Clearing app data or
        // reinstalling removes it, and the next call creates a new one.
        SharedPreferences sp = context.getSharedPreferences(UUID_PREF, Context.MODE_PRIVATE);
        String uuid = sp.getString(UUID_KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so a second call in the same process already returns this value.
            sp.edit().putString(UUID_KEY, uuid).apply();
        }
        return uuid;
    }

    // SDK 回调中也会调用，切到 UI 线程显示
    public static void showToast(final Activity activity, final String msg, final int duration) {
        // runOnUiThread runs the toast at once when already on the UI thread and otherwise posts
        // it. This makes the method callable from SDK callback threads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, duration).show();
            }
        });
    }

    /**
     * Lua 侧通过 UserDefault 保存的字符串，没有时返回 def。
     */
    public static String getStringForKey(Context context, String key, String def) {
        // def is returned only when the key is absent. A value stored under the key with a
        // non-string type makes getString throw ClassCastException.
        return context.getSharedPreferences(COCOS_PREFS, Context.MODE_PRIVATE).getString(key, def);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package lookup failed.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for no extra package data; only versionCode and versionName are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "获取版本信息失败", e);
            // The failure is logged and turned into null, which both callers map to their
            // fallback.
            return null;
        }
    }
}
