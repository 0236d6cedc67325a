/*
 * Finds the code location a log call came from, for use in log lines.
 */
package com.prilerel.log;

public class LogUtils {
    public static final String TAG = "prilerel";
    private static final LogUtils instance = new LogUtils();

    public static LogUtils getInstance() {
        return instance;
    }

    // the first frame outside the log classes: the caller's class, method and line
    public String getMethodMsg() {
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            String cls = e.getClassName();
            if (!cls.startsWith("com.prilerel.log.") && !cls.equals("com.prilerel.utils.LogUtil")) {
                return cls + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
            }
        }
        return "";
    }
}
