/* Stand-in for the TaiBai SDK's login callback (see TaiBaiSdk). */
package com.taibai.gamesdk.core.open.listener;

public interface TaiBaiLoginCallback<T> {
    void onLoginSuccess(T user);

    void onLoginFail(int code, String msg);

    void onLogoutSuccess();

    void onLogoutFail(int code, String msg);
}
