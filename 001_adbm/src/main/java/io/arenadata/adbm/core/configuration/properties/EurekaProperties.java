/*
 * Spring binds eureka.instance.hostname and the ip address property into this bean; either stays
 * null when its property is absent.
 */
package io.arenadata.adbm.core.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Host name and IP address this instance registers in Eureka with.
 */
@Data
@Component
@ConfigurationProperties(prefix = "eureka.instance")
public class EurekaProperties {
    private String hostname;
    private String ipAddress;
}
