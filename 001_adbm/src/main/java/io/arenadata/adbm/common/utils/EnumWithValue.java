/*
 * A common getter, so callers can handle these enums without knowing which one they hold.
 */
package io.arenadata.adbm.common.utils;

/**
 * Enum whose constants carry the text stored in the database or sent over the wire.
 */
public interface EnumWithValue {
    String getValue();
}
