/*
 * Groups a cluster topology's segments by host name and pairs each given agent server with the
 * segments on the host it names. Each public method builds a host-to-segments map with its own
 * filter (primaries only, non-primaries, entries with segment id -1 dropped or kept by role, or
 * segments lacking a backup name), then looks up every agent server's host name in that map. Agent
 * servers whose host has no entry, or whose list ends up empty after filtering, are left out, so
 * the result can be shorter than the input and follows the input collection's iteration order. The
 * class holds no state, and each call reads the topology afresh.
 */
package io.arenadata.adbm.core.service.topology.impl;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.service.topology.AgentServerToSegmentsService;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Component;

/**
 * Implementation of Service for getting segments from a cluster topology for agent servers
 */
@Component
public class AgentServerToSegmentsServiceImpl implements AgentServerToSegmentsService {

    /**
     * Mirrors are kept only when isIncludeMirrors is true; otherwise only primary segments are
     * returned. Matching is by exact host name string, so an agent server's host name must equal
     * the SegmentHostConfiguration host for it to get any segments.
     */
    @Override
    public List<Pair<AgentServerStub, List<Segment>>> getAgentServerToSegmentsPairs(Collection<AgentServerStub> agentServers,
                                                                                    ClusterTopology clusterTopology,
                                                                                    boolean isIncludeMirrors) {
        // The map is built once per call, so each agent server costs a single map lookup rather
        // than a scan of the topology.
        Map<String, List<Segment>> segmentConfigurationMap = getSegmentConfigurationMap(clusterTopology, isIncludeMirrors);
        // The null check covers agent servers whose host is absent from the topology, and the
        // isEmpty check is needed because groupingBy still creates a key for a host whose segments
        // were all filtered out. Example: host h1 holds only mirrors and isIncludeMirrors is
        // false, so h1 maps to an empty list and its agent server is dropped.
        return agentServers.stream()
            .map(agentServer -> Pair.of(agentServer, segmentConfigurationMap.get(agentServer.getHostName())))
            .filter(agentServerStubListPair -> agentServerStubListPair.getValue() != null && !agentServerStubListPair.getRight().isEmpty())
            .collect(Collectors.toList());
    }

    /**
     * Every non-primary entry is kept, including non-primary entries with segment id -1;
     * getAgentServerToMirrorsSegmentsExceptStandByPairs is the variant that also drops those.
     */
    @Override
    public List<Pair<AgentServerStub, List<Segment>>> getAgentServerToMirrorsSegmentsPairs(Collection<AgentServerStub> agentServers,
                                                                                           ClusterTopology clusterTopology) {
        Map<String, List<Segment>> segmentConfigurationMap = clusterTopology.getSegmentHostConfigurations()
                .stream()
                .collect(Collectors.groupingBy(SegmentHostConfiguration::getHost,
                        Collectors.flatMapping(shc -> shc.getSegmentConfigurations().stream()
                                .filter(sc -> !sc.getConfiguration().isPrimary()), Collectors.toList())));
        return agentServers.stream()
                .map(agentServer -> Pair.of(agentServer, segmentConfigurationMap.get(agentServer.getHostName())))
                .filter(agentServerStubListPair -> agentServerStubListPair.getValue() != null && !agentServerStubListPair.getRight().isEmpty())
                .collect(Collectors.toList());
    }

    @Override
    public List<Pair<AgentServerStub, List<Segment>>> getAgentServerToNonBackedUpSegmentsPairs(Collection<AgentServerStub> agentServers,
                                                                                               ClusterTopology clusterTopology,
                                                                                               boolean isIncludeMirrors) {
        Map<String, List<Segment>> segmentConfigurationMap = getSegmentConfigurationWithoutBackupMap(clusterTopology, isIncludeMirrors);
        return agentServers.stream()
            .map(agentServer -> Pair.of(agentServer, segmentConfigurationMap.get(agentServer.getHostName())))
            .filter(agentServerStubListPair -> agentServerStubListPair.getValue() != null && !agentServerStubListPair.getRight().isEmpty())
            .collect(Collectors.toList());
    }

    /**
     * The -1 test ignores the primary flag, so both -1 entries on a host are removed while every
     * other primary and mirror stays.
     */
    @Override
    public List<Pair<AgentServerStub, List<Segment>>> getAgentServerToSegmentsExceptMasterAndStandbyPairs(Collection<AgentServerStub> agentServers,
                                                                                                          ClusterTopology clusterTopology) {
        // master and standby have segment id -1
        Map<String, List<Segment>> segmentConfigurationMap = clusterTopology.getSegmentHostConfigurations()
                .stream()
                .collect(Collectors.groupingBy(SegmentHostConfiguration::getHost,
                        Collectors.flatMapping(shc -> shc.getSegmentConfigurations().stream()
                                .filter(sc -> sc.getConfiguration().getSegmentId() != -1), Collectors.toList())));
        return agentServers.stream()
                .map(agentServer -> Pair.of(agentServer, segmentConfigurationMap.get(agentServer.getHostName())))
                .filter(agentServerStubListPair -> agentServerStubListPair.getValue() != null && !agentServerStubListPair.getRight().isEmpty())
                .collect(Collectors.toList());
    }

