/*
 * Binds the pgbackrest prefix to two strings, and a key that is not set leaves its field null.
 */
package io.arenadata.adbm.core.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component("pgBackRestProperties")
@ConfigurationProperties(prefix = "pgbackrest")
public class PgBackRestProperties {

    private String configFile;
    private String binPath;
}
