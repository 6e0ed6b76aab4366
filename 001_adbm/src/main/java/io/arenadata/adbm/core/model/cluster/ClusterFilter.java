/*
 * Immutable holder of a sort field name and a sort direction, both kept as plain strings with
 * Lombok-generated getters.
 */
package io.arenadata.adbm.core.model.cluster;

import java.beans.ConstructorProperties;

import lombok.Getter;

@Getter
public class ClusterFilter {
    private final String sortField;
    private final String sortDirection;

    /**
     * Lets bean-aware tools such as JSON mappers bind the named properties to the constructor
     * arguments.
     */
    @ConstructorProperties({"sortField", "sortDirection"})
    public ClusterFilter(String sortField, String sortDirection) {
        this.sortField = sortField;
        this.sortDirection = sortDirection;
    }
}
