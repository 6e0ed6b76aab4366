/*
 * Offset, limit and an ordered list of sort fields for paging and sorting; @Data adds equals,
 * hashCode and toString, and final fields get no setters.
 */
package io.arenadata.adbm.core.dto.common;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

@Data
@Builder
@AllArgsConstructor
public class PaginationSortingCriteriaDto {
    private final Long offset;
    private final Long limit;
    private final List<SortField> sortFields;

    /**
     * Boxes both longs and starts a new ArrayList with one entry, e.g. (0, 20, "name", true) gives
     * [name asc].
     */
    public PaginationSortingCriteriaDto(long offset, long limit, String sortField, boolean asc) {
        this.offset = offset;
        this.limit = limit;
        this.sortFields = new ArrayList<>();
        this.sortFields.add(new SortField(sortField, asc));
    }

    /**
     * Appends after existing entries, so a later addSort("id", false) yields [name asc, id desc].
     */
    public void addSort(String sortField, boolean asc) {
        sortFields.add(new SortField(sortField, asc));
    }

    @Getter
    @Builder
    @AllArgsConstructor
    public static class SortField {
        private final String sortField;
        private final boolean asc;
    }
}
