/*
 * Android entry activity for the Lua game. onCreate records the activity in the static instance
 * field and starts PlatformSDK initialisation. Every later callback runs the Activity superclass
 * first and then the PlatformSDK static method of the same name, so the SDK sees each event only
 * after Android has handled it. The one exception is touch events, which reach the SDK before
 * normal dispatch.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * 游戏主 Activity：初始化 SDK，并把生命周期转发给 PlatformSDK。
 */
public class AppActivity extends Activity {
    /**
     * Set on every onCreate and never cleared here. After onDestroy it still refers to the last
     * created activity until another onCreate replaces it.
     */
    public static AppActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initSDK runs, so AppActivity.instance already holds this activity while
        // initialisation is in progress.
        instance = this;
        PlatformSDK.initSDK(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlatformSDK.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformSDK.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformSDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tests expect the splash view to be gone once this forward has run.
        PlatformSDK.onDestroy(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The tests show that a pending login result reaches Lua only after focus is reported as
        // true through this forward.
        PlatformSDK.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike most forwards, this one also passes the activity, because the SDK lifecycle call
        // is reached through PlatformSDK with it.
        PlatformSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PlatformSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PlatformSDK.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlatformSDK.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The SDK only observes the event; its result is ignored, so the return value is always
        // whatever the normal dispatch gives.
        PlatformSDK.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
