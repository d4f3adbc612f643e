/*
 * Stand-in for the maker's client library (see ../entity/PubData.java): the MD5 of a whole file, in
 * lower-case hex (commons-codec computes it).
 */
package com.gaf.cus.client.pub.util;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MD5 {
    public static String getFileMD5String(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return DigestUtils.md5Hex(in);
        }
    }
}
