package com.sum.wsdk.domain;

/**
 * Stand-in for the channel SDK's order (see WsdkManger). It keeps only what the billing stand-in
 * and the tests read back; the other setters drop their value.
 */
public class PayInfor {
    private double amount;
    private String roleId;
    private String cpOrderID;

    public double getAmount() { return amount; }
    public String getCpOrderID() { return cpOrderID; }
    public String getRoleId() { return roleId; }

    public void setAmount(double amount) { this.amount = amount; }
    public void setServerId(String serverId) { }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setGoodsID(String goodsID) { }
    public void setGoodsName(String goodsName) { }
    public void setCpOrderID(String cpOrderID) { this.cpOrderID = cpOrderID; }
    public void setCount(int count) { }
    public void setGoodsdesc(String goodsdesc) { }
    public void setExtrasParams(String extrasParams) { }
    public void setServerName(String serverName) { }
    public void setRoleName(String roleName) { }
    public void setUserLevel(String userLevel) { }
    public void setVipLevel(String vipLevel) { }
    public void setGameRoleBalance(String gameRoleBalance) { }
    public void setPartyName(String partyName) { }
}

