/*
 * Checks the audit path of the running service: creating a cluster through the UI API must yield a
 * CREATE record on the audit server started by StandIns.auditServer(). A second test checks that
 * AuditService can be built with SSL key and trust stores of different types. The first test polls
 * the server's GET list of received records after each create.
 */
package io.arenadata.adbm.core.audit;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.ServiceTestBase;
import io.arenadata.adbm.core.StandIns;
import io.arenadata.adbm.core.configuration.properties.AuditProperties;
import io.arenadata.adbm.core.configuration.properties.SslProperties;
import io.arenadata.adbm.core.service.discovery.AgentDiscoveryService;
import io.vertx.core.Vertx;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.fail;

class AuditServiceTest extends ServiceTestBase {
    @Autowired
    private AgentDiscoveryService agentDiscoveryService;
    @Autowired
    private AuditProperties auditProperties;
    @Autowired
    private Vertx vertx;

    @Test
    void clusterCreateReachesTheAuditServer() {
        int auditPort = StandIns.auditServer();
        // The service finds the audit server through Eureka within a few registry fetches.
        for (int attempt = 0; attempt < 30; attempt++) {
            // Each attempt creates a new cluster under a random name, so a match can only come
            // from a create made in this test.
            String name = "audited-" + UUID.randomUUID();
            uiOk("POST", "/v2/clusters", Map.of("name", name, "type", "ADB", "version", "6.27.1",
                    "guid", UUID.randomUUID().toString()));
            StandIns.sleep(1000);
            for (JsonNode record : call(auditPort, "GET", "/api/audit/operations", null).body()) {
                // Both the cluster name and the CREATE operation type must match.
                if (name.equals(record.path("objectName").asText()) && "CREATE".equals(record.path("operationType").asText())) {
                    return;
                }
            }
        }
        // Reached only after all 30 attempts, about 30 seconds of sleeps, found no matching
        // record.
        fail("No audit record of a cluster create arrived");
    }

    /** With SSL on, the trust store is read in its own type and the key store in its own. */
    @Test
    void sslStoresMayDifferInType() {
        SslProperties ssl = new SslProperties();
        ssl.setEnabled(true);
        ssl.setKeyStore("client.jks");
        ssl.setKeyStoreType("JKS");
        ssl.setTrustStore("ca.p12");
        ssl.setTrustStoreType("PKCS12");
        // Only construction is checked; no audit call is made with these stores.
        assertDoesNotThrow(() -> new AuditService(agentDiscoveryService, auditProperties, ssl, vertx));
    }
}
