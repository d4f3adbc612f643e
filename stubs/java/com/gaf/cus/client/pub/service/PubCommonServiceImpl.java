/*
 * Stand-in for the maker's client library (see ../entity/PubData.java): every request is a map,
 * posted as JSON to the backend at Config.SERVER_URL with the signed-in user's id added; the reply
 * is {"code": ..., "data": ...}. An unreachable backend gives null, which callers treat as failure.
 */
package com.gaf.cus.client.pub.service;

import android.os.Handler;
import android.os.Message;

import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.entity.PubDataList;
import com.gaf.cus.client.pub.entity.UserInfo;
import com.gaf.cus.client.pub.util.Config;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PubCommonServiceImpl {

    private final Gson gson = new Gson();

    /** Asynchronous; the reply reaches the handler with arg1 = id and obj = PubData (null on failure). */
    public void loadData(final Map map, final Handler handler, final int id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.arg1 = id;
                msg.obj = loadData(map);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /** Asynchronous; the reply reaches the handler with what = id and obj = PubDataList (null on failure). */
    public void loadDataList(final Map map, final Handler handler, final int id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PubDataList result = null;
                JsonObject reply = post(withUser(map));
                if (reply != null) {
                    JsonElement data = reply.get("data");
                    List<Map<String, String>> rows = data == null || !data.isJsonArray() ? null
                            : gson.<List<Map<String, String>>>fromJson(data, new TypeToken<List<Map<String, String>>>() {}.getType());
                    result = new PubDataList(reply.get("code").getAsString(), rows);
                }
                Message msg = handler.obtainMessage();
                msg.what = id;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /** Synchronous; null when the backend cannot be reached. */
    public PubData loadData(Map map) {
        JsonObject reply = post(withUser(map));
        if (reply == null) return null;
        JsonElement data = reply.get("data");
        Map<String, Object> values = data == null || !data.isJsonObject() ? new HashMap<String, Object>()
                : gson.<Map<String, Object>>fromJson(data, new TypeToken<Map<String, Object>>() {}.getType());
        return new PubData(reply.get("code").getAsString(), values);
    }

    /** Sends one upload request as it is and returns the backend's status code. */
    public String updateInfoAttachment_MD5(String json) {
        Map map = gson.fromJson(json, Map.class);
        JsonObject reply = post(withUser(map));
        if (reply == null) throw new IllegalStateException("backend unreachable");
        return reply.get("code").getAsString();
    }

    @SuppressWarnings("unchecked")
    private Map withUser(Map map) {
        Map request = new HashMap(map);
        UserInfo user = DatabaseHelper.getCurrentUser();
        if (user != null && !request.containsKey("USER_ID")) {
            request.put("USER_ID", user.getUserId());
        }
        return request;
    }

    private JsonObject post(Map request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Config.SERVER_URL + "service").openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(gson.toJson(request).getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != 200) return null;
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            android.util.Log.e("PubCommonServiceImpl", "request failed: " + e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
