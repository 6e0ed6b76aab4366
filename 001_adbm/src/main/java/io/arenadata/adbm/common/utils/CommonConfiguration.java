/*
 * Shared UTC offset and clock; DateTimeUtils reads both, so every conversion and every "now" uses
 * UTC.
 */
package io.arenadata.adbm.common.utils;

import java.time.Clock;
import java.time.ZoneOffset;

/**
 * The service keeps its times in UTC.
 */
public final class CommonConfiguration {
    public static final ZoneOffset ZONE_OFFSET = ZoneOffset.UTC;
    public static final Clock SYSTEM_CLOCK = Clock.systemUTC();

    private CommonConfiguration() {
    }
}
