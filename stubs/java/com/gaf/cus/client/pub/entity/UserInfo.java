/*
 * Stand-in for the maker's client library (see PubData.java): the signed-in user as the backend
 * knows it.
 */
package com.gaf.cus.client.pub.entity;

public class UserInfo {
    private final String userId;
    private final String compId;

    public UserInfo(String userId, String compId) {
        this.userId = userId;
        this.compId = compId;
    }

    public String getUserId() {
        return userId;
    }

    public String getCompId() {
        return compId;
    }
}
