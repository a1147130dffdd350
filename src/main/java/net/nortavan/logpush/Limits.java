/*
 * Character caps for tag names and tag values: 64 and 128.
 */
package net.nortavan.logpush;

public interface Limits {
    int MAX_TAG_NAME_CHARS = 64;
    int MAX_TAG_VALUE_CHARS = 128;
}
