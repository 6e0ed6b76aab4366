/*
 * Constants for ascending and descending sort order.
 */
package io.arenadata.adbm.core.model.pagination;

public enum SortDirection {
    ASC,
    DESC
}
