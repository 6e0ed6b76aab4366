/*
 * Converts a topology reported by an agent into the common ClusterTopology model, taking the
 * cluster id, name and timeline from the stored cluster entity. Each topology member becomes one
 * segment host holding a single segment. That segment's ids are all the fixed DB_ID, its role and
 * status come from mapping the member's enums to one-letter codes, and its data directory is the
 * topology's shared one. An unmapped role or state throws IllegalStateException, which aborts the
 * whole conversion rather than skipping the member.
 */
package io.arenadata.adbm.core.adpg;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class AdpgTopologyMapper {

    /**
     * The same -1 fills the segment id and the first two fields of every segment configuration, so
     * these values never tell members apart.
     */
    private static final int DB_ID = -1;

    public ClusterTopology toClusterTopology(AdpgcAgentModel.Topology from, ClusterEntity cluster) {
        // Only the member list comes from the agent topology; the final constructor argument is
        // always null.
        return new ClusterTopology(
                cluster.getId(),
                cluster.getName(),
                cluster.getTimelineId(),
                toSegmentHostConfigurations(from.getMembersList(), from.getDataDir()),
                null
        );
    }

    private List<SegmentHostConfiguration> toSegmentHostConfigurations(List<AdpgcAgentModel.TopologyMember> membersList, String dataDir) {
        // Member order is preserved. The member name is used both as the host configuration name
        // and inside the segment configuration, and the mapped role is passed twice.
        return membersList.stream()
                .map(member -> new SegmentHostConfiguration(
                        member.getName(),
                        List.of(
                                new Segment(DB_ID, new SegmentConfiguration(
                                        DB_ID,
                                        DB_ID,
                                        mapRole(member.getRole()),
                                        mapRole(member.getRole()),
                                        "s",
                                        mapState(member.getState()),
                                        member.getPort(),
                                        member.getName(),
                                        member.getHost(),
                                        dataDir
                                ))
                        )
                ))
                .collect(Collectors.toList());
    }

    /**
     * REPLICA becomes "m" and LEADER becomes "p"; any other value throws, so one unexpected member
     * fails the whole topology mapping.
     */
    private String mapRole(AdpgcAgentModel.TopologyMemberRole role) {
        switch (role) {
            case REPLICA:
                return "m";
            case LEADER:
                return "p";
            default:
                throw new IllegalStateException("Unexpected value for role: " + role);
        }
    }

    /**
     * Only RUNNING and STREAMING map to "u"; the fifteen listed starting, stopping, failed,
     * recovery and unknown states map to "d"; any state not listed here throws.
     */
    private String mapState(AdpgcAgentModel.TopologyMemberState state) {
        switch (state) {
            case STARTING:
            case STOPPING:
            case STOP_FAILED:
            case STOPPED:
            case CRASHED:
            case IN_ARCHIVE_RECOVERY:
            case START_FAILED:
            case RESTARTING:
            case RESTART_FAILED:
            case INITDB_FAILED:
            case CREATING_REPLICA:
            case CUSTOM_BOOTSTRAP_FAILED:
            case RUNNING_CUSTOM_BOOTSTRAP_SCRIPT:
            case TOPOLOGY_MEMBER_STATE_UNKNOWN:
            case INITIALIZING_NEW_CLUSTER:
                return "d";
            case RUNNING:
            case STREAMING:
                return "u";
            default:
                throw new IllegalStateException("Unexpected value for state: " + state);
        }
    }
}
