/*
 * Log levels listed from OFF through TRACE, each carrying its lowercase string, with lookup from
 * that string back to the constant.
 */
package io.arenadata.adbm.core.repository.pg.entity.backupconfig;

import io.arenadata.adbm.common.utils.EnumWithValue;
import lombok.Getter;

@Getter
public enum LogLevel implements EnumWithValue {
    OFF("off"),
    ERROR("error"),
    WARN("warn"),
    INFO("info"),
    DETAIL("detail"),
    DEBUG("debug"),
    TRACE("trace");

    private final String value;

    LogLevel(String value) {
        this.value = value;
    }

    /**
     * Compares case-sensitively against the lowercase values, so "INFO" or null falls through to
     * the exception.
     */
    public static LogLevel fromValue(String value) {
        for (LogLevel logLevel : values()) {
            if (logLevel.getValue().equals(value)) {
                return logLevel;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding console log level for value: " + value);
    }
}
