/*
 * Builds a RecoverSegmentRequest for one segment. Port and data directory come from the first
 * segment configuration, and the expected LSN for its segment id comes from the restore point
 * JSON. Stanzas come from the inherited getStanzaList, using the timeline id from the headers
 * rather than from the request, plus every segment configuration in the context.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.common.Headers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.dr.streaming.restorepoints.dto.RecoverSegmentRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import org.springframework.stereotype.Component;

/**
 * Фабрика формирования запроса ADBM.agent.RecoverSegmentRequest для восстановления сегмента
 * до точки восстановления
 */
@Component
public class RecoverToRestorePointRequestFactory extends AbstractAgentRequestFactory {
    @Override
    protected Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        RecoverSegmentRequest request = Json.decodeValue(requestGeneratorContext.getRequest(), RecoverSegmentRequest.class);

        // Segments after the first only feed the stanza list; an empty list throws.
        final SegmentConfiguration sc = requestGeneratorContext.getSegmentConfigurations()
                .stream()
                .map(Segment::getConfiguration)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Failed to find segment configuration for command request"));

        return ADBM.agent.RecoverSegmentRequest
                .newBuilder()
                .setHeaders(headers)
                .setPort(sc.getPort())
                .setDataDir(sc.getDataDir())
                .setExpectedLsn(getLsnFromRpMap(request.getMinRecoveryEndingLocation(), sc.getSegmentId()))
                .addAllStanza(getStanzaList(request.getStanzaName(), headers.getTimelineId(), requestGeneratorContext.getSegmentConfigurations()))
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.RECOVER_SEGMENT;
    }

    /**
     * Expects a JSON object whose segments array holds objects with an integer segId and a string
     * lsn. For example, segments [{segId 0, lsn X}, {segId 1, lsn Y}] with segmentId 1 returns Y.
     * The first match wins; no match throws IllegalArgumentException naming the id and the whole
     * map.
     */
    private String getLsnFromRpMap(String rpMap, int segmentId) {
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(rpMap, JsonObject.class);
        JsonArray segments = jsonObject.getAsJsonArray("segments");
        for (JsonElement element : segments) {
            JsonObject segment = element.getAsJsonObject();
            int segId = segment.get("segId").getAsInt();
            if (segId == segmentId) {
                return segment.get("lsn").getAsString();
            }
        }
        throw new IllegalArgumentException(String.format("Failed to find lsn for segmentId %s in rp %s", segmentId, rpMap));
    }
}
