/*
 * MD5 digests as upper-case hex, of a string or streamed from a file in 8 KB chunks.
 */
package com.jalremex.gamesdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /**
     * Upper-case hex MD5 of the string's UTF-8 bytes.
     */
    public static String encryptMD5ToString(String data) {
        // The 16-byte digest always becomes 32 hex characters.
        return toHex(md5().digest(data.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Upper-case hex MD5 of the file at path, or "" when it can't be read.
     */
    public static String encryptMD5File2String(String path) {
        File file = new File(path);
        // A missing path or a directory returns "" without trying to open it.
        if (!file.isFile()) {
            return "";
        }
        MessageDigest md = md5();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
        } catch (Exception e) {
            return "";
        }
        return toHex(md.digest());
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this is wrapped as unchecked instead of being
            // declared.
            throw new RuntimeException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Formatting treats the byte as unsigned and pads it to two digits: -1 gives "FF", 10
            // gives "0A".
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
