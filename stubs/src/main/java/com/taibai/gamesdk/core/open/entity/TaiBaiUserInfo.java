/* Stand-in for the TaiBai SDK's signed-in user (see TaiBaiSdk). */
package com.taibai.gamesdk.core.open.entity;

public class TaiBaiUserInfo {
    private final String userId;
    private final String token;

    public TaiBaiUserInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() { return userId; }
    public String getToken() { return token; }

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + ", token=" + token + "}";
    }
}
