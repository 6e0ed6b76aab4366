/*
 * Static helpers only; the private constructor blocks instances.
 */
package io.arenadata.adbm.common.utils;

/**
 * PostgreSQL internals.
 */
public final class PostgresDarkUtils {

    private PostgresDarkUtils() {
    }

    /**
     * Parses a WAL location written as two hexadecimal halves, "X/Y", into its 64-bit value, so
     * that locations compare as numbers. For example "16/B374D848" gives 0x16B374D848.
     */
    public static long parseLSN(String lsn) {
        int separator = lsn.indexOf('/');
        // Text without a slash is rejected; a half that is not hexadecimal throws
        // NumberFormatException from parseLong.
        if (separator < 0) {
            throw new IllegalArgumentException("Invalid LSN: " + lsn);
        }
        long high = Long.parseLong(lsn.substring(0, separator), 16);
        long low = Long.parseLong(lsn.substring(separator + 1), 16);
        // The low half must fit in 32 bits to keep the halves apart, as B374D848 does.
        return (high << 32) | low;
    }
}
