/*
 * Units for a bundle size, from MB up to PB with no KB, each stored as its uppercase string and
 * looked up from it.
 */
package io.arenadata.adbm.core.repository.pg.entity.backupconfig;

import io.arenadata.adbm.common.utils.EnumWithValue;
import lombok.Getter;

@Getter
public enum BundleSizeUnit implements EnumWithValue {
    MB("MB"),
    GB("GB"),
    TB("TB"),
    PB("PB");

    private final String value;

    BundleSizeUnit(String value) {
        this.value = value;
    }

    /**
     * Only "MB", "GB", "TB" or "PB" match; "KB", lowercase text or null throws
     * IllegalArgumentException.
     */
    public static BundleSizeUnit fromValue(String value) {
        for (BundleSizeUnit unit : values()) {
            if (unit.getValue().equals(value)) {
                return unit;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding bundle size unit for value: " + value);
    }
}
