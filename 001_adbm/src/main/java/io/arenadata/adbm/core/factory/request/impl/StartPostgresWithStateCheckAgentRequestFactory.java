/*
 * Builds a start-Postgres request whose expected cluster state depends on the role of the first
 * segment in the context.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.common.Headers;
import ADBM.common.StartPostgresRequest;

import io.arenadata.adbm.common.model.cluster.DatabaseClusterState;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;

import org.springframework.stereotype.Component;

@Component
public class StartPostgresWithStateCheckAgentRequestFactory extends AbstractAgentRequestFactory {

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        // Only the first segment configuration is checked, and it must be a Segment, or the cast
        // throws. Role "p" expects IN_PRODUCTION, and any other role, for example "m", expects
        // IN_ARCHIVE_RECOVERY. An empty list makes get(0) throw IndexOutOfBoundsException.
        boolean isPrimary = ((Segment) requestGeneratorContext.getSegmentConfigurations().get(0)).getConfiguration().getRole().equals("p");
        DatabaseClusterState state = isPrimary ? DatabaseClusterState.IN_PRODUCTION : DatabaseClusterState.IN_ARCHIVE_RECOVERY;
        return StartPostgresRequest.newBuilder()
                .setHeaders(headers)
                .setState(state.getValue())
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.START_POSTGRES_WITH_STATE_CHECK;
    }

}
