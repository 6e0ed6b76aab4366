/*
 * Units for a bundle limit, from KB up to PB, each stored as its uppercase string, with lookup
 * from that string back to the constant.
 */
package io.arenadata.adbm.core.repository.pg.entity.backupconfig;

import io.arenadata.adbm.common.utils.EnumWithValue;
import lombok.Getter;

@Getter
public enum BundleLimitUnit implements EnumWithValue {
    KB("KB"),
    MB("MB"),
    GB("GB"),
    TB("TB"),
    PB("PB");

    private final String value;

    BundleLimitUnit(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive comparison, so "mb" or null fails here and throws.
     */
    public static BundleLimitUnit fromValue(String value) {
        for (BundleLimitUnit unit : values()) {
            if (unit.getValue().equals(value)) {
                return unit;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding bundle limit unit for value: " + value);
    }
}
