/*
 * Returns the installed package file's modification time in epoch milliseconds, or 0 if it's
 * missing.
 */
package net.nortavan.logpush;

import android.content.pm.ApplicationInfo;

import java.io.File;

final class ApplicationInfoUtil {
    private ApplicationInfoUtil() {}

    static long getLastModified(ApplicationInfo ai) {
        return new File(ai.sourceDir).lastModified();
    }
}
