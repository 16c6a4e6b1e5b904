/* Stand-in for the TaiBai SDK's role report (see TaiBaiSdk): the fields PlatformSDK sets. */
package com.taibai.gamesdk.core.open.entity;

public class TaiBaiRoleInfo {
    private String event, roleId, roleName, serverId, serverName, roleLevel, roleVip, combatNum;

    public TaiBaiRoleInfo setEvent(String v) { event = v; return this; }
    public TaiBaiRoleInfo setRoleId(String v) { roleId = v; return this; }
    public TaiBaiRoleInfo setRoleName(String v) { roleName = v; return this; }
    public TaiBaiRoleInfo setServerId(String v) { serverId = v; return this; }
    public TaiBaiRoleInfo setServerName(String v) { serverName = v; return this; }
    public TaiBaiRoleInfo setRoleLevel(String v) { roleLevel = v; return this; }
    public TaiBaiRoleInfo setRoleVip(String v) { roleVip = v; return this; }
    public TaiBaiRoleInfo setCombatNum(String v) { combatNum = v; return this; }

    @Override
    public String toString() {
        return "RoleInfo{event=" + event + ", roleId=" + roleId + ", roleName=" + roleName + ", serverId=" + serverId
                + ", serverName=" + serverName + ", roleLevel=" + roleLevel + ", roleVip=" + roleVip
                + ", combatNum=" + combatNum + "}";
    }
}
