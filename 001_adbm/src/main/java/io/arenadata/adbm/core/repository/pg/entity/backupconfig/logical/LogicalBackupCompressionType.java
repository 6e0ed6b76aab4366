/*
 * Compression types for logical backups, each carrying the string value used for it, with lookup
 * from that value back to the constant.
 */
package io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical;

import io.arenadata.adbm.common.utils.EnumWithValue;
import lombok.AllArgsConstructor;
import lombok.Getter;

import java.beans.ConstructorProperties;

@Getter
@AllArgsConstructor(onConstructor = @__({@ConstructorProperties("value")}))
public enum LogicalBackupCompressionType implements EnumWithValue {
    // The value of GZ is "gzip", not the constant name, so fromValue("gzip") returns GZ.
    GZ("gzip"), ZSTD("zstd");

    private final String value;

    // Matches on the value rather than the name, so "gz", "GZ" or null throws
    // IllegalArgumentException.
    public static LogicalBackupCompressionType fromValue(String value) {
        for (LogicalBackupCompressionType type : values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding compression type for value: " + value);
    }
}
