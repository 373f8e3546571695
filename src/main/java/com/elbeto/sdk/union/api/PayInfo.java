/*
 * Holds one payment request as immutable fields set once in the constructor. JzUnionSDK.pay hands
 * it unchanged to the plugin, which reads it through the getters.
 */
package com.elbeto.sdk.union.api;

/**
 * A payment as the game asks for it: the server pay data JSON that the game's server made
 * (money, attach, extrasParams), the product and the paying role.
 */
public class PayInfo {
    /**
     * The server pay data is a JSON string. The tests expect the plugin to take the order amount
     * from its money and the CP order id from its attach, and to fail the payment when the string
     * is empty.
     */
    private final String serverPayData;
    private final String productId;
    private final String productName;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String serverId;
    private final String serverName;

    /**
     * No argument is checked, so any field may be null; the tests pass null for the product and
     * the role names.
     */
    public PayInfo(String serverPayData, String productId, String productName, String roleId,
                   String roleName, String roleLevel, String serverId, String serverName) {
        this.serverPayData = serverPayData;
        this.productId = productId;
        this.productName = productName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getServerPayData() {
        return serverPayData;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
