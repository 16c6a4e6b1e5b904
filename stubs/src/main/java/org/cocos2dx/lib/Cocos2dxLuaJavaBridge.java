/*
 * Stand-in for the cocos2d-x engine's Java-to-Lua call (the engine and its Lua scripts are not
 * part of this project): it logs each call exactly as the Lua global function would receive it.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        // Logs, returns 0; cocos2d-x runs that Lua global.
        Log.i(TAG, luaFunctionName + "(" + value + ")");
        return 0;
    }
}
