/*
 * Plain holder of a payment request's strings, which PaymentLauncher.launch passes with the uid to
 * RequestParams.buildOrderParams. Each field is null until set, and nothing here checks a value.
 */
package com.EldaLio.common;

/**
 * A payment the game asks for; the field names are the names the server receives.
 */
public class PaymentInfo {

    /**
     * BillNo, ProductId, ExtraInfo and PartyName have setters only; no getter reads them.
     */
    private String BillNo;
    private String ProductId;
    private String ExtraInfo;
    /**
     * ServerId through Balance and UserCode use the same names as the fields of ExtraDataInfo, so
     * a game can copy one role's values into both.
     */
    private String ServerId;
    private String ServerName;
    private String RoleId;
    private String RoleName;
    private String Level;
    private String Vip;
    private String Currency;
    private String Balance;
    private String PartyName;
    /**
     * UserCode comes from the game like the rest; the uid sent with the order is taken from
     * UserManager instead.
     */
    private String UserCode;

    public void setBillNo(String billNo) {
        BillNo = billNo;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public void setExtraInfo(String extraInfo) {
        ExtraInfo = extraInfo;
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

    public String getRoleId() {
        return RoleId;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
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

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public void setPartyName(String partyName) {
        PartyName = partyName;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }
}
