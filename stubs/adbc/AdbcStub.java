// A stand-in for the audit server the manager finds in Eureka, for tests and local runs. It
// registers in Eureka as "ADCC UI SERVER" (host and IP 127.0.0.1, its HTTP port), renews the lease
// and answers the two calls of the manager's audit.AuditService:
//   GET  /api/admin/systemUser     basic authentication (--username/--password, by default the
//                                  manager's audit.username/audit.password); 200 with a new
//                                  base64 XSRF-TOKEN cookie (ending in "=" padding), else 401
//   POST /api/audit/operations     needs an issued XSRF-TOKEN both as cookie and as X-XSRF-TOKEN
//                                  header (else 403); keeps the JSON record and answers 201
// and, for tests, GET /api/audit/operations: the records received so far as a JSON array.
// Run without a build (Java 17):
//   java stubs/adbc/AdbcStub.java --port 8081 --eureka http://127.0.0.1:8761/eureka/
// Prints READY on stdout when serving and registered.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class AdbcStub {
    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new HashMap<>(Map.of("--port", "8081", "--eureka", "http://127.0.0.1:8761/eureka/",
                "--app", "ADCC UI SERVER", "--username", "adbm", "--password", "adbm"));
        for (int i = 0; i + 1 < args.length; i += 2) {
            opts.put(args[i], args[i + 1]);
        }
        int port = Integer.parseInt(opts.get("--port"));
        String basic = "Basic " + Base64.getEncoder().encodeToString(
                (opts.get("--username") + ":" + opts.get("--password")).getBytes(StandardCharsets.UTF_8));
        Set<String> tokens = ConcurrentHashMap.newKeySet();
        List<String> records = new CopyOnWriteArrayList<>();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/admin/systemUser", exchange -> {
            if (!basic.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, "{\"error\":\"Unauthorized\"}");
                return;
            }
            // A base64 token of 16 random bytes, so it ends in "=" padding
            byte[] random = new byte[16];
            RANDOM.nextBytes(random);
            String token = Base64.getEncoder().encodeToString(random);
            tokens.add(token);
            exchange.getResponseHeaders().add("Set-Cookie", "XSRF-TOKEN=" + token + "; Path=/");
            send(exchange, 200, "{\"username\":\"" + opts.get("--username") + "\"}");
        });
        server.createContext("/api/audit/operations", exchange -> {
            if ("GET".equals(exchange.getRequestMethod())) {
                send(exchange, 200, "[" + String.join(",", records) + "]");
                return;
            }
            String header = exchange.getRequestHeaders().getFirst("X-XSRF-TOKEN");
            String cookies = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (header == null || !tokens.contains(header)
                    || !List.of(cookies.split(";\\s*")).contains("XSRF-TOKEN=" + header)) {
                send(exchange, 403, "{\"error\":\"Invalid CSRF token\"}");
            } else if (!body.startsWith("{")) {
                send(exchange, 400, "{\"error\":\"A JSON object is expected\"}");
            } else {
                records.add(body);
                System.out.println("Audit record: " + body);
                send(exchange, 201, "");
            }
        });
        server.start();

        String app = opts.get("--app");
        String instanceId = "127.0.0.1:" + app.toLowerCase().replace(' ', '-') + ":" + port;
        String appUrl = opts.get("--eureka").replaceAll("/+$", "") + "/apps/" + app.replace(" ", "%20");
        String instanceUrl = appUrl + "/" + instanceId.replace(" ", "%20");
        String instance = "{\"instance\":{\"instanceId\":\"" + instanceId + "\",\"hostName\":\"127.0.0.1\","
                + "\"app\":\"" + app + "\",\"ipAddr\":\"127.0.0.1\",\"status\":\"UP\","
                + "\"port\":{\"$\":" + port + ",\"@enabled\":\"true\"},\"securePort\":{\"$\":443,\"@enabled\":\"false\"},"
                + "\"vipAddress\":\"" + app + "\",\"homePageUrl\":\"http://127.0.0.1:" + port + "/\","
                + "\"leaseInfo\":{\"renewalIntervalInSecs\":10,\"durationInSecs\":30},"
                + "\"dataCenterInfo\":{\"@class\":\"com.netflix.appinfo.InstanceInfo$DefaultDataCenterInfo\",\"name\":\"MyOwn\"}}}";
        HttpRequest register = HttpRequest.newBuilder(URI.create(appUrl)).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(instance)).build();
        int status = -1;
        try {
            status = CLIENT.send(register, HttpResponse.BodyHandlers.discarding()).statusCode();
        } catch (IOException e) {
            System.err.println(e);
        }
        if (status / 100 != 2) {
            System.err.println("Eureka registration failed with status " + status);
            System.exit(1);
        }
        // Renew the lease every 10 s; register again when Eureka no longer knows the instance.
        Executors.newSingleThreadScheduledExecutor().scheduleWithFixedDelay(() -> {
            try {
                HttpRequest renew = HttpRequest.newBuilder(URI.create(instanceUrl))
                        .PUT(HttpRequest.BodyPublishers.noBody()).build();
                if (CLIENT.send(renew, HttpResponse.BodyHandlers.discarding()).statusCode() == 404) {
                    CLIENT.send(register, HttpResponse.BodyHandlers.discarding());
                }
            } catch (Exception e) {
                System.err.println("Eureka renewal failed: " + e);
            }
        }, 10, 10, TimeUnit.SECONDS);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                CLIENT.send(HttpRequest.newBuilder(URI.create(instanceUrl)).DELETE().build(),
                        HttpResponse.BodyHandlers.discarding());
            } catch (Exception ignored) {
                // the lease expires by itself
            }
        }));
        System.out.println("READY");
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
