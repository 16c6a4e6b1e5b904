/*
 * Sends one string to the Lua global onPlatformFunc. The tests show messages such as onLogout or
 * onLoginZk|json|url, with fields split by |.
 */
package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 平台消息推送给 Lua：交给 Lua 侧接收平台消息的全局函数。
 */
public class LuaJavaBridge {
    private static final String LUA_PLATFORM_FUNC = "onPlatformFunc";

    public static void pushPlatformFunc(String msg) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(LUA_PLATFORM_FUNC, msg);
    }
}
