/*
 * Turns each entry of the configured cache specs into a named Caffeine cache and registers them
 * all in one Spring cache manager, with caching switched on for the context.
 */
package io.arenadata.adbm.core.configuration;

import com.github.benmanes.caffeine.cache.Caffeine;

import io.arenadata.adbm.core.configuration.properties.CacheProperties;

import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.caffeine.CaffeineCache;
import org.springframework.cache.support.SimpleCacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableCaching
public class CacheConfiguration {

    /**
     * One Caffeine cache per configured spec, with its size limit and time to live.
     */
    @Bean
    public CacheManager cacheManager(CacheProperties cacheProperties) {
        SimpleCacheManager cacheManager = new SimpleCacheManager();
        // The map key becomes the cache name; an empty spec map gives a manager with no caches,
        // and SimpleCacheManager creates none on demand.
        cacheManager.setCaches(cacheProperties.getSpecs().entrySet().stream()
                .map(spec -> new CaffeineCache(spec.getKey(), Caffeine.newBuilder()
                        .maximumSize(spec.getValue().getMaximumSize())
                        .expireAfterWrite(spec.getValue().getExpireAfterWrite())
                        .build()))
                .toList());
        // Spring calls afterPropertiesSet on the returned bean, which loads the caches set above.
        return cacheManager;
    }
}
