/*
 * Immutable limit and offset pair, built directly or from HTTP query parameters, where an absent
 * parameter falls back to a default.
 */
package io.arenadata.adbm.core.model.pagination;

import io.vertx.core.MultiMap;

import java.beans.ConstructorProperties;
import java.util.Optional;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class Pagination {
    public static int DEFAULT_LIMIT = 10;

    private final int limit;
    private final long offset;

    /**
     * Reads the first "limit" and "offset" values, so "?limit=25" gives limit 25 and offset 0.
     * Text that is not a number, or is outside int range, throws NumberFormatException, and this
     * holds for offset too even though it is stored as a long.
     */
    public static Pagination fromQueryParams(MultiMap params) {
        return new Pagination(
                Optional.ofNullable(params.get("limit")).map(Integer::parseInt).orElse(DEFAULT_LIMIT),
                Optional.ofNullable(params.get("offset")).map(Integer::parseInt).orElse(0)
        );
    }

    @ConstructorProperties({"limit", "offset"})
    public Pagination(int limit, long offset) {
        this.limit = limit;
        this.offset = offset;
    }
}
