/*
 * Kinds of restore with their text values. Two of them use hyphenated text that differs from the
 * constant name.
 */
package io.arenadata.adbm.core.repository.pg.entity.restore;

import io.arenadata.adbm.common.utils.EnumWithValue;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.beans.ConstructorProperties;

@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"value"})))
@Getter
public enum RestoreType implements EnumWithValue {
    STREAMING("streaming"),
    SELF_RESTORE("self-restore"),
    COPY("copy"),
    TABLE_RESTORE("table-restore");

    private final String value;

    // Null returns null and matching ignores case. For example, "Table-Restore" gives
    // TABLE_RESTORE, but "table_restore" throws, since the underscore form is only the constant
    // name.
    public static RestoreType fromValue(String value) {
        if (value == null) {
            return null;
        }

        for (RestoreType type : RestoreType.values()) {
            if (type.getValue().equalsIgnoreCase(value)) {
                return type;
            }
        }

        throw new IllegalArgumentException("Cannot find corresponding restore type for value: " + value);
    }
}
