/*
 * Gives each endpoint kind a string key and maps a key back to its constant.
 */
package io.arenadata.adbm.core.camel.common.model.endpoint;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum EndpointType {
    COMMON_REQUEST("commonRequest"),
    COMMON_RESPONSE("commonResponse"),
    CHILD_REQUEST("childRequest"),
    CHILD_RESPONSE("childResponse"),
    GRPC("grpc"),
    CHILD_EXTERNAL_REQUEST("childExternalRequest");

    @Getter
    private final String value;

    /**
     * Checks every constant for an exact, case-sensitive match; an unknown or null value throws
     * IllegalArgumentException.
     */
    public static EndpointType fromValue(String value) {
        for (EndpointType type : values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding common endpoint type for value: " + value);
    }
}
