/*
 * Binds the system-databases.exclude set of database names, defaulting to postgres, template0 and
 * template1 when the property is absent.
 */
package io.arenadata.adbm.core.configuration.properties;

import java.util.Set;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties(prefix = "system-databases")
public class SystemDatabasesProperties {
    private Set<String> exclude = Set.of("postgres", "template0", "template1");
}
