/*
 * Fetches the segment configurations reported by an agent over gRPC and groups them into lists
 * keyed by host. The call runs as a single task on a work-stealing pool through invokeAny, so the
 * caller waits no longer than the configured timeout in milliseconds. The gRPC stub is given the
 * same value as its deadline.
 */
package io.arenadata.adbm.core.service.topology.impl;

import ADBM.agent.AdbSegmentConfiguration;

import com.google.protobuf.Empty;

import io.arenadata.adbm.core.configuration.properties.GrpcProperties;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.service.grpc.AgentServiceStubProvider;
import io.arenadata.adbm.core.service.topology.HostSegmentGroupProvider;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class HostSegmentGroupProviderImpl implements HostSegmentGroupProvider {
    private static final Logger log = LoggerFactory.getLogger(HostSegmentGroupProviderImpl.class);

    private final AgentServiceStubProvider agentServiceStubProvider;
    private final ExecutorService executorService;
    private final GrpcProperties grpcProperties;

    public HostSegmentGroupProviderImpl(AgentServiceStubProvider agentServiceStubProvider,
                                        GrpcProperties grpcProperties) {
        this.agentServiceStubProvider = agentServiceStubProvider;
        this.grpcProperties = grpcProperties;
        // One pool is created per component instance and is reused by every call to
        // getHostSegmentConfigMap.
        this.executorService = Executors.newWorkStealingPool();
    }

    @Override
    @SneakyThrows
    public Map<String, List<AdbSegmentConfiguration>> getHostSegmentConfigMap(AgentServerStub dispatcher) {
        // With a single task, invokeAny returns that task's map or throws TimeoutException once
        // the timeout elapses. A failure inside the task surfaces as ExecutionException.
        // @SneakyThrows lets these checked exceptions propagate without being declared.
        return executorService.invokeAny(Collections.singleton(
                getSegmentConfigurations(dispatcher)), grpcProperties.getTimeout(), TimeUnit.MILLISECONDS);
    }

    /**
     * Only builds the task; no request is sent until the executor runs it. Segments keep the
     * agent's response order within each host's list.
     */
    private Callable<Map<String, List<AdbSegmentConfiguration>>> getSegmentConfigurations(AgentServerStub agentServerStub) {
        return () -> agentServiceStubProvider.apply(agentServerStub.getAgentServer(), adbmAgentServiceStub ->
                adbmAgentServiceStub.withDeadlineAfter(grpcProperties.getTimeout(), TimeUnit.MILLISECONDS)
                        .getAdbSegmentConfigurations(Empty.newBuilder().build())
                        .getSegmentsList()
                        .stream()
                        .collect(Collectors.groupingBy(AdbSegmentConfiguration::getHost, Collectors.toList())));
    }
}
