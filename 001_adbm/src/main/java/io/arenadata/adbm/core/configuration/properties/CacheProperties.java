/*
 * Binds per-cache size and expiry settings from spring.cache into a map keyed by cache name. An
 * instance initializer seeds the databaseInfo entry with the defaults of 1000 entries and five
 * seconds after write.
 */
package io.arenadata.adbm.core.configuration.properties;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties(prefix = "spring.cache")
public class CacheProperties {
    private final static int DEFAULT_CACHE_SIZE = 1000;

    public final static String DATABASE_VERSION = "databaseInfo";

    private Map<String, CacheSpec> specs = new HashMap<>();

    {
        // Runs in the constructor, so the databaseInfo entry exists even when the configuration
        // lists no specs at all.
        specs.putIfAbsent(DATABASE_VERSION, new CacheSpec());
    }

    @Data
    public static class CacheSpec {
        private int maximumSize = DEFAULT_CACHE_SIZE;
        private Duration expireAfterWrite = Duration.of(5, ChronoUnit.SECONDS);
    }
}
