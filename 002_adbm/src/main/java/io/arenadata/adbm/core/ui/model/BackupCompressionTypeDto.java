/*
 * Fixed set of compression choices, each sent in JSON and shown by toString as its lowercase text,
 * such as "zst" for ZST.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Compression type
 */
public enum BackupCompressionTypeDto {

    BZ2("bz2"),

    GZ("gz"),

    LZ4("lz4"),

    NONE("none"),

    ZST("zst");

    private final String value;

    BackupCompressionTypeDto(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    /**
     * Reading JSON goes through this exact, case-sensitive scan, so "gz" yields GZ, but "GZ" or
     * null throws IllegalArgumentException.
     */
    @JsonCreator
    public static BackupCompressionTypeDto fromValue(String value) {
        for (BackupCompressionTypeDto b : BackupCompressionTypeDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
