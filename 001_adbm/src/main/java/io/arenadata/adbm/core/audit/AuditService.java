/*
 * Sends audit records of cluster and storage changes to an ADB Control server found through agent
 * discovery. It uses one Vert.x HTTP client, built in the constructor from the SSL settings. For
 * each auditEntity call it builds an AuditMessage from the current request context, then chains
 * two asynchronous requests. The first is a GET to a system-user endpoint with Basic credentials;
 * only if that returns 200 does it POST the JSON message, carrying the cookies and XSRF token from
 * the first response. Outcomes are only logged, and nothing is returned or rethrown to the caller.
 */
package io.arenadata.adbm.core.audit;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.netflix.appinfo.InstanceInfo;

import io.arenadata.adbm.common.utils.CommonConfiguration;
import io.arenadata.adbm.core.api.common.context.BaseRequestContext;
import io.arenadata.adbm.core.api.common.context.RequestContextHolder;
import io.arenadata.adbm.core.configuration.properties.AuditProperties;
import io.arenadata.adbm.core.configuration.properties.SslProperties;
import io.arenadata.adbm.core.service.discovery.AgentDiscoveryService;
import io.vertx.core.Vertx;
import io.vertx.core.http.HttpClient;
import io.vertx.core.http.HttpClientOptions;
import io.vertx.core.http.HttpMethod;
import io.vertx.core.json.Json;
import io.vertx.core.net.JksOptions;
import io.vertx.core.net.PfxOptions;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Builder;
import lombok.Getter;
import lombok.extern.jackson.Jacksonized;
import lombok.val;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class AuditService {
    private static final Logger log = LoggerFactory.getLogger(AuditService.class);
    private static final String AUDIT_URL = "api/audit/operations";
    private static final String SYSTEM_USER_AUTH_URL = "api/admin/systemUser";
    /**
     * Header sent only on the authentication GET, with SYSTEM_USER_CLUSTER_NAME as its literal
     * value.
     */
    private static final String CLUSTER_NAME_HEADER = "ADCC_CLUSTER_NAME";
    /**
     * Header that echoes, on the audit POST, the value of the cookie named by XSRF_TOKEN_COOKIE
     * from the authentication response.
     */
    private static final String XSRF_TOKEN_HEADER = "X-XSRF-TOKEN";
    private static final String XSRF_TOKEN_COOKIE = "XSRF-TOKEN";
    private static final String SYSTEM_USER_CLUSTER_NAME = "%20";
    /**
     * Store type names compared case-insensitively against the SSL properties, so "jks" or
     * "pkcs12" match as well.
     */
    protected static final String JKS_STORE_TYPE = "JKS";
    protected static final String PKCS12_STORE_TYPE = "PKCS12";
    // Services
    private final AgentDiscoveryService agentDiscoveryService;
    /**
     * Supplies the user name and password for the Basic authentication on the system-user request.
     */
    private final AuditProperties auditProperties;
    // Clients
    private final HttpClient httpClient;

    /**
     * Builds the single HTTP client shared by every audit call. With SSL disabled it keeps default
     * options; with SSL enabled both a trust store and a key store must be configured, so the
     * client checks the server against the trust store and presents its own key and certificate.
     */
    public AuditService(AgentDiscoveryService agentDiscoveryService,
                        AuditProperties auditProperties,
                        SslProperties sslProperties, Vertx vertx) {
        this.agentDiscoveryService = agentDiscoveryService;
        this.auditProperties = auditProperties;
        val httpClientOptions = new HttpClientOptions();
        if (sslProperties.isEnabled()) {
            httpClientOptions.setSsl(true);
            if (JKS_STORE_TYPE.equalsIgnoreCase(sslProperties.getTrustStoreType())) {
                // Truststore is a store where we store CAs
                httpClientOptions.setTrustStoreOptions(new JksOptions()
                        .setPath(sslProperties.getTrustStore())
                        .setPassword(sslProperties.getTrustStorePassword()));
            } else if (PKCS12_STORE_TYPE.equalsIgnoreCase(sslProperties.getTrustStoreType())) {
                httpClientOptions.setPfxTrustOptions(new PfxOptions()
                        .setPath(sslProperties.getTrustStore())
                        .setPassword(sslProperties.getTrustStorePassword()));
            } else {
                // Any other trust store type, including null, makes equalsIgnoreCase fail both
                // checks and aborts construction, so the service cannot be created with it.
                throw new UnsupportedOperationException("Unsupported trust store type " + sslProperties.getTrustStoreType());
            }

            if (JKS_STORE_TYPE.equalsIgnoreCase(sslProperties.getKeyStoreType())) {
                // Keystore is a store where we keep client certificates and private key
                httpClientOptions.setKeyStoreOptions(new JksOptions()
                        .setPath(sslProperties.getKeyStore())
                        .setPassword(sslProperties.getKeyStorePassword()));
            } else if (PKCS12_STORE_TYPE.equalsIgnoreCase(sslProperties.getKeyStoreType())) {
                httpClientOptions.setPfxKeyCertOptions(new PfxOptions()
                        .setPath(sslProperties.getKeyStore())
                        .setPassword(sslProperties.getKeyStorePassword()));
            } else {
                // Same rule for the key store type, checked only after the trust store type was
                // accepted.
                throw new UnsupportedOperationException("Unsupported key store type " + sslProperties.getKeyStoreType());
            }
        }
        this.httpClient = vertx.createHttpClient(httpClientOptions);
    }

    public void auditEntity(String objectName,
                            AuditedEntity entity,
                            AuditedOperationType operation,
                            List<AuditDiff> auditDiffs) {
        try {
            // An empty diff list means nothing changed, so no request is made; a null list throws
            // here and ends up in the catch below as a logged error.
            if (auditDiffs.isEmpty()) {
                log.debug("No diffs to audit for entity {} with name {}", entity, objectName);
                return;
            }
            // With no discovered ADB Control instance the audit is dropped after an info log; it
            // is not retried or queued.
            val adbc = agentDiscoveryService.getADBControlServer();
            if (adbc.isEmpty()) {
                log.info("No ADB Control server available.");
                return;
            }
            // User name, IP, session and forwarded IP are read now on the calling thread, and the
            // JSON is encoded before any request starts, so the later callbacks use only these
            // captured values.
            BaseRequestContext requestContext = RequestContextHolder.get();
            val auditMessage = AuditMessage.builder()
                    .userName(requestContext.getCurrentUsername())
                    .hostname(requestContext.getUserIp())
                    .session(requestContext.getUserSession())
                    .xForwardedFor(requestContext.getUserForwardedIp())
                    .objectName(objectName)
                    .operationType(operation)
                    .entity(entity)
                    .diffs(auditDiffs)
                    .build();
            String json = Json.encode(auditMessage);

            // Scheme and port follow whether the discovered instance has its secure port enabled:
            // https with the secure port, otherwise http with the plain port.
            val secure = adbc.get().isPortEnabled(InstanceInfo.PortType.SECURE);
            val port = secure ? adbc.get().getSecurePort() : adbc.get().getPort();
            val fullAuthUrl = "http%s://%s:%d/%s".formatted(secure ? "s" : "",
                    adbc.get().getHostName(), port, SYSTEM_USER_AUTH_URL);
            val fullAuditUrl = "http%s://%s:%d/%s".formatted(secure ? "s" : "",
                    adbc.get().getHostName(), port, AUDIT_URL);
            // Authenticate as the system user first, then post the audit message with the received cookies
            httpClient.request(HttpMethod.GET, port, adbc.get().getIPAddr(), fullAuthUrl)
                    .onSuccess(authReq -> {
                        // Runs once the GET request object is available; the credentials are
                        // Base64-encoded as UTF-8 into the Authorization header.
                        authReq.putHeader(HttpHeaders.AUTHORIZATION, "Basic " +
                                HttpHeaders.encodeBasicAuth(auditProperties.getUsername(), auditProperties.getPassword(), StandardCharsets.UTF_8));
                        authReq.putHeader(HttpHeaders.ACCEPT, ContentType.APPLICATION_JSON.getMimeType());
                        authReq.putHeader(HttpHeaders.CONTENT_TYPE, ContentType.APPLICATION_JSON.getMimeType());
                        authReq.putHeader(CLUSTER_NAME_HEADER, SYSTEM_USER_CLUSTER_NAME);
                        authReq.send()
                                .onSuccess(authResponse -> {
                                    // Only a 200 response leads to the audit POST; any other
                                    // status logs the response body and status, and the audit is
                                    // not sent.
                                    if (authResponse.statusCode() == HttpStatus.OK.value()) {
                                        // This overload hands the callback an AsyncResult, so
                                        // every use of the request below goes through result().
                                        httpClient.request(HttpMethod.POST, port, adbc.get().getIPAddr(), fullAuditUrl, auditReq -> {
                                            // Each Set-Cookie value is cut at its first ";" to
                                            // drop attributes, so "XSRF-TOKEN=abc; Path=/" yields
                                            // name XSRF-TOKEN and value abc; Collectors.toMap
                                            // throws IllegalStateException if two cookies share a
                                            // name.
                                            Map<String, String> cookies = authResponse.cookies().stream()
                                                    .map(rawCookie -> StringUtils.substringBefore(rawCookie, ";"))
                                                    .flatMap(cookie -> {
                                                        String[] kv = StringUtils.split(cookie, "=", 2);
                                                        // Split at the first "=" only, so a value keeps its
                                                        // own "=" (such as base64 padding); "a=" gives one
                                                        // part and is skipped.
                                                        if (kv.length != 2) {
                                                            return Stream.empty();
                                                        }
                                                        return Stream.of(Map.entry(kv[0], kv[1]));
                                                    })
                                                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
                                            // Joins the pairs into one Cookie header in map
                                            // iteration order, e.g. {XSRF-TOKEN=abc, SESSION=s1}
                                            // becomes "XSRF-TOKEN=abc; SESSION=s1"; with no
                                            // cookies the header value is empty.
                                            String cookieHeaderValue = cookies.entrySet().stream()
                                                    .map(e -> e.getKey() + "=" + e.getValue())
                                                    .reduce((a, b) -> a + "; " + b)
                                                    .orElse("");
                                            auditReq.result().putHeader(HttpHeaders.ACCEPT, ContentType.APPLICATION_JSON.getMimeType());
                                            auditReq.result().putHeader(HttpHeaders.CONTENT_TYPE, ContentType.APPLICATION_JSON.getMimeType());
                                            // Copies the XSRF-TOKEN cookie value into the
                                            // X-XSRF-TOKEN header; if the auth response set no
                                            // such cookie, the map lookup gives null.
                                            auditReq.result().putHeader(XSRF_TOKEN_HEADER, cookies.get(XSRF_TOKEN_COOKIE));
                                            auditReq.result().putHeader(HttpHeaders.COOKIE, cookieHeaderValue);
                                            auditReq.result().send(json)
                                                    .onSuccess(response -> {
                                                        // Only 201 Created counts as accepted; any other
                                                        // status has its body read and logged with the
                                                        // status code.
                                                        if (response.statusCode() == HttpStatus.CREATED.value()) {
                                                            log.info("Successfully sent audit message to ADB Control");
                                                        } else {
                                                            response.body().onSuccess(body ->
                                                                    log.warn("ADB Control didn't accept audit message: {}, status code: {}",
                                                                            body, response.statusCode()));
                                                        }
                                                    })
                                                    .onFailure(ex -> log.error("Couldn't send audit message: {}", ex.getMessage(), ex));
                                            auditReq.result().end();
                                        });
                                    } else {
                                        // The body is read asynchronously and logged only if
                                        // reading it succeeds.
                                        authResponse.body().onSuccess(body ->
                                                log.warn("ADB Control didn't authorize ADBM: {}, status code: {}",
                                                        body, authResponse.statusCode())
                                        );
                                    }
                                })
                                .onFailure(ex -> log.error("Couldn't send authentication request to adcc: {}", ex.getMessage(), ex));
                        authReq.end();
                    })
                    .onFailure(ex -> log.error("Couldn't send audit message: {}", ex.getMessage(), ex));
        } catch (Exception ex) {
            // Catches only errors raised before the first request is issued, such as building or
            // encoding the message; errors inside the asynchronous callbacks go to their own
            // onFailure handlers.
            log.error("Couldn't serialize audit message: {}", ex.getMessage(), ex);
        }
    }

    @Builder
    @Getter
    @Jacksonized
    public static class AuditMessage {
        /**
         * Applied when the builder leaves it unset, so every message built here reports ADBM as
         * its application type.
         */
        @Builder.Default
        private final String applicationType = "ADBM";
        private final String userName;
        private final String hostname;
        /**
         * Pins the JSON key, since Jackson's default naming from getXForwardedFor would lowercase
         * the leading capitals and write xforwardedFor.
         */
        @JsonProperty("xForwardedFor")
        private final String xForwardedFor;
        private final String session;
        private final AuditedOperationType operationType;
        /**
         * Captured at build(), just before encoding, from the shared system clock; it is a
         * LocalDateTime with no zone attached.
         */
        @Builder.Default
        private final LocalDateTime operationTime = LocalDateTime.now(CommonConfiguration.SYSTEM_CLOCK);
        private final String objectName;
        private final AuditedEntity entity;
        private final List<AuditDiff> diffs;

    }
}
