/*
 * Stand-in for the Xiaomi game SDK (a sign-in and billing service, not rebuilt here).
 */
package com.xiaomi.gamecenter.sdk;

/** The player's role, as the game reports it to the channel. */
public class RoleData {
    private String level;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String zoneId;
    private String zoneName;

    public void setLevel(String level) { this.level = level; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setZoneId(String zoneId) { this.zoneId = zoneId; }
    public void setZoneName(String zoneName) { this.zoneName = zoneName; }

    public String getLevel() { return level; }
    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }
    public String getZoneId() { return zoneId; }
    public String getZoneName() { return zoneName; }
}
