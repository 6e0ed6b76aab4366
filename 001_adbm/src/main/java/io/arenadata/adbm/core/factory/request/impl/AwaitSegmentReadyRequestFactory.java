/*
 * Builds an AwaitSegmentReadyRequest from the first segment configuration's host, port and data
 * directory, the last sent as the Postgres path. The request text is optional and only supplies
 * the recovery-ready-file flag.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.AwaitSegmentReadyRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.camel.adpg.restore.dto.AwaitSegmentReadyRequestDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import lombok.val;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("awaitSegmentReadyRequestFactory")
public class AwaitSegmentReadyRequestFactory extends AbstractAgentRequestFactory {

    @Override
    protected Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        // Only the first segment is used; an empty list throws IllegalArgumentException.
        val sc = requestGeneratorContext.getSegmentConfigurations()
                .stream().map(Segment::getConfiguration)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Failed to find segment configuration for command request"));

        // With one argument, isNoneBlank is true only for non-blank text, so a null, empty or
        // whitespace request gives false without decoding; otherwise the flag comes from the
        // decoded DTO, and malformed JSON throws.
        val useRecoveryReadyFile = StringUtils.isNoneBlank(requestGeneratorContext.getRequest()) &&
                Json.decodeValue(requestGeneratorContext.getRequest(), AwaitSegmentReadyRequestDto.class).isUseRecoveryReadyFile();

        return AwaitSegmentReadyRequest.newBuilder()
                .setHeaders(headers)
                .setHost(sc.getHost())
                .setPort(sc.getPort())
                .setPostgresPath(sc.getDataDir())
                .setUseRecoveryReadyFile(useRecoveryReadyFile)
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.AWAIT_SEGMENT_READY;
    }
}
