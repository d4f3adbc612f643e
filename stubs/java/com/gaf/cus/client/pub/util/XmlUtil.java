/*
 * Stand-in for the maker's client library (see ../entity/PubData.java): an object as JSON text.
 */
package com.gaf.cus.client.pub.util;

import com.google.gson.Gson;

public class XmlUtil {
    public static String obj2JSON(Object object) {
        return new Gson().toJson(object);
    }
}
