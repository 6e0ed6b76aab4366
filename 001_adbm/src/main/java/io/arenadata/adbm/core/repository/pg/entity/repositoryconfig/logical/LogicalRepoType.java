/*
 * Lists the logical repository types, each paired with a lowercase string returned by getValue,
 * and turns such a string back into its constant.
 */
package io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical;

import io.arenadata.adbm.common.utils.EnumWithValue;

public enum LogicalRepoType implements EnumWithValue {
    CIFS("cifs"),
    DDS("dds"),
    POSIX("posix"),
    S3("s3");

    private final String value;

    LogicalRepoType(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive scan over all constants, so "S3" or null matches nothing and ends in
     * IllegalArgumentException.
     */
    public static LogicalRepoType fromValue(String value) {
        for (LogicalRepoType type : values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }

        throw new IllegalArgumentException("Cannot find corresponding key type for value: " + value);
    }

    @Override
    public String getValue() {
        return value;
    }
}
