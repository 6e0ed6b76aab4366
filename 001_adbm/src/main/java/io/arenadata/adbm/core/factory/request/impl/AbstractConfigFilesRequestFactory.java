/*
 * Extends the agent request base with a way to choose which config file names apply to the target
 * segment. getConfigFileNames decodes the context's JSON request into a ConfigFilesRequest and
 * inspects only the first segment in the context. A primary with id -1 gets the master list, any
 * other primary gets the primary list, and any non-primary gets the mirror list.
 */
package io.arenadata.adbm.core.factory.request.impl;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.core.camel.restore.common.dto.ConfigFilesRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import java.util.Set;

public abstract class AbstractConfigFilesRequestFactory extends AbstractAgentRequestFactory {
    private static final int MASTER_SEGMENT_ID = -1;

    protected Set<String> getConfigFileNames(CreateAgentRequestContext requestGeneratorContext) {
        ConfigFilesRequest request = Json.decodeValue(requestGeneratorContext.getRequest(), ConfigFilesRequest.class);
        SegmentConfiguration segmentConfiguration = requestGeneratorContext.getSegmentConfigurations()
                .stream()
                .findFirst()
                .map(Segment::getConfiguration)
                .orElseThrow(() -> new IllegalArgumentException("Failed to find segment configuration for command request"));
        if (segmentConfiguration.isPrimary() && segmentConfiguration.getSegmentId() == MASTER_SEGMENT_ID) {
            return request.getConfigFiles().getOnMaster();
        } else if (segmentConfiguration.isPrimary()) {
            return request.getConfigFiles().getOnPrimarySegments();
        } else {
            return request.getConfigFiles().getOnMirrorSegments();
        }
    }
}
