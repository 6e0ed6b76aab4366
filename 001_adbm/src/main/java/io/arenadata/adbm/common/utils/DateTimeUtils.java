/*
 * All methods go through CommonConfiguration's UTC offset and clock, so the local date-times carry
 * no zone and are read as UTC.
 */
package io.arenadata.adbm.common.utils;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;

/**
 * Conversions between epoch milliseconds and the UTC local date-times the service stores.
 */
public final class DateTimeUtils {

    private DateTimeUtils() {
    }

    /**
     * A null date-time gives null.
     */
    public static Long toEpochMilli(LocalDateTime dateTime) {
        // Reads the date-time as UTC, e.g. the local start of the epoch plus one second gives
        // 1000.
        return dateTime != null ? dateTime.toInstant(CommonConfiguration.ZONE_OFFSET).toEpochMilli() : null;
    }

    /**
     * A null timestamp gives null.
     */
    public static Long toEpochMilli(Timestamp timestamp) {
        // Timestamp.getTime is already in epoch milliseconds, so no zone is applied here.
        return timestamp != null ? timestamp.getTime() : null;
    }

    /**
     * Inverse of the LocalDateTime toEpochMilli for non-null values: 0 gives the epoch start in
     * UTC.
     */
    public static LocalDateTime toLocalDateTime(long epochMilli) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMilli), CommonConfiguration.ZONE_OFFSET);
    }

    public static ZonedDateTime toZonedDateTime(long epochMilli) {
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(epochMilli), CommonConfiguration.ZONE_OFFSET);
    }

    public static LocalDateTime localDateTimeNow() {
        return LocalDateTime.now(CommonConfiguration.SYSTEM_CLOCK);
    }

    public static long nowEpochMilli() {
        return CommonConfiguration.SYSTEM_CLOCK.millis();
    }
}
