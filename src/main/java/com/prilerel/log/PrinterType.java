/*
 * Sends log text to Android's Log at a level from 1 (verbose) to 5 (error). Each public method
 * joins the string from LogUtils.getInstance().getMethodMsg() with its contents through
 * PrinterFormat.msgFormat. It then hands the result and a level to printLog, which picks the Log
 * call. json and xml log at debug level, and a Throwable reaches the output only at level 5.
 */
package com.prilerel.log;

import android.text.TextUtils;
import android.util.Log;

import com.prilerel.log.interfaces.LogPrinterType;

public class PrinterType implements LogPrinterType {

    // type: 1 verbose, 2 debug, 3 info, 4 warn, 5 error
    private void printLog(String tag, int type, String msg, Throwable tr) {
        // TextUtils.isEmpty is true for null and for an empty string, so both fall back to
        // LogUtils.TAG.
        tag = TextUtils.isEmpty(tag) ? LogUtils.TAG : tag;
        switch (type) {
            case 1:
                Log.v(tag, msg);
                break;
            case 2:
                Log.d(tag, msg);
                break;
            case 3:
                Log.i(tag, msg);
                break;
            case 4:
                Log.w(tag, msg);
                break;
            // Only this branch passes tr; at any other level, a Throwable given to log or superLog
            // is dropped.
            case 5:
                Log.e(tag, msg, tr);
                break;
            // A type outside 1 to 5 prints nothing and raises no error.
            default:
                break;
        }
    }

    @Override
    public void d(String tag, Object... contents) {
        String logInfo = PrinterFormat.msgFormat(LogUtils.getInstance().getMethodMsg(), contents);
        printLog(tag, 2, logInfo, null);
    }

    @Override
    public void e(String tag, Throwable tr, Object... contents) {
        String logInfo = PrinterFormat.msgFormat(LogUtils.getInstance().getMethodMsg(), contents);
        printLog(tag, 5, logInfo, tr);
    }

    @Override
    public void i(String tag, Object... contents) {
        String logInfo = PrinterFormat.msgFormat(LogUtils.getInstance().getMethodMsg(), contents);
        printLog(tag, 3, logInfo, null);

    }

    @Override
    public void v(String tag, Object... contents) {
        String logInfo = PrinterFormat.msgFormat(LogUtils.getInstance().getMethodMsg(), contents);
        printLog(tag, 1, logInfo, null);

    }

    @Override
    public void w(String tag, Object... contents) {
        String logInfo = PrinterFormat.msgFormat(LogUtils.getInstance().getMethodMsg(), contents);
        printLog(tag, 4, logInfo, null);

    }

    @Override
    public void log(int type, String tag, Throwable tr, Object... contents) {
        String logInfo = PrinterFormat.msgFormat(LogUtils.getInstance().getMethodMsg(), contents);
        printLog(tag, type, logInfo, tr);
    }

    @Override
    public void superLog(int type, String tag, Throwable tr, Object... contents) {
        String logInfo = PrinterFormat.msgFormat(LogUtils.getInstance().getMethodMsg(), contents);
        printLog(tag, type, logInfo, tr);

    }

    @Override
    public void json(String tag, String JsonStr) {
        String logInfo = PrinterFormat.msgFormat(LogUtils.getInstance().getMethodMsg(), JsonStr);
        printLog(tag, 2, logInfo, null);
    }

    @Override
    public void xml(String tag, String XmlStr) {
        String logInfo = PrinterFormat.msgFormat(LogUtils.getInstance().getMethodMsg(), XmlStr);
        printLog(tag, 2, logInfo, null);
    }
}