    /**
     * An entry with id -1 survives only if it is primary. Example: a host with (-1, primary), (-1,
     * non-primary) and (0, non-primary) keeps the first and third, dropping only the non-primary
     * -1 entry.
     */
    @Override
    public List<Pair<AgentServerStub, List<Segment>>> getAgentServerToSegmentsExceptStandbyPairs(Collection<AgentServerStub> agentServers,
                                                                                                 ClusterTopology clusterTopology) {
        Map<String, List<Segment>> segmentConfigurationMap = clusterTopology.getSegmentHostConfigurations()
                .stream()
                .collect(Collectors.groupingBy(SegmentHostConfiguration::getHost,
                        Collectors.flatMapping(shc -> shc.getSegmentConfigurations().stream()
                                .filter(sc -> sc.getConfiguration().getSegmentId() != -1
                                        || sc.getConfiguration().isPrimary() ),
                                Collectors.toList())));
        return agentServers.stream()
                .map(agentServer -> Pair.of(agentServer, segmentConfigurationMap.get(agentServer.getHostName())))
                .filter(agentServerStubListPair -> agentServerStubListPair.getValue() != null && !agentServerStubListPair.getRight().isEmpty())
                .collect(Collectors.toList());
    }

    /**
     * Both conditions must hold, so the result is the set from
     * getAgentServerToMirrorsSegmentsPairs minus any entry with segment id -1.
     */
    @Override
    public List<Pair<AgentServerStub, List<Segment>>> getAgentServerToMirrorsSegmentsExceptStandByPairs(Collection<AgentServerStub> agentServers,
                                                                                           ClusterTopology clusterTopology) {
        Map<String, List<Segment>> segmentConfigurationMap = clusterTopology.getSegmentHostConfigurations()
                .stream()
                .collect(Collectors.groupingBy(SegmentHostConfiguration::getHost,
                        Collectors.flatMapping(shc -> shc.getSegmentConfigurations().stream()
                                .filter(sc -> !sc.getConfiguration().isPrimary()
                                        && sc.getConfiguration().getSegmentId() != -1), Collectors.toList())));
        return agentServers.stream()
                .map(agentServer -> Pair.of(agentServer, segmentConfigurationMap.get(agentServer.getHostName())))
                .filter(agentServerStubListPair -> agentServerStubListPair.getValue() != null && !agentServerStubListPair.getRight().isEmpty())
                .collect(Collectors.toList());
    }

    /**
     * Keeps an entry only if it is primary and its segment id is not -1, so a host whose only
     * primary has id -1 drops out of the result entirely.
     */
    @Override
    public List<Pair<AgentServerStub, List<Segment>>> getAgentServerToPrimarySegmentsExceptMasterPairs(Collection<AgentServerStub> agentServers,
                                                                                                       ClusterTopology clusterTopology) {
        Map<String, List<Segment>> segmentConfigurationMap = clusterTopology.getSegmentHostConfigurations()
                .stream()
                .collect(Collectors.groupingBy(SegmentHostConfiguration::getHost,
                        Collectors.flatMapping(shc -> shc.getSegmentConfigurations().stream()
                                .filter(sc -> sc.getConfiguration().isPrimary()
                                        && sc.getConfiguration().getSegmentId() != -1), Collectors.toList())));
        return agentServers.stream()
                .map(agentServer -> Pair.of(agentServer, segmentConfigurationMap.get(agentServer.getHostName())))
                .filter(agentServerStubListPair -> agentServerStubListPair.getValue() != null && !agentServerStubListPair.getRight().isEmpty())
                .collect(Collectors.toList());
    }

    /**
     * Used by getAgentServerToSegmentsPairs; when isIncludeMirrors is true the filter passes every
     * segment on every host.
     */
    private Map<String, List<Segment>> getSegmentConfigurationMap(ClusterTopology clusterTopology, boolean isIncludeMirrors) {
        return clusterTopology.getSegmentHostConfigurations().stream()
            .collect(Collectors.groupingBy(SegmentHostConfiguration::getHost,
                Collectors.flatMapping(shc -> shc.getSegmentConfigurations().stream()
                    .filter(sc -> isIncludeMirrors
                        || sc.getConfiguration().isPrimary()), Collectors.toList())));
    }

    /**
     * The role filter runs first, then a segment counts as not backed up when its backup info is
     * null or its backup name is null or empty, since StringUtils.isEmpty treats both null and ""
     * as empty. Used by getAgentServerToNonBackedUpSegmentsPairs.
     */
    private Map<String, List<Segment>> getSegmentConfigurationWithoutBackupMap(ClusterTopology clusterTopology, boolean isIncludeMirrors) {
        return clusterTopology.getSegmentHostConfigurations().stream()
            .collect(Collectors.groupingBy(SegmentHostConfiguration::getHost,
                Collectors.flatMapping(shc -> shc.getSegmentConfigurations().stream()
                    .filter(sc -> isIncludeMirrors || sc.getConfiguration().isPrimary())
                    .filter(sc -> sc.getBackupInfo() == null || StringUtils.isEmpty(sc.getBackupInfo().getBackupName())),
                    Collectors.toList())));
    }
}
