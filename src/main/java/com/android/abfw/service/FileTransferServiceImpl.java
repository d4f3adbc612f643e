/*
 * Builds a JSON upload request around one byte chunk of a file and sends it through
 * PubCommonServiceImpl.updateInfoAttachment_MD5, repeating the send when it fails. Both public
 * methods fill a raw HashMap with the chunk as Base64 text, the start and length values, the file
 * name with its extension, an optional MD5 string, keys that select the server operation, and a
 * directory path built from today's date. updateInfoAttachment turns any thrown exception into the
 * string EX99, which drives both retry loops.
 */
package com.android.abfw.service;

import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

public class FileTransferServiceImpl {
    /**
     * Sends one chunk with the plain sql key and a remark field, then returns whatever the last
     * send returned. The JSON is built once, so every retry sends identical content.
     */
    public static String fileTransfer(String ext, String fileType, byte[] info,
                                      long start, int length, String md5Str, String fileName, String fileRemark, String times) {
        if (length == 1) {
            System.out.println();
        }
        // Calendar.MONTH counts from zero, hence the +1. The parts are joined without padding, so
        // the fifth day of the third month gives a path ending in /3/5.
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String result = "";

        Map map = new HashMap();
        // The whole byte array is encoded at once. Base64 output is plain ASCII, so turning it
        // into a String leaves the characters unchanged.
        map.put("VEDIO", new String(Base64.encodeBase64(info)));
        map.put("start", String.valueOf(start));
        map.put("islast", String.valueOf(length));
        map.put("FileName", fileName + "." + ext);
        map.put("ext", ext);
        // TIMES is always present in the request, as an empty string when times is null. MD5Str
        // below is left out entirely when md5Str is null.
        if (times == null) {
            map.put("TIMES", "");
        } else {
            map.put("TIMES", times);
        }
        Gson gson = new Gson();
        if (null != md5Str) {
            map.put("MD5Str", md5Str);
        }
        map.put("sqlType", "sql");
        map.put("sqlKey", "sql_upload_picorvideo_client_new");
        map.put("OPTTYPE", "A");
        map.put("QDESC_INFO", fileRemark);//备注信息
        map.put("path", "/images/attachment/" + year + "/" + month + "/" + day);

        String transferXml = gson.toJson(map);
        System.out.println("transferXml>>>>>>>>" + transferXml);
        result = updateInfoAttachment(transferXml);
        // Resends the same JSON while the result is EX99, at most three calls in total; the third
        // result is returned even if it is still EX99.
        int a = 3;
        while ("EX99".equals(result) && --a > 0) {//重试
            result = updateInfoAttachment(transferXml);
        }
        return result;
    }

    /**
     * Uses the same request shape as fileTransfer, but it targets a stored procedure and has no
     * remark field. It also carries the caller's user, company and record identifiers, and its
     * retry loop repeats on a null result as well as on EX99.
     */
    public static String fileTransfer2(String userId, String comId, String ext, String fileType, byte[] info,
                                       long start, int length, String md5Str, String fileName, String fileRemark,
                                       String upfoId, String WJ_ID, String tiTag, String tagId, String curId, String FROM_TYPE, String times) {
        if (length == 1) {
            System.out.println();
        }
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String result = "";

        Map map = new HashMap();
        map.put("VEDIO", new String(Base64.encodeBase64(info)));
        map.put("start", String.valueOf(start));
        map.put("islast", String.valueOf(length));
        map.put("FileName", fileName + "." + ext);
        map.put("ext", ext);
        Gson gson = new Gson();
        if (null != md5Str) {
            map.put("MD5Str", md5Str);
        }
        map.put("sqlType", "proc");
        map.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.INSERT_WJ_FILE");
        map.put("OPTTYPE", "A");
        map.put("QUPINFO_ID", upfoId);
        map.put("QWJ_ID", WJ_ID);
        map.put("QFROM_TYPE", FROM_TYPE);
        map.put("QTI_TAG", tiTag);
        map.put("QCUR_ID", curId);
        map.put("QTAG_ID", tagId);
        map.put("USER_ID", userId);
        map.put("COM_ID", comId);
        if (times == null) {
            map.put("TIMES", "");
        } else {
            map.put("TIMES", times);
        }
        map.put("path", "/images/attachment/" + year + "/" + month + "/" + day);

        String transferXml = gson.toJson(map);
        // The do-while sends at least once and decrements a after each send, breaking when a
        // reaches 0, so there are at most three sends. Trace: EX99, EX99, EX99 makes three sends
        // and returns EX99; EX99 followed by a server answer makes two sends.
        int a = 3;
        do {
            result = updateInfoAttachment(transferXml);
            --a;
            if (a <= 0) {
                break;
            }
        } while (result == null | "EX99".equals(result));//重试
        return result;
    }

    /**
     * Creates a new PubCommonServiceImpl on each call. Any Exception from the constructor or the
     * call is caught and reported as EX99, the value both retry loops test for.
     */
    private static String updateInfoAttachment(String input) {
        String result = "";
        try {
            PubCommonServiceImpl serviceImpl = new PubCommonServiceImpl();
            result = serviceImpl.updateInfoAttachment_MD5(input);
        } catch (Exception e) {
            result = "EX99";
        }
        return result;
    }
}
