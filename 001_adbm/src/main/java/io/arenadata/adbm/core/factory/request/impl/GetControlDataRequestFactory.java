/*
 * Builds a GetControlDataRequest that asks the agent for the control data of one segment's data
 * directory, taken from the first segment configuration in the context.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.GetControlDataRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;

import org.springframework.stereotype.Component;

/**
 * Фабрика для формирования запроса GetControlDataRequest на получение control data по каталогу данных сегмента
 */
@Component
public class GetControlDataRequestFactory extends AbstractAgentRequestFactory {

    @Override
    protected Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        // Only the first configuration is used and any others are ignored; an empty list throws
        // IllegalArgumentException.
        final SegmentConfiguration sc = requestGeneratorContext.getSegmentConfigurations()
                .stream()
                .map(Segment::getConfiguration)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Failed to find segment configuration for command request"));
        return GetControlDataRequest.newBuilder()
                .setHeaders(headers)
                .setDataDir(sc.getDataDir())
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.GET_CONTROL_DATA;
    }
}
