/*
 * Units for a buffer size, KB or MB, each stored as its uppercase string, with lookup from that
 * string back to the constant.
 */
package io.arenadata.adbm.core.repository.pg.entity.backupconfig;

import io.arenadata.adbm.common.utils.EnumWithValue;
import lombok.Getter;

@Getter
public enum BufferSizeUnit implements EnumWithValue {
    KB("KB"),
    MB("MB");

    private final String value;

    BufferSizeUnit(String value) {
        this.value = value;
    }

    /**
     * Matching is exact, so "kb", "GB" or null throws IllegalArgumentException.
     */
    public static BufferSizeUnit fromValue(String value) {
        for (BufferSizeUnit unit : values()) {
            if (unit.getValue().equals(value)) {
                return unit;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding buffer size unit for value: " + value);
    }
}
