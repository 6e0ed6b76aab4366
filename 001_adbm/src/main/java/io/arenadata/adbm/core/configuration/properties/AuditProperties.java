/*
 * Spring binds audit.username and audit.password into this bean through its setters; either stays
 * null when its property is absent.
 */
package io.arenadata.adbm.core.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Basic authentication credentials of the audit service.
 */
@Data
@Component
@ConfigurationProperties(prefix = "audit")
public class AuditProperties {
    private String username;
    private String password;
}
