/*
 * Runnable walkthrough under Robolectric. It launches AppActivity, sends all android.util.Log
 * output to stdout, and calls PlatformSDK in the order the Lua layer would. Between steps it
 * prints the splash view count, the latest toast and the exit dialog's text and state. The stubs'
 * Log lines stand for the calls that reach the SDK and Lua.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Toast;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: launches AppActivity in its host here (Robolectric), then plays the
 * Lua layer's part with made-up input and prints the log, the toasts and the dialogs. Not a test:
 * it asserts nothing, and the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaHostExample {
    @Test
    public void run() throws Exception {
        // Must be set before launch so that the SDK init logged during onCreate is printed too.
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // The tests show that a login result is pushed to Lua only while the window has focus.
        controller.windowFocusChanged(true);
        AppActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("== splash views on screen: " + content.getChildCount());
        // Advances the paused main-looper clock by 3 s and runs the tasks due in it, such as the
        // splash removal the tests expect at 3 s. No real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("== splash views after 3 s: " + content.getChildCount());

        PlatformSDK.initToLua(activity);
        // Before isluaend is set, the login is held back without reaching the SDK. The following
        // initSDK then replays it.
        PlatformSDK.loginSDK(activity);
        PlatformSDK.isluaend = true;
        PlatformSDK.initSDK(activity);
        // The onLoginZk push comes later from a background scheduler thread, so real time must
        // pass before it is printed.
        Thread.sleep(1500);

        // The first argument is the subtype that PlatformSDK maps to a role-report event, as
        // PlatformSDKTest checks.
        PlatformSDK.submitExtendData(activity, "3", "10001", "玩家一", "12", "1", "一区", "1", "2", "3", "acc001");
        // By the mapping PlatformSDKTest checks, this is price 6, productId 101 and cpOrderId
        // 20261215. The stub answers every payment as unpaid, so the next printed toast is the
        // failure text.
        PlatformSDK.payForVcoin(activity, "60元宝", 6, 1, 101, 60, 20261215);
        System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        PlatformSDK.showAlert(activity, "欢迎回来", Toast.LENGTH_SHORT);
        System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());

        // The tests show that each of these pushes onLogout then onChangeAccount to Lua, and that
        // relogin also logs out through the SDK.
        PlatformSDK.reloginSDK(activity);
        PlatformSDK.logoutSDK(activity);

        // Once init has completed, the exit request opens the SDK's dialog rather than
        // PlatformSDK's own.
        PlatformSDK.showExit(activity, true);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("== dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()
                + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
                + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]: pressing the cancel button");
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the dismissal posted by the click, so isShowing reflects it.
        ShadowLooper.idleMainLooper();
        System.out.println("== dialog showing: " + dialog.isShowing());
        // Tears down the activity so the pause, stop and destroy forwards reach the SDK.
        controller.pause().stop().destroy();
    }
}
