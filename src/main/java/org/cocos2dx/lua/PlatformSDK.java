/*
 * Connects the Lua game layer to the SDK on Android. It reports device and platform data to Lua,
 * then drives SDK init, login, logout, payment, role reporting and exit, and forwards Activity
 * lifecycle calls to the SDK. All state is static and lives for the whole process, including the
 * init flags, the cached role fields and the pending login payload. The normal order is initSDK,
 * then loginSDK, which waits on isInitBeforeLogin until init has succeeded and isluaend is true.
 * The SDK login callback then calls onLogin, which sends the auth payload to Lua at once or stores
 * it until the next resume or focus gain.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.sum.wsdk.R;
import com.taibai.gamesdk.core.open.TaiBaiSdk;
import com.taibai.gamesdk.core.open.entity.TaiBaiPayInfo;
import com.taibai.gamesdk.core.open.entity.TaiBaiRoleInfo;
import com.taibai.gamesdk.core.open.entity.TaiBaiUserInfo;
import com.taibai.gamesdk.core.open.listener.TaiBaiCallback;
import com.taibai.gamesdk.core.open.listener.TaiBaiExitCallback;
import com.taibai.gamesdk.core.open.listener.TaiBaiLoginCallback;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK {
    private static String TAG = "tiangang_zq_yt_xbws";
    /**
     * Sent to Lua as the last field of the onInit message built in initToLua.
     */
    private static boolean is_showLoginBtn = true;
    private static boolean isInit = false; // SDK 初始化是否完成
    private static boolean isIniting = false; // SDK 是否正在初始化
    private static boolean isInitBeforeLogin = false; // 初始化完成前是否收到登录请求，完成后自动登录
    private static String token;
    public static boolean isloginScene = false;
    private static String account_id;// 用户ID
    /**
     * A pending onLoginZk message that is waiting for the Activity to be resumed and focused; the
     * empty string means nothing is pending.
     */
    private static String loginZKP = "";// 中控data
    /**
     * The message each delayed worker sends; it is read when the task runs, one second after
     * scheduling.
     */
    private static String loginZKP_temp = "";// 中控data
    /**
     * Tracks window focus and pause state; onLogin, onResume and onWindowFocusChanged use both to
     * decide whether to send now or store the payload.
     */
    private static boolean ishasFocus = false;
    private static boolean isPause = false;
    private static boolean mShowExit = false;
    /**
     * Not assigned in this class; loginSDK defers the SDK login while it is false.
     */
    public static boolean isluaend = false;

    // 当前角色信息
    private static String mRoleId;
    private static String mRoleName;
    private static String mRoleLevel;
    private static String mZoneId;
    private static String mZoneName;
    private static String mRoleVip = "0";
    // 支付透传字段中的 accountId，由 submitExtendData 传入
    private static String mAccountId;
    // 平台分配的 app key
    private static final String TB_APP_KEY = "YOUR_TB_APP_KEY";
    // 游戏 ID
    private static final String TB_GAME_ID = "350";
    // 渠道号
    private static final String TB_CHANNEL_ID = "146";
    // 渠道名称
    private static final String TB_CHANNEL_NAME = "taibaiy";
    // SDK 回调（登录成功后由 SDK 返回的用户信息）
    private static TaiBaiLoginCallback<TaiBaiUserInfo> mLoginCallback = new TaiBaiLoginCallback<TaiBaiUserInfo>() {
        @Override
        public void onLoginSuccess(TaiBaiUserInfo taiBaiUserInfo) {
            Log.d(TAG,"loginsuccess=====" + taiBaiUserInfo);
            // Clears any leftover suppression so that a later logout started by the SDK is sent to
            // Lua again.
            mSuppressLogoutPush = false;
            account_id = taiBaiUserInfo.getUserId();
            token = taiBaiUserInfo.getToken();
            Log.d(TAG,"account=====" + account_id);
            // Hands the user id and token to onLogin, which builds the auth payload for Lua.
            PlatformSDK.onLogin(account_id,token);
        }

        @Override
        public void onLoginFail(int code, String msg) {
            Log.e(TAG, "SDK登录失败,code:" + code + ",msg:" + msg);
        }

        @Override
        public void onLogoutSuccess() {
            Log.d(TAG, "注销成功");
            // 游戏主动调用 reloginSDK 时已自行推送 onLogout/onChangeAccount 给 Lua，
            // 在抑制时间窗口内不再重复推送
            if (mSuppressLogoutPush && System.currentTimeMillis() - mSuppressLogoutAt < SUPPRESS_LOGOUT_WINDOW_MS) {
                mSuppressLogoutPush = false;
                Log.d(TAG, "注销成功: 游戏主动发起，跳过重复推送");
                return;
            }
            // The flag is cleared on both paths, so one old reloginSDK call cannot silence later
            // logouts.
            mSuppressLogoutPush = false;
            LuaJavaBridge.pushPlatformFunc("onLogout");
            LuaJavaBridge.pushPlatformFunc("onChangeAccount");
        }

        @Override
        public void onLogoutFail(int code, String msg) {
            Log.e(TAG, "SDK注销失败,code:" + code + ",msg:" + msg);
        }
    };
    //初始化
    public static void initToLua(final Activity sActivity){
        // Sends only a pipe-delimited info message to Lua; it does not touch the SDK.
        Log.d(TAG,"=========>initToLua");
        String app_sku = sActivity.getString(R.string.app_sku);
        // The fields are positional: platform name, platform id, sku, OS release, manufacturer,
        // device UUID, model, login URL, show-login flag. The UUID is taken from
        // AppActivity.instance, not from sActivity.
        LuaJavaBridge.pushPlatformFunc("onInit|"+sActivity.getString(R.string.platform_name)+"|"
                +sActivity.getString(R.string.platform_id)+"|"+app_sku+"|"
                +Build.VERSION.RELEASE+"|"+Build.MANUFACTURER+"|"+ YileUtil.getUUID(AppActivity.instance)+"|"+Build.MODEL+"|"
                +sActivity.getString(R.string.userlogin_url)+"|"+is_showLoginBtn);
    }

    /**
     * 初始化 TaiBai SDK。
     * SDK 初始化完成回调后显示防沉迷闪屏，若 loginSDK 已被调用则自动发起登录。
     */
    public static void initSDK(final Activity sActivity){
        // A repeat call after success skips the SDK init but still replays a deferred login
        // request; this is the only way such a request is retried once init is already done.
        if (isInit) {
            Log.d(TAG, "initSDK 已初始化，忽略重复调用");
            if (isInitBeforeLogin) {
                isInitBeforeLogin = false;
                loginSDK(sActivity);
            }
            return;
        }
        // While an init is in flight, extra calls return at once; a login recorded meanwhile is
        // picked up by onSuccess.
        if (isIniting) {
            Log.d(TAG, "initSDK 正在初始化中，忽略重复调用");
            return;
        }
        isIniting = true;
        Log.d(TAG, "initSDK ===========");
        TaiBaiSdk.getInstance().getSdk().sdkInit(sActivity, new TaiBaiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                isIniting = false;
                isInit = true;
                // The version lookup is wrapped so that a failure there cannot stop the splash or
                // the deferred login that follow.
                try {
                    String sdkVersion = TaiBaiSdk.getInstance().getSdk().sdkVersion();
                    Log.i(TAG, "SDK初始化成功，SDK版本:" + sdkVersion
                            + " gameId:" + TB_GAME_ID
                            + " channelId:" + TB_CHANNEL_ID
                            + " ch:" + TB_CHANNEL_NAME);
                } catch (Exception e) {
                    Log.i(TAG, "SDK初始化成功（版本号获取失败）");
                }
                // The splash is attached before any deferred login starts.
                showFcmSplash(sActivity);
                if (isInitBeforeLogin) {
                    isInitBeforeLogin = false;
                    loginSDK(sActivity);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Log.e(TAG, "SDK初始化失败,code:" + code + ",msg:" + msg);
                // isInit stays false, so a later initSDK call can try the init again.
                isIniting = false;
                // 初始化失败时不自动登录
                isInitBeforeLogin = false;
            }
        });
    }
    /**
     * 完成账号登录，游戏通知SDK
     */
    public static void loginSDK(final Activity sActivity){
        // Both gates must pass. For example, with init done but isluaend still false, the request
        // is only recorded and waits for the next initSDK call or loginSDK call.
        if (!isInit || !isluaend) {
            Log.d(TAG, "loginSDK =====2222 等待初始化/热更完成");
            isInitBeforeLogin = true;//未初始化或lua热更未完成时记下登录请求，初始化完成后再登录
        }else{
            isInitBeforeLogin = false;
            Log.d(TAG, "loginSDK =====1111");
            TaiBaiSdk.getInstance().getSdk().sdkLogin(mLoginCallback);
        }
    }
    /**
     * Window in which a logout callback counts as the echo of reloginSDK's own logout.
     */
    private static final long SUPPRESS_LOGOUT_WINDOW_MS = 10000L;
    private static boolean mSuppressLogoutPush = false;
    /**
     * Time at which reloginSDK set the suppression flag; compared with the current time in
     * onLogoutSuccess.
     */
    private static long mSuppressLogoutAt = 0;

    /**
     * 完成账号注销，只通知 SDK 登出。
     * 不设置抑制标志，onLogoutSuccess 回调会推送 onLogout/onChangeAccount 给 Lua。
     */
    public static void logoutSDK(final Activity sActivity) {
        Log.d(TAG, "logoutSDK: 通知SDK登出");
        try {
            // Any exception from the SDK logout is logged and swallowed, and the caller gets no
            // signal.
            TaiBaiSdk.getInstance().getSdk().sdkLogout();
        } catch (Exception e) {
            Log.e(TAG, "SDK登出异常", e);
        }
    }
    
    /**
     * 重新登录：通知 SDK 登出，并直接推送 onLogout/onChangeAccount 给 Lua。
     * 同时设置抑制标志，避免 onLogoutSuccess 回调中再次推送。
     */
    public static void reloginSDK(final Activity sActivity){
        Log.d(TAG, "reloginSDK: 通知SDK登出");
        // 游戏主动调用登出，设置抑制标志，避免 onLogoutSuccess 重复推送 onLogout/onChangeAccount
        mSuppressLogoutPush = true;
        mSuppressLogoutAt = System.currentTimeMillis();
        try {
            TaiBaiSdk.getInstance().getSdk().sdkLogout();
        } catch (Exception e) {
            Log.e(TAG, "SDK登出异常", e);
        }
        // Sent even when sdkLogout threw, so Lua always returns to the logged-out state.
        LuaJavaBridge.pushPlatformFunc("onLogout");
        LuaJavaBridge.pushPlatformFunc("onChangeAccount");
    }


    /**
     * 发送道具支付
     */
    public static void payForVcoin(final Activity sActivity,final String goodname,final int price ,final int number,final int shopid,final int vcoin,final int orderid){
        // Without init there is no SDK order; the player sees a toast and nothing is sent to the
        // SDK.
        if (!isInit) {
            Log.e(TAG, "SDK未初始化，无法发起支付");
            YileUtil.showToast(sActivity, "支付失败：SDK尚未初始化完成", Toast.LENGTH_LONG);
            return;
        }
        // 平台透传字段：zoneId|roleId|accountId|shopid
        String extString = mZoneId + "|" + mRoleId + "|" + mAccountId + "|" + shopid;
        // cpOrderId 使用 Lua 侧传入的 orderid
        String cpOrderId = (orderid == 0) ? "0" : (orderid + "");

        // Uses event "5", the same value that submitExtendData sends for subType 5.
        TaiBaiRoleInfo roleInfo = buildRoleInfo("5");

        // Price and product id are the integers from Lua turned into decimal strings; the goods
        // name is used as both product name and description.
        TaiBaiPayInfo payInfo = new TaiBaiPayInfo()
                .setCurrency("CNY")
                .setCpOrderId(cpOrderId)
                .setProductId("" + shopid)
                .setProductName(goodname)
                .setProductDesc(goodname)
                .setProductPrice("" + price)
                .setExtString(extString)
                .setRoleInfo(roleInfo);

        Log.d(TAG,"------------payForVcoin------------orderid:" + orderid + " shopid:" + shopid + " price:" + price + " goodname:" + goodname);
        TaiBaiSdk.getInstance().getSdk().sdkPay(payInfo, new TaiBaiCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // Success only logs; delivery of the goods is not handled here.
                Log.d(TAG, "SDK支付成功回调 cpOrderId:" + orderid);
            }

            @Override
            public void onFail(int code, String msg) {
                Log.e(TAG, "SDK支付失败,code:" + code + ",msg:" + msg);
                // The SDK message is shown to the player as is, after a fixed prefix.
                YileUtil.showToast(sActivity, "支付失败:" + msg, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * 上报加载游戏等
     */
    public static void submitExtendData(final Activity sActivity,final String subtype,final String roleId,final String roleName,
                                        final String roleLevel,final String zoneId,final String zoneName,final String roleGender,
                                        final String roleJob,final String roleVip,final String accountId){
        // 记录当前角色信息，供后续支付透传 roleId/zoneId 使用
        mRoleId   = roleId;
        mRoleName = roleName;
        mRoleLevel = roleLevel;
        mZoneId   = zoneId;
        mZoneName = zoneName;
        mRoleVip = roleVip;
        // These fields are kept until the next call; buildRoleInfo and payForVcoin both read them.
        mAccountId = accountId;

        int st = 0;
        // A null subtype parses as 0. Text that is not numeric, such as "abc", throws and is
        // ignored, so st stays 0 and falls to the default. Whitespace is trimmed, so " 4 " becomes
        // 4 and maps to "3".
        try { st = Integer.parseInt(subtype == null ? "0" : subtype.trim()); } catch (Exception ignore) {}
        // subType -> SDK event 映射：
        //   1 跳过；2 -> "2"；3 -> "1"；4 -> "3"；5 -> "5"；6 -> "4"
        // 其他未知值按 ROLE_ONLINE("1") 上报。
        String event;
        // The role fields above are cached even when subType 1 returns early, so payments made at
        // that stage still carry the role data.
        switch (st) {
            case 2: event = "2";   break;
            case 6: event = "4";   break;
            case 3: event = "1";   break;
            case 4: event = "3";   break;
            case 5: event = "5";   break;
            case 1: {
                // 选服阶段跳过上报
                Log.d(TAG, "选服阶段，跳过角色上报");
                return;
            }
            default:
                Log.w(TAG, "未知的 subType=" + subtype + "，按 ROLE_ONLINE 上报");
                event = "1";
                break;
        }
        Log.d(TAG, "上报角色信息 subType:" + st + " event:" + event
                + " roleId:" + mRoleId + " level:" + mRoleLevel);
        // Each case except subType 1 reaches this one report call.
        TaiBaiSdk.getInstance().getSdk().sdkReportRoleInfo(buildRoleInfo(event));
    }

    /**
     * 依当前缓存的角色信息拼装 TaiBaiRoleInfo。由 submitExtendData / payForVcoin 复用。
     * null 字段替换为空串，等级和 VIP 为空时取 "0"。
     */
    private static TaiBaiRoleInfo buildRoleInfo(String event) {
        // Null or empty fields never reach the SDK; combat number is always "0".
        return new TaiBaiRoleInfo()
                .setEvent(event)
                .setRoleId(safe(mRoleId))
                .setRoleName(safe(mRoleName))
                .setServerId(safe(mZoneId))
                .setServerName(safe(mZoneName))
                .setRoleLevel(safe(mRoleLevel, "0"))
                .setRoleVip(safe(mRoleVip, "0"))
                .setCombatNum("0");
    }

    /**
     * null 或空字符串时返回默认值。
     */
    private static String safe(String v, String def) {
        // Treats the empty string the same as null, so safe("", "0") returns "0".
        return (v == null || v.length() == 0) ? def : v;
    }

    // 防沉迷闪屏：白色背景居中显示图片，3s 或点击后自动关闭
    private static final String FCM_SPLASH_ASSET = "tb_fcm_splash.png";
    private static final String FCM_SPLASH_PREF = "tb_fcm_splash_pref";
    private static final String FCM_SPLASH_KEY_LAST = "last_shown_at";
    private static final long FCM_SPLASH_DURATION = 3000L;
    private static final boolean FCM_SPLASH_ENABLE = true;
    // 距上次显示不足此时间直接跳过本次显示
    private static final long FCM_SPLASH_GUARD_MS = 20000L;
    /**
     * The one overlay currently attached; hideFcmSplash detaches it and resets the field.
     */
    private static android.view.View mFcmSplashView = null;
    /**
     * Limits the splash to one attempt per process, whether it was shown, skipped by the guard or
     * failed to decode.
     */
    private static boolean isFcmSplashShown = false;

    /**
     * Called only after a successful SDK init, from inside the init callback.
     */
    private static void showFcmSplash(final Activity activity) {
        if (activity == null) return;
        if (isFcmSplashShown) {
            Log.d(TAG, "防沉迷闪屏: 本进程已显示过，跳过");
            return;
        }
        // 通过 SharedPreferences 记录的上次显示时间判定，距上次不足 FCM_SPLASH_GUARD_MS 跳过显示；
        // 此处异常按放行处理
        try {
            android.content.SharedPreferences sp = activity.getSharedPreferences(FCM_SPLASH_PREF, Activity.MODE_PRIVATE);
            long lastShownAt = sp.getLong(FCM_SPLASH_KEY_LAST, 0L);
            long now = System.currentTimeMillis();
            // Example: last shown at 100000 ms; now=115000 gives 15000 < 20000, so it is skipped,
            // while now=125000 shows it. A clock that moved back (now < last) always shows it.
            if (lastShownAt > 0L && now >= lastShownAt && now - lastShownAt < FCM_SPLASH_GUARD_MS) {
                Log.d(TAG, "防沉迷闪屏: 距上次显示不足 " + FCM_SPLASH_GUARD_MS + "ms，跳过");
                isFcmSplashShown = true; // 同进程内后续调用也直接跳过
                return;
            }
        } catch (Exception ignore) {
        }
        // Set before the image loads, so a decode failure does not cause a retry later in the same
        // process.
        isFcmSplashShown = true;
        // 防御性预清理：兜底极端情况下的残留
        hideFcmSplash();

        try {
            java.io.InputStream is = activity.getAssets().open(FCM_SPLASH_ASSET);
            android.graphics.Bitmap bmp = android.graphics.BitmapFactory.decodeStream(is);
            // The stream is closed before the null check. If open or decode throws, the outer
            // catch logs the error and cleans up.
            is.close();
            if (bmp == null) {
                Log.e(TAG, "防沉迷闪屏图片解码失败:" + FCM_SPLASH_ASSET);
                return;
            }
            android.widget.FrameLayout fl = new android.widget.FrameLayout(activity);
            // An opaque white background hides the game view behind the letterboxed image.
            fl.setBackgroundColor(0xFFFFFFFF);
            android.widget.ImageView iv = new android.widget.ImageView(activity);
            iv.setImageBitmap(bmp);
            // FIT_CENTER 保留原比例完整显示（不拉伸、不裁切）
            iv.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
            android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
            // 居中显示
            lp.gravity = android.view.Gravity.CENTER;
            fl.addView(iv, lp);
            // addContentView puts the frame over the existing content instead of replacing it.
            activity.addContentView(fl, new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            mFcmSplashView = fl;
            // 写入本次显示时间，异常忽略，不影响已展示的闪屏
            try {
                android.content.SharedPreferences sp = activity.getSharedPreferences(FCM_SPLASH_PREF, Activity.MODE_PRIVATE);
                // The timestamp is written only after the view is attached; apply writes
                // asynchronously.
                sp.edit().putLong(FCM_SPLASH_KEY_LAST, System.currentTimeMillis()).apply();
            } catch (Exception ignore) {
            }
            Log.d(TAG, "防沉迷闪屏: 已显示");

            // A main-looper handler runs the timed dismiss on the UI thread, where removing the
            // view is allowed.
            final android.os.Handler h = new android.os.Handler(android.os.Looper.getMainLooper());
            final Runnable dismiss = new Runnable() {
                @Override
                public void run() {
                    hideFcmSplash();
                }
            };
            // A clickable frame takes taps, so touches on the splash do not reach the game
            // underneath.
            fl.setClickable(true);
            fl.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // Cancels the pending timer before dismissing by hand; hideFcmSplash is a
                    // no-op once the field is null, so a double run does no harm.
                    h.removeCallbacks(dismiss);
                    dismiss.run();
                }
            });
            h.postDelayed(dismiss, FCM_SPLASH_DURATION);
        } catch (Exception e) {
            Log.e(TAG, "显示防沉迷闪屏异常", e);
            hideFcmSplash(); // 发生异常时确保清理残留 View
        }
    }

    private static void hideFcmSplash() {
        // Reads and clears the field first, so repeated or nested calls find null and return
        // early.
        android.view.View splashView = mFcmSplashView;
        mFcmSplashView = null;
        if (splashView == null) return;
        try {
            android.view.ViewParent parent = splashView.getParent();
            // Only detaches when the parent is a ViewGroup; a view that was never attached is
            // simply dropped.
            if (parent instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) parent).removeView(splashView);
            }
        } catch (Exception e) {
            Log.w(TAG, "移除防沉迷闪屏异常", e);
        }
    }

    public static void showAlert(final Activity sActivity,final String msg,final int time){
        // time is passed straight through as the toast duration.
        YileUtil.showToast(sActivity,msg,time);
    }

    public static void showExit(final Activity sActivity,final boolean isingame){
        // Before the SDK is ready, the game's own dialog is used instead of the SDK exit flow.
        if (!isInit) {
            showOwnExitDialog(sActivity);
            return;
        }
        TaiBaiSdk.getInstance().getSdk().sdkExitGame(new TaiBaiExitCallback() {
            @Override
            public void onExitConfirm() {
                mShowExit = false;
                // Finishes the Activity, then kills the process and exits, so nothing runs after a
                // confirm.
                sActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

            @Override
            public void onExitCancel() {
                Log.d(TAG, "玩家选择再玩一会");
            }
        });
    }
    private static void showOwnExitDialog(final Activity sActivity) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(sActivity);
        builder.setTitle("退出游戏");
        builder.setMessage("真的要狠心退出游戏吗？");
        // The positive button only closes the dialog and keeps the game running.
        builder.setPositiveButton("再玩一会", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface d, int w) {
            }
        });
        builder.setNegativeButton("狠心退出", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface d, int w) {
                // This path finishes and exits but does not call killProcess the way the SDK path
                // does.
                mShowExit = false;
                sActivity.finish();
                System.exit(0);
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * 登录成功后上报用户信息
     */
    public static void onLogin(String accountId, String token) {
        // The Activity comes from AppActivity.instance, not from a parameter, so it must be set
        // before any login callback.
        Activity activity= AppActivity.instance;
        try {
            String platformId = activity.getString(R.string.platform_id);
            String center_url = activity.getString(R.string.userlogin_url);
            String link_url;
            // platform_id "888" or "1001" gives center_url + "playerAuthTest"; any other id gives
            // center_url + "playerAuth".
            if (platformId.equals("888")) {
                link_url = center_url + "playerAuthTest";
            }else if (platformId.equals("1001")){
                link_url = center_url + "playerAuthTest";
            }else {
                link_url = center_url + "playerAuth";
            }


            JSONObject json = new JSONObject();
            json.put("deviceOs", Build.VERSION.RELEASE);
            json.put("deviceVender", Build.MANUFACTURER);
            json.put("deviceId", YileUtil.getUUID(activity));
            json.put("deviceType", Build.MODEL);
            json.put("token", token);
            json.put("accountId", accountId);
            json.put("sku", activity.getString(R.string.app_sku));
            // The stored version keys default to "0" when nothing has been saved yet.
            json.put("serverVersion", YileUtil.getStringForKey(activity, "serverVersion", "0"));
            json.put("anncVersion", YileUtil.getStringForKey(activity, "anncVersion", "0"));
            json.put("dist", platformId);
            json.put("versionCode", YileUtil.getVersionCode(activity));
            json.put("version", YileUtil.getVersion(activity));
            json.put("centerurl", activity.getString(R.string.userlogin_url));

            // Example shape: "onLoginZk|{...json...}|https-base/playerAuth". Lua receives the
            // payload and the endpoint in one string.
            String data = "onLoginZk|" + json.toString() + "|" + link_url;
            if (!isPause && ishasFocus) {
                // 前台且有焦点：延迟 1s 推送给 Lua
                loginZKP = "";
                Log.d(TAG,"onLoginZk=====222222222");
                loginZKP_temp = data;
                // Each send gets its own single-thread scheduler; shutdown still lets the one
                // queued task run before the thread ends.
                ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
                worker.schedule(new Runnable() {
                    public void run() {
                        try {
                            LuaJavaBridge.pushPlatformFunc(loginZKP_temp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000, TimeUnit.MILLISECONDS);
                // 已排队的任务仍会执行，执行完后线程退出
                worker.shutdown();
            } else {
                // 后台或无焦点：暂存，待 onResume / onWindowFocusChanged 时再推送
                Log.d(TAG,"onLoginZk=====111111111");
                // The payload is kept until onResume or onWindowFocusChanged finds the Activity
                // resumed and focused.
                loginZKP = data;
            }
        } catch (JSONException e) {
            // Only JSON errors are caught here; in that case nothing is sent or stored.
            e.printStackTrace();
        }

    }
    
    public static void onStart(final Activity sActivity) {
        Log.d(TAG,"onstart=====");
        // Forwarded to the SDK; it has no effect on local state.
        TaiBaiSdk.getInstance().getActivityLifecycle().onStart();
    }
    public static void onRestart(final Activity sActivity) {
        Log.d(TAG,"onRestart=====");
        TaiBaiSdk.getInstance().getActivityLifecycle().onRestart();
    }
    public static void onResume(final Activity sActivity) {
        Log.d(TAG,"onResume=====");
        TaiBaiSdk.getInstance().getActivityLifecycle().onResume();
        // isPause is cleared before the check below, so the stored payload can go out during this
        // resume.
        isPause = false;
        // 有暂存的登录数据且有焦点时，延迟推送给 Lua
        if (loginZKP != null && !"".equals(loginZKP)) {
            // Without focus the payload stays stored; onWindowFocusChanged will send it when focus
            // arrives.
            if (!ishasFocus) {
                Log.d(TAG,"onResume=====ishasFocus is false");
            }
            else {
                loginZKP_temp = loginZKP;
                ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
                worker.schedule(new Runnable() {
                    public void run() {
                        try {
                            LuaJavaBridge.pushPlatformFunc(loginZKP_temp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000, TimeUnit.MILLISECONDS);
                worker.shutdown();
                // Cleared after scheduling so that a later resume or focus event does not send it
                // twice.
                loginZKP = "";
            }
        }
        else {
            Log.d(TAG,"onResume=====loginZKP is null");
        }
    }
    public static void onPause(final Activity sActivity) {
        Log.d(TAG,"onPause=====");
        // Marked paused before forwarding, so onLogin stores rather than sends from this point on.
        isPause = true;
        TaiBaiSdk.getInstance().getActivityLifecycle().onPause();
    }
    public static void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG,"sdk onWindowFocusChanged=====");
        // The focus state is recorded before the check, so a later onResume can decide with the
        // current value.
        ishasFocus = hasFocus;
        // 获得焦点且未暂停时，推送暂存的登录数据
        if (hasFocus && !isPause) {
            if (loginZKP != null && !"".equals(loginZKP)) {
                loginZKP_temp = loginZKP;
                ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
                worker.schedule(new Runnable() {
                    public void run() {
                        try {
                            LuaJavaBridge.pushPlatformFunc(loginZKP_temp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000, TimeUnit.MILLISECONDS);
                worker.shutdown();
                // Cleared once scheduled; onResume and this method each send a stored payload at
                // most once.
                loginZKP = "";
            }
            else {
                Log.d(TAG,"onWindowFocusChanged=====loginZKP is null");
            }
        }
    }
    public static void onDestroy(final Activity sActivity) {
        Log.d(TAG,"onDestroy=====");
        // The splash is detached and the static reference dropped before the SDK is told the
        // Activity is destroyed.
        hideFcmSplash();
        TaiBaiSdk.getInstance().getActivityLifecycle().onDestroy();
    }
    public static void onStop(final Activity sActivity) {
        Log.d(TAG,"onStop=====" + sActivity);
        TaiBaiSdk.getInstance().getActivityLifecycle().onStop();
    }
    // 生命周期转发给 SDK
    public static void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent=====");
        TaiBaiSdk.getInstance().getActivityLifecycle().onNewIntent(intent);
    }

    public static void onActivityResult(final Activity sActivity, int requestCode, int resultCode, Intent intent) {
        Log.d(TAG, "onActivityResult=====");
        TaiBaiSdk.getInstance().getActivityLifecycle().onActivityResult(requestCode, resultCode, intent);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult=====");
        TaiBaiSdk.getInstance().getActivityLifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onSaveInstanceState(Bundle outState) {
        TaiBaiSdk.getInstance().getActivityLifecycle().onSaveInstanceState(outState);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        TaiBaiSdk.getInstance().getActivityLifecycle().onConfigurationChanged(newConfig);
    }

    public static boolean dispatchTouchEvent(MotionEvent ev) {
        TaiBaiSdk.getInstance().getActivityLifecycle().dispatchTouchEvent(ev);
        // Always returns false, whatever the SDK does with the event.
        return false;
    }

    /**
     * null 时返回空字符串。
     */
    private static String safe(String v) {
        // Used for role id, name and server fields, where an empty string is allowed.
        return v == null ? "" : v;
    }
}
