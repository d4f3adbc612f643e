/*
 * Part of the backend stand-in (see Backend.java): the submitted survey records. A record keeps the
 * answer rows the app sent (DATAS: para1 "A<row+100>_<col>" or "B<child row+100>_<child col>",
 * para2 the answer, para3 the sub-questionnaire or sub-item tag, para4 the sub-item id) and the
 * attachments uploaded for it in chunks.
 */
package backend;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Records {

    /** Where uploaded attachments are kept while the backend runs. */
    static final File FILES = new File(System.getProperty("java.io.tmpdir"), "abfw-backend-files");

    private static Map<String, Object> find(Backend b, String id) {
        for (Map<String, Object> record : b.table("records")) {
            if (Handlers.str(record.get("DC_ID")).equals(id)) return record;
        }
        return null;
    }

    /** Saves a record under the id the app gives (a new one when it gives none); the answers are replaced. */
    static Map<String, Object> save(Backend b, Map<String, Object> request) {
        if (Handlers.user(b, request.get("USER_ID")) == null) return Backend.reply("99", Backend.message("请先登录！"));
        String id = Handlers.str(request.get("KID"));
        if (id.isEmpty()) id = "R" + System.nanoTime();
        Map<String, Object> record = find(b, id);
        if (record == null) {
            record = new LinkedHashMap<>();
            record.put("DC_ID", id);
            record.put("FILES", new ArrayList<>());
            record.put("ADDR", "");
            b.table("records").add(record);
        }
        record.put("WJ_ID", Handlers.str(request.get("WJID")));
        record.put("USER_ID", Handlers.str(request.get("USER_ID")));
        record.put("GROUPROLE", Handlers.str(request.get("GROUPROLE")));
        record.put("QDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        record.put("DATAS", request.get("DATAS") == null ? new ArrayList<>() : request.get("DATAS"));
        record.put("PROBLEM_COUNT", 0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("OID", id);
        return Backend.reply("00", data);
    }

    /** Deletes the user's record; "01" means deleted. */
    static Map<String, Object> delete(Backend b, Map<String, Object> request) {
        Map<String, Object> record = find(b, Handlers.str(request.get("ID")));
        if (record == null || !Handlers.str(record.get("USER_ID")).equals(Handlers.str(request.get("USER_ID")))) {
            return Backend.reply("99", Backend.message("记录不存在！"));
        }
        b.table("records").remove(record);
        return Backend.reply("01", new LinkedHashMap<String, Object>());
    }

    /** The user's records, newest first; with problems only, those a reviewer found problems in. */
    static Map<String, Object> list(Backend b, Map<String, Object> request, boolean problemsOnly) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> record : b.table("records")) {
            if (!Handlers.str(record.get("USER_ID")).equals(Handlers.str(request.get("USER_ID")))) continue;
            int problems = ((Number) record.get("PROBLEM_COUNT")).intValue();
            if (problemsOnly && problems == 0) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("DC_ID", record.get("DC_ID"));
            row.put("WJ_ID", record.get("WJ_ID"));
            row.put("QNAME", name(b, Handlers.str(record.get("WJ_ID"))));
            row.put("QDATE", record.get("QDATE"));
            row.put("UPDATE_FLAG", "0");
            row.put("INVESTIGATOR_TYPE", Integer.parseInt(Handlers.str(record.get("GROUPROLE")).isEmpty() ? "1" : Handlers.str(record.get("GROUPROLE"))));
            if (problemsOnly) {
                row.put("ADDR", record.get("ADDR"));
                row.put("PROBLEM_COUNT", problems);
            }
            list.add(0, row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("LIST", list);
        return Backend.reply("00", data);
    }

    static Map<String, Object> count(Backend b, Map<String, Object> request) {
        int count = 0;
        for (Map<String, Object> record : b.table("records")) {
            if (Handlers.str(record.get("USER_ID")).equals(Handlers.str(request.get("USER_ID")))) count++;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("QCOUNT", count);
        return Backend.reply("00", data);
    }

    /** A record's answers and attachments as the edit screen reads them. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> info(Backend b, String id) {
        Map<String, Object> record = find(b, id);
        if (record == null) return Backend.reply("01", Backend.message("记录不存在！"));
        String wj = Handlers.str(record.get("WJ_ID"));
        List<Map<String, Object>> rows = (List<Map<String, Object>>) record.get("DATAS");
        List<Map<String, Object>> answers = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            String key = Handlers.str(row.get("para1"));
            int r = Integer.parseInt(key.substring(1, key.indexOf('_'))) - 100;
            int c = Integer.parseInt(key.substring(key.indexOf('_') + 1));
            Map<String, Object> answer = new LinkedHashMap<>();
            if (key.startsWith("A")) {
                answer.put("answer_type", "A");
                answer.put("answer", Handlers.str(row.get("para2")));
                answer.put("QROW", r);
                answer.put("COL", c);
                answer.put("TI_TAG", tag(b, wj, r));
                answer.put("CHILD_WJ_ID", Handlers.str(row.get("para3")));
            } else {
                Map<String, Object> parent = null;
                for (Map<String, Object> other : rows) {
                    if (Handlers.str(other.get("para1")).startsWith("A")
                            && Handlers.str(other.get("para2")).equals(Handlers.str(row.get("para3")))) parent = other;
                }
                if (parent == null) continue;
                String parentKey = Handlers.str(parent.get("para1"));
                int pr = Integer.parseInt(parentKey.substring(1, parentKey.indexOf('_'))) - 100;
                String child = Handlers.str(parent.get("para3"));
                answer.put("answer_type", "B");
                answer.put("QROW", pr);
                answer.put("COL", Integer.parseInt(parentKey.substring(parentKey.indexOf('_') + 1)));
                answer.put("TI_TAG", tag(b, wj, pr));
                answer.put("CHILD_WJ_ID", child);
                answer.put("CHILD_ROW", r);
                answer.put("CHILD_COL", c);
                answer.put("CHILD_TI_TAG", tag(b, child, r));
                answer.put("CHILD_ANSWER", Handlers.str(row.get("para2")));
                answer.put("TAG_ID", Handlers.str(row.get("para3")));
                answer.put("CUR_ID", Handlers.str(row.get("para4")));
            }
            answers.add(answer);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("DATA_LIST", answers);
        data.put("FILE_LIST", record.get("FILES"));
        return Backend.reply("00", data);
    }

    /**
     * One chunk of an attachment, written at its offset. The last chunk is checked against the
     * whole file's MD5: "00" and the file joins the record, or "04" to send the file again;
     * "03" acknowledges any other chunk, "99" a chunk for no record.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> upload(Backend b, Map<String, Object> request) {
        String recordId = Handlers.str(request.get("QUPINFO_ID"));
        Map<String, Object> record = find(b, recordId);
        if (record == null && request.containsKey("QUPINFO_ID")) return Backend.reply("99", Backend.message("记录不存在！"));
        String name = new File(Handlers.str(request.get("FileName"))).getName();
        File file = new File(new File(FILES, record == null ? "attachment" : recordId), name);
        try {
            file.getParentFile().mkdirs();
            byte[] chunk = Base64.getDecoder().decode(Handlers.str(request.get("VEDIO")));
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.seek(Long.parseLong(Handlers.str(request.get("start"))));
                out.write(chunk);
            }
            if (!"1".equals(Handlers.str(request.get("islast")))) return Backend.reply("03", null);
            String md5 = DigestUtils.md5Hex(Files.readAllBytes(file.toPath()));
            if (!md5.equalsIgnoreCase(Handlers.str(request.get("MD5Str")))) {
                file.delete();
                return Backend.reply("04", null);
            }
        } catch (Exception e) {
            return Backend.reply("99", Backend.message(e.toString()));
        }
        if (record != null) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("FROM_TYPE", Handlers.str(request.get("QFROM_TYPE")));
            row.put("FILE_TYPE", Handlers.str(request.get("ext")));
            row.put("PATH", recordId + "/" + name);
            row.put("WJ_ID", Handlers.str(request.get("QWJ_ID")));
            row.put("TI_TAG", Handlers.str(request.get("QTI_TAG")));
            row.put("TIMES", Handlers.str(request.get("TIMES")));
            row.put("CUR_ID", Handlers.str(request.get("QCUR_ID")));
            row.put("TAG_ID", Handlers.str(request.get("QTAG_ID")));
            ((List<Object>) record.get("FILES")).add(row);
        }
        return Backend.reply("00", null);
    }

    private static String name(Backend b, String wj) {
        for (Map<String, Object> row : b.table("dc_wj")) {
            if (Handlers.str(row.get("Q_ID")).equals(wj)) return Handlers.str(row.get("WJ_NAME"));
        }
        return wj;
    }

    private static String tag(Backend b, String wj, int row) {
        for (Map<String, Object> question : b.table("dc_wjwt")) {
            if (Handlers.str(question.get("WJ_ID")).equals(wj) && ((Number) question.get("QROW")).intValue() == row) {
                return Handlers.str(question.get("TI_TAG"));
            }
        }
        return "";
    }
}
