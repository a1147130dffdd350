/*
 * Log levels ranked by a package-visible number, from Verbose at 1 up to None at 6.
 */
package net.nortavan.logpush;

import lombok.AccessLevel;
import lombok.Getter;

public enum LogLevel {
    Verbose(1),
    Debug(2),
    Info(3),
    Warning(4),
    Error(5),
    None(6);
    @Getter(value = AccessLevel.PACKAGE)
    private final int n;

    LogLevel(int n) {
        this.n = n;
    }
}
