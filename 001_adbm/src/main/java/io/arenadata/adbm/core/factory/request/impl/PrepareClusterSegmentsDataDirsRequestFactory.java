/*
 * Builds one PrepareSegmentDataDirsRequest that lists the data directories of every segment in the
 * context.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.PrepareSegmentDataDirsRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;

import java.util.Collection;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * Фабрика формирования запроса ADBM.PrepareSegmentDataDirsRequest для выполнения на всех сегментах
 */
@Component("prepareClusterSegmentsDataDirsRequestFactory")
public class PrepareClusterSegmentsDataDirsRequestFactory extends AbstractAgentRequestFactory {
    @Override
    protected Object createRequest(final Headers headers, final CreateAgentRequestContext requestGeneratorContext) {
        // Collecting into a set drops repeated directories; for example, two segments sharing one
        // path send that path once. The set has no defined order, so the order of directories in
        // the request is not fixed.
        Collection<String> dataDirs = requestGeneratorContext.getSegmentConfigurations().stream()
                .map(segment -> segment.getConfiguration().getDataDir())
                .collect(Collectors.toUnmodifiableSet());
        return PrepareSegmentDataDirsRequest.newBuilder()
                .setHeaders(headers)
                .addAllDataDir(dataDirs)
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.PREPARE_CLUSTER_SEGMENTS_DATADIRS;
    }
}
