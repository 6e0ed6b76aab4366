/*
 * Lists the S3 key types with their lowercase strings; Jackson writes each constant as that string
 * and reads it back through fromValue.
 */
package io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import io.arenadata.adbm.common.utils.EnumWithValue;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum LogicalS3KeyType implements EnumWithValue {
    SHARED("shared"),
    AUTO("auto"),
    WEB_ID("web_id");

    @JsonValue
    private final String value;

    /**
     * Matches the string exactly and case-sensitively, so "WEB_ID", "Auto" or null throws
     * IllegalArgumentException, which makes the JSON read fail.
     */
    @JsonCreator
    public static LogicalS3KeyType fromValue(String value) {
        for (LogicalS3KeyType type : values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }

        throw new IllegalArgumentException("Cannot find corresponding key type for value: " + value);
    }
}
