/*
 * Stand-in for the maker's client library (see PubData.java): a reply whose data is a list of rows.
 */
package com.gaf.cus.client.pub.entity;

import java.util.List;
import java.util.Map;

public class PubDataList {
    private final String code;
    private final List<Map<String, String>> data;

    public PubDataList(String code, List<Map<String, String>> data) {
        this.code = code;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public List<Map<String, String>> getData() {
        return data;
    }
}
