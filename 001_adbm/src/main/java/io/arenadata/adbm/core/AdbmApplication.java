/*
 * Boots the core application: main first sets the JVM default time zone to the zone of the shared
 * system clock, then starts a Spring Boot context with no web server and binds configuration
 * properties found in the configuration package.
 */
package io.arenadata.adbm.core;

import io.arenadata.adbm.common.utils.CommonConfiguration;

import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.properties.ConfigurationPropertiesScan;

/**
 * Root class of the core application
 */
@SpringBootApplication
@ConfigurationPropertiesScan(value = "io.arenadata.adbm.core.configuration")
public class AdbmApplication {
    private static final Logger log = LoggerFactory.getLogger(AdbmApplication.class);

    public static void main(String[] args) {
        try {
            // Runs before the context starts, so code created during startup that reads the
            // default zone already gets the clock's zone.
            TimeZone.setDefault(TimeZone.getTimeZone(CommonConfiguration.SYSTEM_CLOCK.getZone()));
            new SpringApplicationBuilder(AdbmApplication.class).web(WebApplicationType.NONE).run(args);
        } catch (Throwable e) {
            log.error("Error in running app", e);
        }
    }
}
