// Stand-in for the ADPGC agent, for tests and local runs; it never touches real clusters or storage.
// Plays every Patroni member of one ADPG cluster (the first is the leader): member i (1..N) has its
// own gRPC server on 127.0.0.1:(port+i-1), serving the ADPGC agent service and the ADBM agent
// service (backups, restores and commands go through the latter), and its own Eureka instances.
package io.arenadata.adbm.stubs.adpgc;

import io.arenadata.adbm.stubs.agent.AdbmAgentServiceImpl;
import io.arenadata.adbm.stubs.agent.AdbmAgentStub;
import io.arenadata.adbm.stubs.agent.ClusterState;
import io.arenadata.adbm.stubs.agent.ManagerClient;
import io.arenadata.adbm.stubs.agent.Options;

import java.util.List;

public final class AdpgcAgentStub {
    /** The manager's default agent.adpgc.app-name. */
    public static final String APP_NAME = "ADPGC-AGENT";
    /** An ADPG version inside the manager's seeded component_version ranges. */
    public static final String DEFAULT_VERSION = "16.3";

    private AdpgcAgentStub() {
    }

    public static void main(String[] args) throws Exception {
        Options options = Options.parse(args, DEFAULT_VERSION);
        ClusterState state = new ClusterState(options.clusterName, options.clusterGuid, options.version);
        state.settings.remove("gp_interconnect_type");
        state.settings.put("archive_command", "");
        state.settings.put("restore_command", "");
        for (int i = 1; i <= options.hosts; i++) {
            String host = "node" + i;
            state.hostNames.add(host);
            state.segments.add(new ClusterState.Segment(i, -1, i == 1 ? "p" : "m", 5432 + i - 1, host, "/pg_data1/adpg"));
        }
        ManagerClient manager = new ManagerClient();
        // The manager finds an ADPG cluster's members as ADPGC agents, and also looks its dispatcher
        // and executors up among the ADBM agents before an action starts; so each member registers
        // under both names.
        AdbmAgentStub.run(options, List.of(APP_NAME, AdbmAgentStub.APP_NAME), state, manager, (host, index) -> {
            AdbmAgentServiceImpl agent = new AdbmAgentServiceImpl(state, host, manager);
            return List.of(agent, new AdpgcAgentServiceImpl(state, agent));
        }, index -> index == 1 ? "DISPATCHER,EXECUTOR" : "STANDBY,EXECUTOR");
    }
}
