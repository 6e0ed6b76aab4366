// Stand-in for the ADPGC agent, for tests and local runs; it never touches real clusters or storage.
// The ADPGC agent service of one Patroni member: topology and Patroni state from the cluster state;
// each command is acknowledged at once and answered later through the manager's AdbmManagerService,
// like the ADBM agent's commands.
package io.arenadata.adbm.stubs.adpgc;

import com.google.protobuf.Empty;

import io.arenadata.adbm.stubs.agent.AdbmAgentServiceImpl;
import io.arenadata.adbm.stubs.agent.ClusterState;
import io.arenadata.adbm.stubs.agent.ClusterState.Segment;
import io.arenadata.adpgc.grpc.agent.AdpgcAgentServiceGrpc;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel.ApplyArchiveSettingsRequest;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel.EmptyRequest;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel.PatroniProcessState;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel.RestartAdpgClusterRequest;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel.Topology;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel.TopologyMember;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel.TopologyMemberRole;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel.TopologyMemberState;
import io.grpc.stub.StreamObserver;

public class AdpgcAgentServiceImpl extends AdpgcAgentServiceGrpc.AdpgcAgentServiceImplBase {
    private final ClusterState state;
    private final AdbmAgentServiceImpl agent;

    public AdpgcAgentServiceImpl(ClusterState state, AdbmAgentServiceImpl agent) {
        this.state = state;
        this.agent = agent;
    }

    @Override
    public void getTopology(Empty request, StreamObserver<Topology> response) {
        Topology.Builder topology = Topology.newBuilder();
        synchronized (state) {
            for (Segment member : state.segments) {
                boolean leader = member.role.equals("p");
                topology.addMembers(TopologyMember.newBuilder().setName(member.host).setHost("127.0.0.1").setPort(member.port)
                        .setRole(leader ? TopologyMemberRole.LEADER : TopologyMemberRole.REPLICA)
                        .setState(!member.up ? TopologyMemberState.STOPPED
                                : leader ? TopologyMemberState.RUNNING : TopologyMemberState.STREAMING));
            }
            topology.setDataDir(state.segments.get(0).dataDir);
        }
        response.onNext(topology.build());
        response.onCompleted();
    }

    @Override
    public void checkPatroniProcessState(Empty request, StreamObserver<PatroniProcessState> response) {
        response.onNext(PatroniProcessState.newBuilder().setIsRunning(!state.patroniPaused).build());
        response.onCompleted();
    }

    @Override
    public void applyArchiveSettings(ApplyArchiveSettingsRequest request, StreamObserver<Empty> response) {
        agent.async(request.getHeaders(), response, () -> {
            synchronized (state) {
                state.pendingSettings.put("archive_mode", request.getArchiveMode() == ApplyArchiveSettingsRequest.ArchiveMode.ON ? "on" : "off");
                state.pendingSettings.put("archive_command", request.getArchiveCommand());
                state.pendingSettings.put("restore_command", request.getRestoreCommand());
            }
            return agent.ok(request.getHeaders(), null);
        });
    }

    @Override
    public void restartCluster(RestartAdpgClusterRequest request, StreamObserver<Empty> response) {
        agent.async(request.getHeaders(), response, () -> {
            synchronized (state) {
                // A pending restart only happens when some setting waits for one.
                if (!request.getIsPending() || !state.pendingSettings.isEmpty()) {
                    state.segments.forEach(s -> s.up = true);
                    state.loadSettings(true);
                }
            }
            return agent.ok(request.getHeaders(), null);
        });
    }

    @Override
    public void pauseCluster(EmptyRequest request, StreamObserver<Empty> response) {
        agent.async(request.getHeaders(), response, () -> {
            state.patroniPaused = true;
            return agent.ok(request.getHeaders(), null);
        });
    }

    @Override
    public void resumeCluster(EmptyRequest request, StreamObserver<Empty> response) {
        agent.async(request.getHeaders(), response, () -> {
            state.patroniPaused = false;
            return agent.ok(request.getHeaders(), null);
        });
    }

    @Override
    public void updateConfigFiles(EmptyRequest request, StreamObserver<Empty> response) {
        agent.async(request.getHeaders(), response, () -> agent.ok(request.getHeaders(), null));
    }

    @Override
    public void patroniHealthCheck(EmptyRequest request, StreamObserver<Empty> response) {
        agent.async(request.getHeaders(), response, () -> state.patroniPaused
                ? agent.fail(request.getHeaders(), "Patroni is paused")
                : agent.ok(request.getHeaders(), null));
    }

    @Override
    public void awaitClusterHealth(EmptyRequest request, StreamObserver<Empty> response) {
        agent.async(request.getHeaders(), response, () -> {
            synchronized (state) {
                return state.segments.stream().allMatch(s -> s.up)
                        ? agent.ok(request.getHeaders(), null)
                        : agent.fail(request.getHeaders(), "Not every member is running");
            }
        });
    }
}
