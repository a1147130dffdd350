/*
 * Holds pending tag changes as a map of names to the values to set and a set of names to delete.
 * Each name sits in at most one of the two, and the latest call wins: setTag("a", "x") followed by
 * deleteTag("a") leaves tags empty and deleteTags holding "a". The mutators and isEmpty
 * synchronize on this object; the getters return the live collections, not copies.
 */
package net.nortavan.logpush;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 設定するタグと削除するタグをまとめて保持する。
 */
final class SetDeleteTags {

    private final Map<String, Object> tags = new HashMap<String, Object>();
    private final Set<String> deleteTags = new HashSet<String>();

    public Map<String, Object> getTags() {
        return tags;
    }

    public Set<String> getDeleteTags() {
        return deleteTags;
    }

    synchronized void setTag(String key, String value) {
        tags.put(key, value);
        deleteTags.remove(key);
    }

    synchronized void setTag(String key, Date value) {
        tags.put(key, value);
        deleteTags.remove(key);
    }

    synchronized void deleteTag(String key) {
        deleteTags.add(key);
        tags.remove(key);
    }

    synchronized void clear() {
        tags.clear();
        deleteTags.clear();
    }

    synchronized boolean isEmpty() {
        return tags.isEmpty() && deleteTags.isEmpty();
    }
}
