/*
 * Part of the backend stand-in (see Backend.java): the answer to each sqlKey the app sends.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Handlers {

    private static final String[] WJ_TABLES = {"dc_wj", "dc_wjwt", "dc_wjwt_xx", "dc_wj_config",
            "dc_wj_lggx", "dc_wj_cul", "dc_wj_valid"};

    static Map<String, Object> answer(Backend b, Map<String, Object> request) {
        String key = String.valueOf(request.get("sqlKey"));
        switch (key) {
            case "ANDROID_CUSTOM_VERSION_CLIENT.USER_LOGIN":
                return login(b, request);
            case "ANDROID_CUSTOM_VERSION_CLIENT.GET_AREA_LIST":
                return areaList(b, str(request.get("QPARNET_ID")));
            case "ANDROID_CUSTOM_VERSION_CLIENT.GET_WJ_DATA":
                return wjData(b, request);
            case "ANDROID_CUSTOM_VERSION_CLIENT.GET_AREA_DATA":
                return areaData(b, str(request.get("QAREA_CODE")));
            case "ANDROID_CUSTOM_VERSION_CLIENT.GET_FAMILY_DATA":
                return familyData(b, str(request.get("QAREA_CODE")));
            case "sql_get_query_date_client":
                return Backend.reply("00", b.table("dates"));
            case "DC_PKS2.SAVE_DC":
                return Records.save(b, request);
            case "DC_PKS2.DC_DEL":
                return Records.delete(b, request);
            case "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_QUESTIONNAIRE_INFO":
                return Records.info(b, str(request.get("QDC_ID")));
            case "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_DC_LIST":
                return Records.list(b, request, false);
            case "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_PROBLEM_DC_LIST":
                return Records.list(b, request, true);
            case "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_DC_COUNT":
                return Records.count(b, request);
            case "ANDROID_CUSTOM_VERSION_CLIENT.INSERT_WJ_FILE":
            case "sql_upload_picorvideo_client_new":
                return Records.upload(b, request);
            case "ANDROID_CUSTOM_VERSION_CLIENT.UPDATE_USERINFO_NEW":
                return updateUser(b, request);
            case "ANDROID_CUSTOM_VERSION_CLIENT.UPDATE_PASSWORD":
                return updatePassword(b, request);
            case "ANDROID_CUSTOM_VERSION_CLIENT.INSERT_FEEDBACK":
                return feedback(b, request);
            case "sql_custom_version_detection_client":
                return version(b, request);
            default:
                return Backend.reply("99", Backend.message("未知的请求：" + key));
        }
    }

    static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    static Map<String, Object> user(Backend b, Object userId) {
        for (Map<String, Object> user : b.table("users")) {
            if (str(user.get("USER_ID")).equals(str(userId))) return user;
        }
        return null;
    }

    private static Map<String, Object> login(Backend b, Map<String, Object> request) {
        for (Map<String, Object> user : b.table("users")) {
            if (str(user.get("LOGIN")).equals(str(request.get("QUSER_NAME")))
                    && str(user.get("PASSWORD")).equals(str(request.get("QPASSWORD")))) {
                Map<String, Object> data = new LinkedHashMap<>(user);
                data.remove("PASSWORD");
                return Backend.reply("00", data);
            }
        }
        return Backend.reply("99", Backend.message("用户名或密码错误！"));
    }

    private static Map<String, Object> areaList(Backend b, String parent) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> area : b.table("areas")) {
            if (str(area.get("PARENT_CODE")).equals(parent)) list.add(area);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("LIST", list);
        return Backend.reply("00", data);
    }

    /** The questionnaire tables, refused once the user's period of use has passed. */
    private static Map<String, Object> wjData(Backend b, Map<String, Object> request) {
        Map<String, Object> user = user(b, request.get("USER_ID"));
        if (user == null) return Backend.reply("99", Backend.message("请先登录！"));
        if (now().compareTo(str(user.get("PERIOD"))) >= 0) {
            return Backend.reply("99", Backend.message("账号已过使用期限，不能同步问卷！"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (String table : WJ_TABLES) data.put(table, b.table(table));
        return Backend.reply("00", data);
    }

    /** The user's city with its parents and every area below it; each area also carries its parent's name. */
    private static Map<String, Object> areaData(Backend b, String city) {
        Map<String, String> names = new LinkedHashMap<>();
        Map<String, String> parents = new LinkedHashMap<>();
        for (Map<String, Object> area : b.table("areas")) {
            names.put(str(area.get("AREA_CODE")), str(area.get("AREA_NAME")));
            parents.put(str(area.get("AREA_CODE")), str(area.get("PARENT_CODE")));
        }
        List<String> above = new ArrayList<>();
        for (String c = parents.get(city); c != null && !c.isEmpty(); c = parents.get(c)) above.add(c);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> area : b.table("areas")) {
            String code = str(area.get("AREA_CODE"));
            if (code.startsWith(city) || above.contains(code)) {
                Map<String, Object> row = new LinkedHashMap<>(area);
                String parentName = names.get(str(area.get("PARENT_CODE")));
                row.put("P_AREA_NAME", parentName == null ? "" : parentName);
                list.add(row);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("LIST", list);
        return Backend.reply("00", data);
    }

    /** New user name and phone; a phone already used by another user is refused with QCODE "1". */
    private static Map<String, Object> updateUser(Backend b, Map<String, Object> request) {
        Map<String, Object> user = user(b, request.get("USER_ID"));
        if (user == null) return Backend.reply("99", Backend.message("请先登录！"));
        Map<String, Object> data = new LinkedHashMap<>();
        for (Map<String, Object> other : b.table("users")) {
            if (other != user && str(other.get("TERMINAL_CODE")).equals(str(request.get("QTERMINAL_CODE")))) {
                data.put("QCODE", "1");
                return Backend.reply("00", data);
            }
        }
        user.put("USER_NAME", str(request.get("QUSER_NAME")));
        user.put("TERMINAL_CODE", str(request.get("QTERMINAL_CODE")));
        data.put("QCODE", "0");
        return Backend.reply("00", data);
    }

    private static Map<String, Object> updatePassword(Backend b, Map<String, Object> request) {
        Map<String, Object> user = user(b, request.get("USER_ID"));
        if (user == null) return Backend.reply("99", Backend.message("请先登录！"));
        if (!str(user.get("PASSWORD")).equals(str(request.get("QOLD_PASSWORD")))) {
            return Backend.reply("99", Backend.message("原密码错误！"));
        }
        user.put("PASSWORD", str(request.get("QNEW_PASSWORD")));
        return Backend.reply("00", new LinkedHashMap<String, Object>());
    }

    private static Map<String, Object> feedback(Backend b, Map<String, Object> request) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("USER_ID", str(request.get("USER_ID")));
        row.put("CONTENT", str(request.get("QCONTENT")));
        row.put("DATE", now());
        b.table("feedback").add(row);
        return Backend.reply("00", new LinkedHashMap<String, Object>());
    }

    /** The app's version check: QCODE "00" when its version code is the latest, else where to download. */
    private static Map<String, Object> version(Backend b, Map<String, Object> request) {
        @SuppressWarnings("unchecked")
        Map<String, Object> latest = (Map<String, Object>) b.data.get("version");
        String local = str(request.get("locversioncode")).replaceAll("\\D", "");
        Map<String, Object> row = new LinkedHashMap<>();
        if (!local.isEmpty() && Long.parseLong(local) >= ((Number) latest.get("VERSION_CODE")).longValue()) {
            row.put("QCODE", "00");
        } else {
            row.put("QCODE", "01");
            row.put("QFILEPATH", latest.get("FILEPATH"));
            row.put("QVERSIONDESC", latest.get("DESC"));
        }
        List<Object> list = new ArrayList<>();
        list.add(row);
        return Backend.reply("00", list);
    }

    /** The households of an area and their members. */
    private static Map<String, Object> familyData(Backend b, String area) {
        List<Map<String, Object>> families = new ArrayList<>();
        List<Map<String, Object>> members = new ArrayList<>();
        for (Map<String, Object> family : b.table("families")) {
            if (area.isEmpty() || !str(family.get("AAD001")).startsWith(area)) continue;
            families.add(family);
            for (Map<String, Object> member : b.table("members")) {
                if (str(member.get("AAA001")).equals(str(family.get("AAA001")))) members.add(member);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("FAMILY", families);
        data.put("MEMBERS", members);
        return Backend.reply("00", data);
    }
}
