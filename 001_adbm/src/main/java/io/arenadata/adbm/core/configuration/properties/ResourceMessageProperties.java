/*
 * Binds the resource-message-source settings, keeping locale and encoding as raw strings; a key
 * that is not set stays null.
 */
package io.arenadata.adbm.core.configuration.properties;

import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(prefix = "resource-message-source")
public class ResourceMessageProperties {
    private String locale;
    private String encoding;
    private List<String> baseNamesList;
}
