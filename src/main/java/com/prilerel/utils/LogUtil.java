/*
 * Static shortcuts to one shared PrinterType: info with or without a tag, and error messages sent
 * with a null tag and no Throwable.
 */
package com.prilerel.utils;

import com.prilerel.log.PrinterType;

public class LogUtil {
    private static final PrinterType printer = new PrinterType();

    public static void i(String msg) {
        printer.i(null, msg);
    }

    public static void i(String tag, String msg) {
        printer.i(tag, msg);
    }

    public static void e(String msg) {
        printer.e(null, null, msg);
    }
}
