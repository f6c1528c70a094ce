// Stand-in for the channel host SDK's submitted role info (not the real SDK).
package com.cs.master.entity.user;

public class CSMasterPlatformSubUserInfo {
    private final String roleId;
    private final long roleCTime;
    private final String roleName;
    private final String gameLevel;
    private final String zoneId;
    private final String zoneName;
    private final String vipLevel;
    private final long power;

    public CSMasterPlatformSubUserInfo(String roleId, long roleCTime, String roleName, String gameLevel,
            String zoneId, String zoneName, String vipLevel, long power) {
        this.roleId = roleId;
        this.roleCTime = roleCTime;
        this.roleName = roleName;
        this.gameLevel = gameLevel;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.vipLevel = vipLevel;
        this.power = power;
    }

    public String getRoleId() {
        return roleId;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public long getPower() {
        return power;
    }
}
