/*
 * Builds the agent request that restores a single table, and it works only against the master
 * segment. The master is the segment with id -1 in the context's segment configurations. Its
 * configuration supplies the stanza's id, role, data path and port. The decoded JSON request
 * supplies the table, its dependent tables, the database and the temporary directory.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.Stanza;
import ADBM.common.Headers;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.restore.table.dto.RestoreTableRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import org.springframework.stereotype.Service;

@Service
public class RestoreTableAgentRequestFactory extends AbstractAgentRequestFactory {

    @Override
    public Object createRequest(final Headers headers,
                                final CreateAgentRequestContext requestGeneratorContext) {
        RestoreTableRequest request = Json.decodeValue(requestGeneratorContext.getRequest(),
                RestoreTableRequest.class);

        // The first entry with segment id -1 is used. If there is none, the request fails with
        // IllegalArgumentException rather than targeting another segment.
        SegmentConfiguration segmentConfiguration = requestGeneratorContext.getSegmentConfigurations()
                .stream()
                .filter(segment -> segment.getSegmentId().equals(-1))
                .findFirst()
                .map(Segment::getConfiguration)
                .orElseThrow(() -> new IllegalArgumentException("This request is only supported on master"));

        // The stanza name is prefix + configuration segment id + "-" + header timeline id. For
        // example, prefix "seg", id -1 and timeline 3 give "seg-1-3", and the prefix is also sent
        // separately.
        ADBM.agent.RestoreTableRequest.Builder requestBuilder = ADBM.agent.RestoreTableRequest.newBuilder()
                .setHeaders(headers)
                .setStanza(Stanza.newBuilder()
                        .setSegmentId(segmentConfiguration.getSegmentId())
                        .setName(request.getStanzaPrefix() + segmentConfiguration.getSegmentId() +
                                "-" + headers.getTimelineId())
                        .setPrefix(request.getStanzaPrefix())
                        .setRole(segmentConfiguration.getRole())
                        .setDataPath(segmentConfiguration.getDataDir())
                        .setPort(segmentConfiguration.getPort())
                        .build())
                .setTableName(request.getTableName())
                .addAllDependantTables(request.getDependantTables())
                .setDatabase(request.getDatabase())
                .setDirectory(request.getTmpDirectory());

        return requestBuilder.build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.RESTORE_TABLE;
    }

}
