/*
 * Asks an ADPG cluster's agent over gRPC for its topology and compares the segment hosts of two
 * cluster topologies. Both methods are stateless, and the gRPC call goes through the shared stub
 * provider, which receives the agent server and a function to run against the stub.
 */
package io.arenadata.adbm.core.service.impl.adpg;

import com.google.protobuf.Empty;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.service.grpc.impl.AdpgcAgentServiceStubProvider;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel;

import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class AdpgClusterTopologyService {
    private final AdpgcAgentServiceStubProvider agentServiceStubProvider;

    public AdpgcAgentModel.Topology getClusterTopology(AgentServerStub executor) {
        return agentServiceStubProvider.apply(executor.getAgentServer(), agentStub ->
                agentStub.getTopology(Empty.newBuilder().build()));
    }

    /**
     * Returns true only when the current topology has a host that is absent from the backup
     * config. For example, backup {a,b} with current {a,c} gives true, while current {a} gives
     * false.
     */
    public boolean isHostsSetChanged(ClusterTopology backupConfigClusterTopology, ClusterTopology currentClusterTopology) {
        Set<String> backupConfigHosts = backupConfigClusterTopology.getSegmentHostConfigurations().stream()
                .map(SegmentHostConfiguration::getHost)
                .collect(Collectors.toSet());
        return currentClusterTopology.getSegmentHostConfigurations().stream()
                .anyMatch(shc -> !backupConfigHosts.contains(shc.getHost()));
    }
}
