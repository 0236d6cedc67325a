/*
 * Contract for a log printer: one method per Android log level, each taking a tag and varargs
 * contents; e also takes a Throwable; json and xml print raw strings.
 */
package com.prilerel.log.interfaces;

public interface LogPrinterType {
    void d(String tag, Object... contents);

    void e(String tag, Throwable tr, Object... contents);

    void i(String tag, Object... contents);

    void v(String tag, Object... contents);

    void w(String tag, Object... contents);

    void log(int type, String tag, Throwable tr, Object... contents);

    void superLog(int type, String tag, Throwable tr, Object... contents);

    void json(String tag, String JsonStr);

    void xml(String tag, String XmlStr);
}
