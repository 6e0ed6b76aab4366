/*
 * IllegalArgumentException subtype naming the rejected filter value and the accepted values,
 * comma-joined; expectedValues must be non-null.
 */
package io.arenadata.adbm.core.exception;

import java.util.Set;

public class InvalidFilterParameterException extends IllegalArgumentException {

    public InvalidFilterParameterException(String value, Set<String> expectedValues) {
        super(String.format("Invalid parameter value %s. Expected values: %s", value, String.join(",", expectedValues)));
    }
}
