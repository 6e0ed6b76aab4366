/*
 * Spring binds the pg properties into this bean; maxPoolSize and schema keep their defaults of 10
 * and adbm unless set.
 */
package io.arenadata.adbm.core.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Connection of the service's own PostgreSQL database.
 */
@Data
@Component
@ConfigurationProperties(prefix = "pg")
public class PgProperties {
    private String driverClassName;
    private String jdbcUrl;
    private String username;
    private String password;
    private int maxPoolSize = 10;
    private String schema = "adbm";
}
