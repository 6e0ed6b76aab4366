/*
 * Builds a file request for the DOWNLOAD_AGENT_FILE method. It targets the data directory of the
 * single segment in the context and asks for one log.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.common.FileRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;

import org.springframework.stereotype.Component;

@Component
public class DownloadAgentFileAgentRequestFactory extends AbstractAgentRequestFactory {
    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        // Exactly one segment is accepted: both an empty list and a list of two or more throw
        // IllegalArgumentException before anything is built.
        if (requestGeneratorContext.getSegmentConfigurations().size() != 1) {
            throw new IllegalArgumentException("Unsupported more than one segment per request.");
        }

        Segment segment = requestGeneratorContext.getSegmentConfigurations().get(0);
        // The log count is fixed at 1 whatever the request holds.
        return FileRequest.newBuilder()
                .setHeaders(headers)
                .setDataDir(segment.getConfiguration().getDataDir())
                .setLogCount(1) // hardcode
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.DOWNLOAD_AGENT_FILE;
    }
}
