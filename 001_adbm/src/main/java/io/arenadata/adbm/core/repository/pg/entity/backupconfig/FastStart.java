/*
 * Yes/no fast start flag whose constants Y and N carry the lowercase values "y" and "n", with
 * lookup from that value.
 */
package io.arenadata.adbm.core.repository.pg.entity.backupconfig;

import io.arenadata.adbm.common.utils.EnumWithValue;
import lombok.Getter;

@Getter
public enum FastStart implements EnumWithValue {
    Y("y"), N("n");

    private final String value;

    FastStart(String value) {
        this.value = value;
    }

    /**
     * Lowercase only: "y" gives Y, but "Y", "yes" or null throws IllegalArgumentException.
     */
    public static FastStart fromValue(String value) {
        for (FastStart type : values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding fast start type for value: " + value);
    }
}
