/*
 * Stand-in for the maker's client library (com.gaf.cus.client.pub), which cannot be had: one reply
 * of the backend, a code ("00" ok) and a map of data.
 */
package com.gaf.cus.client.pub.entity;

import java.util.Map;

public class PubData {
    private final String code;
    private final Map<String, Object> data;

    public PubData(String code, Map<String, Object> data) {
        this.code = code;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
