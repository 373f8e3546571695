package com.elbeto.sdk.union.bridge;

/**
 * The union user: the id and token that the union login server gave for a channel account.
 */
public class UserInfo {
    private final String userId;
    private final String token;

    /**
     * Neither value is checked. A response that lacked them gives empty strings.
     */
    public UserInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
