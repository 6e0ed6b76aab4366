/*
 * Maps each backup storage type to its lowercase JSON string, which Jackson writes through
 * getValue and reads through fromValue; toString returns the same string.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Backup storage type
 */
public enum BackupStorageTypeDto {

    AZURE("azure"),

    CIFS("cifs"),

    GCS("gcs"),

    POSIX("posix"),

    S3("s3");

    private final String value;

    BackupStorageTypeDto(String value) {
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

    @JsonCreator
    public static BackupStorageTypeDto fromValue(String value) {
        for (BackupStorageTypeDto b : BackupStorageTypeDto.values()) {
            // The match is exact: "s3" yields S3, but "S3" or null matches no constant and falls
            // through to the exception.
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
