// Stand-in for the channel host SDK's game-side pay request (not the real SDK).
package com.cs.master.entity.pay;

public class CSMasterCpPayInfo {
    private final String amount;
    private final String zoneId;
    private final String zoneName;
    private final CpUserInfo cpUserInfo;

    public CSMasterCpPayInfo(String amount, String zoneId, String zoneName, CpUserInfo cpUserInfo) {
        this.amount = amount;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.cpUserInfo = cpUserInfo;
    }

    public String getAmount() {
        return amount;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public CpUserInfo getCpUserInfo() {
        return cpUserInfo;
    }

    public static class CpUserInfo {
        private final String roleId;
        private final String roleName;
        private final String gameLevel;
        private final String vipLevel;

        public CpUserInfo(String roleId, String roleName, String gameLevel, String vipLevel) {
            this.roleId = roleId;
            this.roleName = roleName;
            this.gameLevel = gameLevel;
            this.vipLevel = vipLevel;
        }

        public String getRoleId() {
            return roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getGameLevel() {
            return gameLevel;
        }

        public String getVipLevel() {
            return vipLevel;
        }
    }
}
