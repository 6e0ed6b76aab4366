/*
 * Maps action command kinds to lower-case text codes and back: fromValue turns a stored code into
 * a constant, and getValue gives the code to write.
 */
package io.arenadata.adbm.core.repository.pg.entity.action;

import io.arenadata.adbm.common.utils.EnumWithValue;

public enum ActionCommandType implements EnumWithValue {
    SQL("sql"),
    BASH("cmd"),
    API("api"),
    INTERNAL("internal");

    private final String value;

    ActionCommandType(String value) {
        this.value = value;
    }

    public static ActionCommandType fromValue(String value) {
        for (ActionCommandType type : values()) {
            // Matching ignores case, so "SQL" and "Sql" both resolve to SQL, but BASH is found
            // only by "cmd"; a null input matches nothing and reaches the exception.
            if (type.getValue().equalsIgnoreCase(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding action type for value: " + value);
    }

    @Override
    public String getValue() {
        return value;
    }
}
