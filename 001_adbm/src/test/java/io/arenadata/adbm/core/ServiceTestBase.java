/*
 * Gives integration tests a running service. A dynamic property source starts the external
 * processes through StandIns and points the service's ports, database and Eureka at them. Before
 * each test runs, it waits until both HTTP APIs accept connections. Tests then call the APIs over
 * plain HTTP with JSON bodies, retrying while a cluster is busy; they can register clusters and
 * wait until every agent is UP, and poll actions until they leave a running status. A context with
 * other settings reuses these helpers with a port shift.
 */
package io.arenadata.adbm.core;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Runs the whole service (Spring context, verticles, routes, scheduler) against the local PostgreSQL
 * and the stand-ins, and calls it as a user would: over HTTP on its own ports.
 */
@SpringBootTest(classes = AdbmApplication.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
public abstract class ServiceTestBase {
    protected static final ObjectMapper JSON = new ObjectMapper();
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    /**
     * Action statuses that still count as running; awaitAction keeps polling while the status is
     * one of these.
     */
    private static final Set<String> RUNNING = Set.of("started", "awaiting", "terminating");

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) {
        // This runs before the Spring context reads its properties, so the schema and Eureka are
        // up by then. A shift of 0 means the default context.
        settings(registry, 0);
    }

    /**
     * The service's settings for the stand-ins; a test that runs the service with other settings beside
     * the default one (so in a context of its own) moves its ports by a shift.
     */
    public static void settings(DynamicPropertyRegistry registry, int portShift) {
        // Does its work only once per JVM, so every context built with these settings shares one
        // database and one Eureka.
        StandIns.start();
        // For example, with portShift 5 and no offset, the UI API listens on 8875, the public API
        // on 8975 and gRPC on 8995.
        registry.add("server.api.binary-backup-ui.port", () -> StandIns.UI_PORT + portShift);
        registry.add("server.api.logical-backup.port", () -> StandIns.PUBLIC_PORT + portShift);
        registry.add("server.grpc.port", () -> StandIns.GRPC_PORT + portShift);
        registry.add("pg.jdbc-url", () -> "jdbc:postgresql://127.0.0.1:5432/" + StandIns.DB);
        registry.add("eureka.client.service-url.defaultZone", StandIns::eurekaUrl);
        // Fetching the Eureka registry every second lets the service notice newly started agents
        // quickly.
        registry.add("eureka.client.registry-fetch-interval-seconds", () -> 1);
        if (portShift != 0) {
            // Quartz keeps one data source per scheduler name for the whole JVM: closing this context
            // must not take the default context's one.
            registry.add("spring.quartz.scheduler-name", () -> "quartzScheduler" + portShift);
        }
    }

    public static String basic(String user, String password) {
        // Encodes user:password with the platform default charset, so for non-ASCII credentials
        // the bytes depend on that charset.
        return "Basic " + java.util.Base64.getEncoder().encodeToString((user + ":" + password).getBytes());
    }

    public record Response(int status, JsonNode body) {
    }

    /** The verticles are deployed once the context is ready: waits until both APIs listen. */
    @BeforeEach
    void awaitApis() {
        awaitApis(0);
    }

    public static void awaitApis(int portShift) {
        StandIns.awaitListening(StandIns.UI_PORT + portShift);
        StandIns.awaitListening(StandIns.PUBLIC_PORT + portShift);
    }

    /** Calls the binary backup UI API. */
    protected static Response ui(String method, String path, Object body) {
        return call(StandIns.UI_PORT, method, path, body);
    }

    /** Calls the logical backup public API. */
    protected static Response pub(String method, String path, Object body) {
        return call(StandIns.PUBLIC_PORT, method, path, body);
    }

    /** Calls the UI API and expects a 2xx answer; a start is tried again while the cluster is busy. */
    protected static JsonNode uiOk(String method, String path, Object body) {
        Response response = whileBusy(() -> ui(method, path, body));
        // Integer division maps every status from 200 to 299 to 2. The message supplier is only
        // evaluated when the check fails.
        assertTrue(response.status() / 100 == 2, () -> method + " " + path + ": " + response);
        return response.body();
    }

    /**
     * Sends the request, again while the service answers that the cluster is busy: the cluster's lock
     * outlives the action that held it by a moment.
     */
    protected static Response whileBusy(Supplier<Response> request) {
        Response response = request.get();
        // Retries at most 50 times, 100 ms apart (about 5 s), and only for a 409 whose
        // error.message starts with Service is busy. path() yields empty text for missing fields,
        // so any other 409 ends the loop.
        for (int i = 0; i < 50 && response.status() == 409
                && response.body().path("error").path("message").asText().startsWith("Service is busy"); i++) {
            StandIns.sleep(100);
            response = request.get();
        }
        return response;
    }

    public static Response call(int port, String method, String path, Object body) {
        return call(port, method, path, body, null);
    }

    /** Calls an API with the given Authorization header (none when null). */
    public static Response call(int port, String method, String path, Object body, String authorization) {
        try {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
                    .method(method, body == null ? HttpRequest.BodyPublishers.noBody()
                            : HttpRequest.BodyPublishers.ofString(body instanceof String s ? s : JSON.writeValueAsString(body)));
            // The user the UI names in every request.
            request.header("X-ADBM-USER", "tester");
            if (body != null) {
                request.header("Content-Type", "application/json");
            }
            if (authorization != null) {
                request.header("Authorization", authorization);
            }
            HttpResponse<String> response = HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
            String text = response.body();
            // A blank body becomes null; anything else must parse as JSON. A parse failure is an
            // IOException and ends up as an IllegalStateException.
            return new Response(response.statusCode(), text == null || text.isBlank() ? null : JSON.readTree(text));
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Registers a stand-in ADB or ADPG cluster through the UI API, waits until the service finds all its
     * agents in Eureka, and returns its id.
     */
    protected static int register(StandIns.Cluster cluster, String type) {
        // Reads the new cluster's id from the 2xx answer; uiOk fails the test on any other status.
        int clusterId = uiOk("POST", "/v2/clusters", Map.of("name", cluster.name(), "type", type,
                "guid", cluster.guid().toString(), "version", cluster.version())).get("id").asInt();
        Response agents = null;
        // Polls up to 600 times, 100 ms apart (about a minute), before failing.
        for (int i = 0; i < 600; i++) {
            agents = ui("GET", "/info/clusters/" + clusterId + "/agents?isIncludeMirrors=true", null);
            // An ADB cluster's segments are listed from its master's answer; a segment whose host's
            // agent is not found yet is listed DOWN.
            if (agents.status() == 200 && agents.body().size() >= cluster.hosts()
                    && agents.body().findValuesAsText("status").stream().allMatch("UP"::equals)) {
                return clusterId;
            }
            StandIns.sleep(100);
        }
        // fail always throws; returning its result only gives the method an int to return.
        return fail("The agents of " + cluster.name() + " were not found: " + agents);
    }

    /** Waits until the action has ended and returns its details (GET /actions/{id}). */
    protected static JsonNode awaitAction(String actionId) {
        // Polls up to 1200 times, 100 ms apart (about two minutes). A missing status reads as
        // empty text, which is not a running status, so the details are returned at once.
        for (int i = 0; i < 1200; i++) {
            JsonNode details = uiOk("GET", "/actions/" + actionId, null);
            if (!RUNNING.contains(details.path("actionData").path("status").asText())) {
                return details;
            }
            StandIns.sleep(100);
        }
        return fail("Action " + actionId + " did not end");
    }
}
