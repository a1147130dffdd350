/*
 * Renders a throwable's full stack trace, causes included, into a string by printing it to an
 * in-memory writer.
 */
package net.nortavan.logpush;

import java.io.PrintWriter;
import java.io.StringWriter;

final class ExceptionUtil {
    private ExceptionUtil() {
    }

    static String getStackTrace(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
