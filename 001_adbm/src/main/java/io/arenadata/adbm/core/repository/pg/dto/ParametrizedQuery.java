/*
 * Holds a query string with its bind values; the getter returns the stored array itself, not a
 * copy.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.beans.ConstructorProperties;

@Getter
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"query","params"})))
public class ParametrizedQuery {
    private final String query;
    private final Object[] params;
}
