/*
 * Plain holder of a role's data as strings, which ExtraDataSubmitter passes with the uid to
 * RequestParams.buildRoleParams. Each field stays null until its setter runs. Nothing here checks
 * or converts a value, so numeric fields such as Level or Balance hold whatever text the game
 * sets.
 */
package com.EldaLio.common;

/**
 * The role data a game submits; the field names are the names the server receives.
 */
public class ExtraDataInfo {

    /**
     * The underscore in Scene_Id is kept in its getter and setter names too.
     */
    private String Scene_Id;
    /**
     * ProcessId and RoleTime have setters but no getters.
     */
    private String ProcessId;
    private String RoleId;
    private String RoleTime;
    private String RoleName;
    /**
     * Level, Balance, Vip and Power are text, so the game formats numbers itself, e.g. "12", not
     * 12.
     */
    private String Level;
    private String ServerId;
    private String ServerName;
    private String Balance;
    private String Vip;
    private String Currency;
    private String Power;
    /**
     * UserCode is set by the game like any other field; nothing here fills it in from the
     * logged-in user.
     */
    private String UserCode;

    public String getScene_Id() {
        return Scene_Id;
    }

    public void setScene_Id(String scene_Id) {
        Scene_Id = scene_Id;
    }

    public void setProcessId(String processId) {
        ProcessId = processId;
    }

    public String getRoleId() {
        return RoleId;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
    }

    public void setRoleTime(String roleTime) {
        RoleTime = roleTime;
    }

    public String getRoleName() {
        return RoleName;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public String getServerId() {
        return ServerId;
    }

    public void setServerId(String serverId) {
        ServerId = serverId;
    }

    public String getServerName() {
        return ServerName;
    }

    public void setServerName(String serverName) {
        ServerName = serverName;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getVip() {
        return Vip;
    }

    public void setVip(String vip) {
        Vip = vip;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getPower() {
        return Power;
    }

    public void setPower(String power) {
        Power = power;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }
}
