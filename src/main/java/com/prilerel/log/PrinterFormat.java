/*
 * Joins a caller location and the contents with spaces: ("A.b(A.java:3)", "x", 5) gives
 * "A.b(A.java:3) x 5".
 */
package com.prilerel.log;

public class PrinterFormat {
    // the caller's place, then the contents
    public static String msgFormat(String methodMsg, Object... contents) {
        StringBuilder sb = new StringBuilder(methodMsg);
        for (Object content : contents) {
            sb.append(" ").append(content);
        }
        return sb.toString();
    }
}
