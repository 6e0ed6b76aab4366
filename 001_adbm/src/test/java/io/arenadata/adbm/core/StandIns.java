/*
 * Starts the processes the service talks to and tracks them for the whole test JVM. start applies
 * a fresh schema with psql and launches Eureka, once per JVM. agents, vault and auditServer launch
 * further processes on demand and block until each writes READY to its log. Ports come from fixed
 * bases plus the offset, and agent ports come from a shared counter. A shutdown hook destroys
 * every collected process when the JVM exits.
 */
package io.arenadata.adbm.core;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts what the service talks to, as separate processes, once per test JVM: a new schema on the local
 * PostgreSQL, the Eureka stand-in and the agent stand-ins (stubs/). Ports and database can be moved with
 * -Dit.offset=N (added to every port) and -Dit.db=NAME, so that several runs can share the machine.
 */
public final class StandIns {
    static final int OFFSET = Integer.getInteger("it.offset", 0);
    public static final String DB = System.getProperty("it.db", "adbm");
    public static final int EUREKA_PORT = 8761 + OFFSET;
    /**
     * Offsets must keep the port blocks of different runs apart: with -Dit.offset=20, the public
     * API takes 8990, which is the gRPC port of a run at offset 0.
     */
    public static final int UI_PORT = 8870 + OFFSET;
    public static final int PUBLIC_PORT = 8970 + OFFSET;
    public static final int GRPC_PORT = 8990 + OFFSET;
    /**
     * The repository root is the parent of the working directory, so tests must run from the
     * module directory for the stub and schema paths to resolve.
     */
    static final Path ROOT = Path.of(System.getProperty("user.dir")).getParent();
    private static final Path LOGS = ROOT.resolve("001_adbm/target/stand-ins");
    private static final List<Process> PROCESSES = new ArrayList<>();
    /**
     * Keyed by cluster name: a second request for the same name returns the first cluster,
     * whatever hosts or version it asks for.
     */
    private static final Map<String, Cluster> CLUSTERS = new ConcurrentHashMap<>();
    /**
     * Each cluster takes a block of consecutive ports, one per host. With no offset, a 3-host
     * cluster gets 9100 to 9102 and the next cluster starts at 9103.
     */
    private static int nextAgentPort = 9100 + OFFSET;
    private static boolean started;

    /** A cluster served by agent stand-ins. */
    public record Cluster(String name, UUID guid, int hosts, int firstPort, String version) {
    }

    private StandIns() {
    }

    /** Applies the schema and starts Eureka, unless done before in this JVM. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            Files.createDirectories(LOGS);
            // Registered before anything is spawned, so every process added later is destroyed
            // when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> PROCESSES.forEach(Process::destroy)));
            // Each run starts from an empty database.
            run(new ProcessBuilder("psql", "-q", "-v", "ON_ERROR_STOP=1", "-h", "127.0.0.1", "-U", "adbm", DB,
                    "-c", "DROP SCHEMA IF EXISTS adbm CASCADE", "-c", "DROP SCHEMA IF EXISTS quartz CASCADE",
                    "-f", ROOT.resolve("001_adbm/src/main/resources/db/schema.sql").toString()));
            spawn("eureka", "stubs/eureka/target/stub-eureka-1.0.0-SNAPSHOT.jar", "--server.port=" + EUREKA_PORT);
            awaitHttp("http://127.0.0.1:" + EUREKA_PORT + "/eureka/apps");
            // Set only after every step has succeeded, so a failed start is attempted again by the
            // next call.
            started = true;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String eurekaUrl() {
        return "http://127.0.0.1:" + EUREKA_PORT + "/eureka/";
    }

    /** An ADB cluster of the given hosts, served by ADBM agent stand-ins; started once per name. */
    public static Cluster adb(String name, int hosts, String version) {
        return agents("adbm", name, hosts, version);
    }

    /** An ADPG cluster of the given members, served by ADPGC agent stand-ins; started once per name. */
    public static Cluster adpg(String name, int hosts, String version) {
        return agents("adpgc", name, hosts, version);
    }

