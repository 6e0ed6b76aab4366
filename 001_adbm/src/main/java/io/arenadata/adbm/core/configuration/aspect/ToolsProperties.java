/*
 * Binds the "tool" prefix into four optional executor sections, one per aspect point; any section
 * left unconfigured stays null and triggers the EMPTY default.
 */
package io.arenadata.adbm.core.configuration.aspect;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "tool")
public class ToolsProperties {

    private ToolsConfigProperties actionToolConfig;

    private ToolsConfigProperties errorActionToolConfig;

    private ToolsConfigProperties requestProcessorToolConfig;

    private ToolsConfigProperties requestSplitterToolConfig;

}
