/*
 * Carries only the path to the plugin executable.
 */
package io.arenadata.adbm.common.model.response;

import lombok.Data;

/**
 * Agent reply after the DDBoost plugin config was saved.
 */
@Data
public class DdsPluginConfigResponse {
    private String executablePath;
}
