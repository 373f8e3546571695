/*
 * Both getters return null until the matching setter has been called.
 */
package com.sum.wsdk.domain;

/**
 * Stand-in for the channel SDK's role report (see WsdkManger). It keeps only what the tests read
 * back; the other setters drop their value.
 */
public class RoleInfo {
    private String roleId;
    private String profession;

    public String getRoleId() { return roleId; }
    public String getProfession() { return profession; }

    public void setServerId(String serverId) { }
    public void setServerName(String serverName) { }
    public void setRoleName(String roleName) { }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleLevel(String roleLevel) { }
    public void setRoleCreateTime(String roleCreateTime) { }
    public void setProfession(String profession) { this.profession = profession; }
    public void setProfessionId(String professionId) { }
    public void setGameRoleGender(String gameRoleGender) { }
    public void setGameRolePower(String gameRolePower) { }
    public void setVipLevel(String vipLevel) { }
    public void setGameRoleBalance(String gameRoleBalance) { }
    public void setPartyName(String partyName) { }
    public void setPartyId(String partyId) { }
    public void setPartyRoleName(String partyRoleName) { }
    public void setPartyRoleId(String partyRoleId) { }
    public void setFriendlist(String friendlist) { }
}

