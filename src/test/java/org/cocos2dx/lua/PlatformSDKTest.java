/*
 * Robolectric tests of PlatformSDK driven through a real AppActivity. The stub SDK logs each call
 * under TaiBaiSdk and the stub Lua bridge logs each push under Cocos2dxLuaJavaBridge, so the tests
 * read ShadowLog to see what reached each side and in what order. The splash timing uses the
 * paused main-looper clock. The delayed login push needs real sleeps, after which the scheduler
 * thread count must be back at its baseline.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlatformSDKTest {
    /**
     * Set only by launch; tests that build the activity themselves leave it null.
     */
    private ActivityController<AppActivity> controller;

    /** PlatformSDK's state is static and outlives a test: each test starts from a new process's state. */
    @Before
    public void freshProcessState() {
        // Names must match PlatformSDK's private static fields exactly. After a rename, setStatic
        // throws AssertionError and every test fails in this method.
        for (String name : new String[] {"isInit", "isIniting", "isInitBeforeLogin", "ishasFocus", "isPause",
                "isFcmSplashShown", "mSuppressLogoutPush"}) {
            setStatic(name, false);
        }
        // Reset to an empty string rather than null.
        setStatic("loginZKP", "");
        PlatformSDK.isluaend = false;
    }

    private static void setStatic(String name, Object value) {
        try {
            Field f = PlatformSDK.class.getDeclaredField(name);
            f.setAccessible(true);
            // The target is null because the fields are static. A value of the wrong type throws
            // IllegalArgumentException, which is not caught here and fails the test directly.
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private AppActivity launch() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Focus is given explicitly, because login pushes are held until the window has focus.
        controller.windowFocusChanged(true);
        return controller.get();
    }

    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /** What the Lua layer received, in order. */
    private static List<String> lua() {
        List<String> out = new ArrayList<>();
        for (String msg : logs("Cocos2dxLuaJavaBridge")) {
            // Strips the stub's wrapper, for example "onPlatformFunc(onLogout)" becomes
            // "onLogout".
            out.add(msg.substring("onPlatformFunc(".length(), msg.length() - 1));
        }
        return out;
    }

    private static List<String> sdk(String call) {
        List<String> out = new ArrayList<>();
        for (String msg : logs("TaiBaiSdk")) {
            // A prefix match, so a call name that begins another call name would count both.
            if (msg.startsWith(call)) out.add(msg);
        }
        return out;
    }

    private static int splashViews(Activity a) {
        return ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount();
    }

    /** Live scheduler threads that wait for a delayed task; a finished push leaves none behind. */
    private static long schedulerThreads() {
        // Counts threads parked in a ScheduledThreadPoolExecutor queue. Callers compare the count
        // with a baseline taken before the push.
        return Thread.getAllStackTraces().values().stream()
                .filter(stack -> Arrays.toString(stack).contains("DelayedWorkQueue.take")).count();
    }

    private static void idle(long seconds) {
        // Only runs main-looper tasks that come due within that span; background threads are not
        // advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void startInitialisesSdkAndShowsSplashForThreeSeconds() {
        AppActivity a = launch();
        assertEquals(a, AppActivity.instance);
        assertEquals(1, sdk("sdkInit").size());
        assertEquals(1, splashViews(a));
        // At 2 s the splash is still up; one more second removes it.
        idle(2);
        assertEquals(1, splashViews(a));
        idle(1);
        assertEquals(0, splashViews(a));
    }

    @Test
    public void splashLeavesOnTap() {
        AppActivity a = launch();
        ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(0, splashViews(a));
    }

    @Test
    public void onDestroyRemovesSplash() {
        AppActivity a = launch();
        controller.pause().stop().destroy();
        assertEquals(0, splashViews(a));
    }

    @Test
    public void splashIsNotShownAgainWithin20Seconds() {
        // A splash shown 5000 ms ago is inside the 20 s window, so launch adds no view.
        RuntimeEnvironment.getApplication().getSharedPreferences("tb_fcm_splash_pref", Activity.MODE_PRIVATE).edit()
                .putLong("last_shown_at", System.currentTimeMillis() - 5000).commit();
        assertEquals(0, splashViews(launch()));
    }

    @Test
    public void initToLuaPushesTheDeviceAndPlatformFields() {
        AppActivity a = launch();
        PlatformSDK.initToLua(a);
        // Two calls give two identical pushes; nothing is deduplicated. Each push has ten fields
        // split by |.
        PlatformSDK.initToLua(a);
        String uuid = YileUtil.getUUID(a);
        String expected = "onInit|taibai|146|wsdk|" + Build.VERSION.RELEASE + "|" + Build.MANUFACTURER + "|" + uuid
                + "|" + Build.MODEL + "|http://localhost:8080/center/|true";
        assertEquals(List.of(expected, expected), lua());
    }

    @Test
    public void loginWaitsForLuaEndAndIsReplayedByNextInitSDK() throws Exception {
        AppActivity a = launch();
        // Baseline taken before any login push is scheduled.
        long threads = schedulerThreads();
        // Stored in the UserDefault file the way Lua would, so the test can check that it reaches
        // the login JSON.
        a.getSharedPreferences("Cocos2dxPrefsFile", Activity.MODE_PRIVATE).edit().putString("serverVersion", "12").commit();
        PlatformSDK.loginSDK(a);
        // With isluaend still false, the login is held and the SDK sees nothing.
        assertEquals(0, sdk("sdkLogin").size());
        PlatformSDK.isluaend = true;
        PlatformSDK.initSDK(a);
        assertEquals(1, sdk("sdkInit").size());
        assertEquals(1, sdk("sdkLogin").size());
        // The push is delayed rather than sent inside initSDK.
        assertTrue(lua().isEmpty());
        Thread.sleep(2000);
        // The scheduler thread used for the push is gone again.
        assertEquals(threads, schedulerThreads());

        assertEquals(1, lua().size());
        // The message is onLoginZk|json|url, so split gives three parts.
        String[] parts = lua().get(0).split("\\|");
        assertEquals("onLoginZk", parts[0]);
        assertEquals("http://localhost:8080/center/playerAuth", parts[2]);
        JSONObject json = new JSONObject(parts[1]);
        assertEquals(YileUtil.getUUID(a), json.getString("deviceId"));
        assertEquals("12", json.getString("serverVersion"));
        // anncVersion was never stored, so it defaults to "0".
        assertEquals("0", json.getString("anncVersion"));
        // versionCode 1 and version 1.0.0 come from the test package's manifest as read through
        // YileUtil.
        assertEquals(1, json.getInt("versionCode"));
        assertEquals("1.0.0", json.getString("version"));
        assertEquals("146", json.getString("dist"));
        // The JSON token must equal the token the SDK returned for this login.
        assertTrue(sdk("sdkLogin").get(0).contains("token=" + json.getString("token")));
    }

    @Test
    public void loginAskedBeforeInitIsReplayedAndKeptUntilFocus() throws Exception {
        PlatformSDK.isluaend = true;
        // A null activity is accepted before any activity exists; the initSDK in onCreate then
        // replays the login.
        PlatformSDK.loginSDK(null);
        AppActivity a = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals(1, sdk("sdkLogin").size());
        Thread.sleep(2000);
        // Without focus, nothing reaches Lua even after 2 s.
        assertTrue(lua().isEmpty());
        long threads = schedulerThreads();
        a.onWindowFocusChanged(true);
        Thread.sleep(2000);
        assertEquals(threads, schedulerThreads());
        assertEquals(1, lua().size());
        assertTrue(lua().get(0).startsWith("onLoginZk|"));
    }

    @Test
    public void loginWhilePausedIsDeliveredOnceOnResume() throws Exception {
        launch();
        PlatformSDK.isluaend = true;
        // Pausing before the login holds its push. Resuming and focus then deliver it exactly
        // once.
        controller.pause();
        PlatformSDK.loginSDK(controller.get());
        Thread.sleep(2000);
        assertTrue(lua().isEmpty());
        long threads = schedulerThreads();
        controller.resume();
        controller.windowFocusChanged(true);
        Thread.sleep(2000);
        assertEquals(threads, schedulerThreads());
        assertEquals(1, lua().size());
        assertTrue(lua().get(0).startsWith("onLoginZk|"));
    }

    @Test
    public void logoutPushesThroughCallbackAndReloginPushesOnce() {
        AppActivity a = launch();
        // Keeps the login's own push from appearing, so only the logout pushes are counted.
        controller.windowFocusChanged(false); // the login's own push stays pending
        PlatformSDK.isluaend = true;
        PlatformSDK.loginSDK(a);
        PlatformSDK.logoutSDK(a);
        // The stub's sdkLogout calls the stored login callback, which pushes both messages.
        assertEquals(List.of("onLogout", "onChangeAccount"), lua());
        PlatformSDK.reloginSDK(a);
        assertEquals(List.of("onLogout", "onChangeAccount", "onLogout", "onChangeAccount"), lua());
        // Relogin also calls the SDK's logout, giving two sdkLogout lines in total.
        assertEquals(2, sdk("sdkLogout").size());
    }

    @Test
    public void payBeforeInitIsRefused() {
        AppActivity a = launch();
        // launch sets isInit through the stub's immediate init success, so it is cleared here to
        // simulate an unfinished init.
        setStatic("isInit", false);
        PlatformSDK.payForVcoin(a, "gem", 6, 1, 7, 60, 99);
        assertEquals(0, sdk("sdkPay").size());
        assertEquals("支付失败：SDK尚未初始化完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payCarriesRoleAndShowsTheUnpaidAnswer() {
        AppActivity a = launch();
        PlatformSDK.submitExtendData(a, "2", "r1", "hero", "", "z1", "zone", "1", "2", "", "acc");
        PlatformSDK.payForVcoin(a, "gem", 6, 1, 7, 60, 99);
        String pay = sdk("sdkPay").get(0);
        // extString is serverId|roleId|account|productId, here z1|r1|acc|7.
        assertTrue(pay, pay.contains("cpOrderId=99, productId=7, productName=gem, productDesc=gem, productPrice=6, extString=z1|r1|acc|7"));
        // A pay carries role event 5, and both roleLevel and roleVip come out as 0 with these
        // arguments.
        assertTrue(pay, pay.contains("roleInfo=RoleInfo{event=5, roleId=r1, roleName=hero, serverId=z1, serverName=zone, roleLevel=0, roleVip=0"));
        // The prefix uses an ASCII colon, unlike the full-width colon in the refusal toast; the
        // exact text is compared.
        assertEquals("支付失败:stand-in: not paid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitExtendDataMapsSubtypesToEvents() {
        AppActivity a = launch();
        // Seven subtypes give only six reports, so one of them sends nothing. The rest map, in
        // order, to events 2, 1, 3, 5, 4, 1.
        String[] subtypes = {"1", "2", "3", " 4 ", "5", "6", "x"};
        for (String subtype : subtypes) {
            PlatformSDK.submitExtendData(a, subtype, "r", "n", "9", "z", "zn", "1", "2", "3", "acc");
        }
        List<String> events = new ArrayList<>();
        for (String report : sdk("sdkReportRoleInfo")) {
            // For example, "sdkReportRoleInfo RoleInfo{event=2, ..." gives "2", which relies on
            // event being the first field.
            events.add(report.substring(report.indexOf("event=") + 6, report.indexOf(',')));
        }
        assertEquals(List.of("2", "1", "3", "5", "4", "1"), events);
    }

    @Test
    public void showAlertShowsAToast() {
        PlatformSDK.showAlert(launch(), "hello", Toast.LENGTH_SHORT);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showExitUsesOwnDialogBeforeInitAndSdkDialogAfter() {
        AppActivity a = launch();
        // Before init, PlatformSDK shows its own dialog. Confirming closes it without calling
        // sdkExitGame.
        setStatic("isInit", false);
        PlatformSDK.showExit(a, true);
        AlertDialog own = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("退出游戏", shadowOf(own).getTitle());
        own.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(own.isShowing());
        assertEquals(0, sdk("sdkExitGame").size());

        setStatic("isInit", true);
        PlatformSDK.showExit(a, true);
        AlertDialog sdkDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(1, sdk("sdkExitGame").size());
        // Cancelling the SDK dialog keeps the activity running and logs the "play a bit more" line
        // under its own tag.
        sdkDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(a.isFinishing());
        assertTrue(logs("tiangang_zq_yt_xbws").contains("玩家选择再玩一会"));
    }

    @Test
    public void lifecycleReachesTheSdk() {
        AppActivity a = launch();
        // The restart path is the only way to drive onRestart.
        controller.pause().stop().restart().start().resume();
        controller.newIntent(new Intent());
        a.onActivityResult(1, Activity.RESULT_OK, null);
        a.onRequestPermissionsResult(1, new String[0], new int[0]);
        a.onSaveInstanceState(new Bundle());
        a.onConfigurationChanged(new Configuration(a.getResources().getConfiguration()));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        controller.pause().stop().destroy();
        for (String call : new String[] {"onStart", "onRestart", "onResume", "onPause", "onStop", "onDestroy",
                "onNewIntent", "onActivityResult", "onRequestPermissionsResult", "onSaveInstanceState",
                "onConfigurationChanged", "dispatchTouchEvent"}) {
            // Each forward is checked by its stub log prefix "lifecycle " plus the method name.
            assertFalse(call, sdk("lifecycle " + call).isEmpty());
        }
    }
}
