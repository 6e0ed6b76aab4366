// Stand-in for the agent, for tests and local runs; it never touches real clusters or storage.
// Plays every host of one ADB cluster: host i (1..N) is one agent with its own gRPC server on
// 127.0.0.1:(port+i-1) and its own Eureka instance. Prints READY once all hosts serve and are
// registered; deregisters on SIGTERM.
package io.arenadata.adbm.stubs.agent;

import io.grpc.BindableService;
import io.grpc.Server;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class AdbmAgentStub {
    /** The manager's default agent.adbm.app-name. */
    public static final String APP_NAME = "ADBM AGENT";
    /** An ADB 6 version inside the manager's seeded component_version ranges. */
    public static final String DEFAULT_VERSION = "6.27.1";

    private AdbmAgentStub() {
    }

    public static void main(String[] args) throws Exception {
        Options options = Options.parse(args, DEFAULT_VERSION);
        ClusterState state = ClusterState.adb(options);
        ManagerClient manager = new ManagerClient();
        run(options, List.of(APP_NAME), state, manager, (host, index) -> List.of(new AdbmAgentServiceImpl(state, host, manager)),
                index -> index == 1 ? "DISPATCHER,EXECUTOR" : "EXECUTOR");
    }

    /** What a host serves. */
    public interface Services {
        List<BindableService> create(String host, int index);
    }

    /** The server roles a host publishes. */
    public interface Roles {
        String of(int index);
    }

    /**
     * Starts one gRPC server per host and registers it under each application name, keeps the
     * leases alive, and waits for SIGTERM.
     */
    public static void run(Options options, List<String> appNames, ClusterState state, ManagerClient manager,
                           Services services, Roles roles) throws Exception {
        List<Server> servers = new ArrayList<>();
        List<EurekaRegistration> registrations = new ArrayList<>();
        for (int i = 1; i <= options.hosts; i++) {
            String host = state.hostNames.get(i - 1);
            int port = options.port + i - 1;
            NettyServerBuilder builder = NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", port));
            services.create(host, i).forEach(builder::addService);
            servers.add(builder.build().start());

            Map<String, String> metadata = new LinkedHashMap<>();
            metadata.put("server.roles", roles.of(i));
            metadata.put("cluster.guid", state.guid);
            metadata.put("cluster.name", state.name);
            metadata.put("grpc.port", String.valueOf(port));
            metadata.put("host.name", host);
            metadata.put("version", ClusterState.AGENT_VERSION);
            metadata.put("cluster.version", state.version);
            metadata.put("pgbackrest.version", ClusterState.PGBACKREST_VERSION);
            appNames.forEach(appName -> registrations.add(new EurekaRegistration(options.eureka, appName, port, metadata)));
        }
        for (EurekaRegistration registration : registrations) {
            registration.register();
        }
        ScheduledExecutorService heartbeat = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "eureka-heartbeat");
            thread.setDaemon(true);
            return thread;
        });
        heartbeat.scheduleWithFixedDelay(() -> registrations.forEach(EurekaRegistration::heartbeat), 5, 5, TimeUnit.SECONDS);

        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            heartbeat.shutdownNow();
            registrations.forEach(EurekaRegistration::deregister);
            servers.forEach(Server::shutdown);
            manager.close();
            stopped.countDown();
        }, "shutdown"));
        System.out.println("READY");
        System.out.flush();
        stopped.await();
    }
}
