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
    private static final Set<String> RUNNING = Set.of("started", "awaiting", "terminating");

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) {
        StandIns.start();
        registry.add("server.api.binary-backup-ui.port", () -> StandIns.UI_PORT);
        registry.add("server.api.logical-backup.port", () -> StandIns.PUBLIC_PORT);
        registry.add("server.grpc.port", () -> StandIns.GRPC_PORT);
        registry.add("pg.jdbc-url", () -> "jdbc:postgresql://127.0.0.1:5432/" + StandIns.DB);
        registry.add("eureka.client.service-url.defaultZone", StandIns::eurekaUrl);
        registry.add("eureka.client.registry-fetch-interval-seconds", () -> 1);
    }

    public record Response(int status, JsonNode body) {
    }

    /** The verticles are deployed once the context is ready: waits until both APIs listen. */
    @BeforeEach
    void awaitApis() {
        StandIns.awaitHttp("http://127.0.0.1:" + StandIns.UI_PORT + "/clusters");
        StandIns.awaitHttp("http://127.0.0.1:" + StandIns.PUBLIC_PORT + "/clusters");
    }

    /** Calls the binary backup UI API. */
    protected static Response ui(String method, String path, Object body) {
        return call(StandIns.UI_PORT, method, path, body);
    }

    /** Calls the logical backup public API. */
    protected static Response pub(String method, String path, Object body) {
        return call(StandIns.PUBLIC_PORT, method, path, body);
    }

    /** Calls the UI API and expects a 2xx answer. */
    protected static JsonNode uiOk(String method, String path, Object body) {
        Response response = ui(method, path, body);
        assertTrue(response.status() / 100 == 2, () -> method + " " + path + ": " + response);
        return response.body();
    }

    protected static Response call(int port, String method, String path, Object body) {
        try {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
                    .method(method, body == null ? HttpRequest.BodyPublishers.noBody()
                            : HttpRequest.BodyPublishers.ofString(body instanceof String s ? s : JSON.writeValueAsString(body)));
            if (body != null) {
                request.header("Content-Type", "application/json");
            }
            HttpResponse<String> response = HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
            String text = response.body();
            return new Response(response.statusCode(), text == null || text.isBlank() ? null : JSON.readTree(text));
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a stand-in ADB or ADPG cluster through the UI API and returns its id. */
    protected static int register(StandIns.Cluster cluster, String type) {
        return uiOk("POST", "/clusters", Map.of("clusterName", cluster.name(), "clusterType", type,
                "guid", cluster.guid().toString())).get("id").asInt();
    }

    /** Waits until the action has ended and returns its details (GET /actions/{id}). */
    protected static JsonNode awaitAction(String actionId) {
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
