/*
 * Lists the lifecycle states of a backup config, each paired with its lowercase string value, and
 * maps such a string back to its constant.
 */
package io.arenadata.adbm.core.repository.pg.entity.backupconfig;

import io.arenadata.adbm.common.utils.EnumWithValue;
import lombok.AllArgsConstructor;
import lombok.Getter;

import java.beans.ConstructorProperties;

@Getter
@AllArgsConstructor(onConstructor = @__({@ConstructorProperties("value")}))
public enum BackupConfigStatus implements EnumWithValue {
    DRAFT("draft"),
    VERIFIED("verified"),
    APPLIED("applied"),
    VERIFYING("verifying"),
    APPLYING("applying");

    private final String value;

    // The scan compares exactly and is case-sensitive, so "Draft", an unknown string or null
    // matches no constant and reaches the exception below.
    public static BackupConfigStatus fromValue(String value) {
        for (BackupConfigStatus unit : values()) {
            if (unit.getValue().equals(value)) {
                return unit;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding backup config status for value: " + value);
    }
}
