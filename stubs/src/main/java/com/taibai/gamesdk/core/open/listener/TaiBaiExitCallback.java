/* Stand-in for the TaiBai SDK's exit dialog callback (see TaiBaiSdk). */
package com.taibai.gamesdk.core.open.listener;

public interface TaiBaiExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