    private static synchronized Cluster agents(String type, String name, int hosts, String version) {
        // The mapping function runs under this method's lock and blocks until the process reports
        // READY. If awaitLine throws, nothing is stored, so the map holds only clusters that came
        // up.
        return CLUSTERS.computeIfAbsent(name, n -> {
            Cluster cluster = new Cluster(n, UUID.randomUUID(), hosts, nextAgentPort, version);
            nextAgentPort += hosts;
            Process process = spawn(n, "stubs/" + type + "-agent/target/stub-" + type + "-agent-1.0.0-SNAPSHOT.jar",
                    "--eureka", eurekaUrl(), "--cluster-name", n, "--cluster-guid", cluster.guid().toString(),
                    "--hosts", String.valueOf(hosts), "--port", String.valueOf(cluster.firstPort()), "--version", version);
            awaitLine(process, n, "READY");
            return cluster;
        });
    }

    /** The Vault stand-in, answering the users of the given file; returns its port. */
    public static synchronized int vault(String usersFile, String token) {
        int port = 8200 + OFFSET;
        awaitLine(spawn("vault", "stubs/vault/VaultStub.java", "--port", String.valueOf(port),
                "--users", ROOT.resolve(usersFile).toString(), "--token", token), "vault", "READY");
        return port;
    }

    /** The audit server stand-in, registered in Eureka; returns its port. */
    public static synchronized int auditServer() {
        int port = 8081 + OFFSET;
        awaitLine(spawn("adbc", "stubs/adbc/AdbcStub.java", "--port", String.valueOf(port), "--eureka", eurekaUrl()),
                "adbc", "READY");
        return port;
    }

    /** Runs a jar, or a single-file Java source, of the repository as a process logging to target/stand-ins. */
    private static Process spawn(String name, String file, String... args) {
        // A jar runs with -jar and a 256 MB heap; any other file is launched as a single Java
        // source file with a 128 MB heap.
        List<String> command = new ArrayList<>(file.endsWith(".jar")
                ? List.of("java", "-Xmx256m", "-jar", ROOT.resolve(file).toString())
                : List.of("java", "-Xmx128m", ROOT.resolve(file).toString()));
        command.addAll(List.of(args));
        try {
            // stderr is merged into stdout and written to name.log, replacing any earlier log of
            // that name; awaitLine reads the same file.
            Process process = new ProcessBuilder(command)
                    .redirectErrorStream(true)
                    .redirectOutput(LOGS.resolve(name + ".log").toFile())
                    .start();
            PROCESSES.add(process);
            return process;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start " + file, e);
        }
    }

    private static void awaitLine(Process process, String name, String line) {
        File log = LOGS.resolve(name + ".log").toFile();
        // Rereads the whole log every 100 ms for up to 600 rounds (about a minute). The awaited
        // text must match a full line, and waiting stops early once the process has exited.
        for (int i = 0; i < 600; i++) {
            try {
                if (Files.readAllLines(log.toPath()).contains(line)) {
                    return;
                }
                if (!process.isAlive()) {
                    break;
                }
                Thread.sleep(100);
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException(name + " did not start, see " + log);
    }

    /** Waits until something accepts connections on the port. */
    static void awaitListening(int port) {
        for (int i = 0; i < 1200; i++) {
            // A successful connect is enough, and the socket is closed at once. It tries up to
            // 1200 times, 100 ms apart.
            try (java.net.Socket ignored = new java.net.Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                sleep(100);
            }
        }
        throw new IllegalStateException("Nothing listens on " + port);
    }

    private static void awaitHttp(String url) {
        HttpClient client = HttpClient.newHttpClient();
        for (int i = 0; i < 1200; i++) {
            try {
                // Any status other than 200, and any I/O failure such as a refused connection,
                // mean waiting and trying again.
                if (client.send(HttpRequest.newBuilder(URI.create(url)).build(),
                        HttpResponse.BodyHandlers.discarding()).statusCode() == 200) {
                    return;
                }
            } catch (IOException ignored) {
                // not up yet
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            sleep(100);
        }
        throw new IllegalStateException(url + " did not answer");
    }

    private static void run(ProcessBuilder builder) throws IOException {
        // psql takes its password from PGPASSWORD, so it never prompts.
        builder.environment().put("PGPASSWORD", "adbm");
        builder.redirectErrorStream(true).redirectOutput(LOGS.resolve("schema.log").toFile());
        try {
            // A non-zero exit means the schema was not applied; the psql output is in schema.log.
            if (builder.start().waitFor() != 0) {
                throw new IllegalStateException("Schema not applied, see " + LOGS.resolve("schema.log"));
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
