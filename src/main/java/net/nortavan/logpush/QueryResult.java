/*
 * Immutable result holding a lastId with the tags to set and delete, with equality and toString
 * generated by Lombok. createEmpty gives id 0 and no tags.
 */
package net.nortavan.logpush;

import java.util.Map;
import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

@RequiredArgsConstructor
@EqualsAndHashCode
@ToString
final class QueryResult {
    public static final int MAX_TAGS_SIZE = 10;
    public static final int MAX_DELETE_TAGS_SIZE = 10;

    @Getter
    private final int lastId;

    @Getter
    private final SetDeleteTags setDeleteTags;

    static QueryResult createEmpty() {
        return new QueryResult(0, new SetDeleteTags());
    }

    Map<String, Object> getTags() {
        return setDeleteTags.getTags();
    }

    Set<String> getDeleteTags() {
        return setDeleteTags.getDeleteTags();
    }

    boolean isEmpty() {
        return setDeleteTags.isEmpty();
    }

    boolean isFull() {
        // Full once either collection reaches 10 entries; for example, 10 set tags with no deletes
        // is already full.
        return getTags().size() >= MAX_TAGS_SIZE ||
                getDeleteTags().size() >= MAX_DELETE_TAGS_SIZE;
    }
}
