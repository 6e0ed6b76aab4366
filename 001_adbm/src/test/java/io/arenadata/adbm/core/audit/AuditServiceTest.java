/*
 * Checks that creating a cluster through the UI API leaves an audit record on the audit server. It
 * creates a cluster under a fresh name up to 30 times, one second apart. It passes as soon as the
 * audit server lists a CREATE record for that attempt's name, and fails only after every attempt
 * is used up.
 */
package io.arenadata.adbm.core.audit;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.ServiceTestBase;
import io.arenadata.adbm.core.StandIns;
import org.junit.jupiter.api.Test;

import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.fail;

class AuditServiceTest extends ServiceTestBase {

    @Test
    void clusterCreateReachesTheAuditServer() {
        int auditPort = StandIns.auditServer();
        // The service finds the audit server through Eureka within a few registry fetches.
        for (int attempt = 0; attempt < 30; attempt++) {
            // A new name on each attempt means a record can only match the cluster created in this
            // same attempt.
            String name = "audited-" + UUID.randomUUID();
            uiOk("POST", "/v2/clusters", Map.of("name", name, "type", "ADB", "version", "6.27.1",
                    "guid", UUID.randomUUID().toString()));
            StandIns.sleep(1000);
            for (JsonNode record : call(auditPort, "GET", "/api/audit/operations", null).body()) {
                if (name.equals(record.path("objectName").asText()) && "CREATE".equals(record.path("operationType").asText())) {
                    return;
                }
            }
        }
        fail("No audit record of a cluster create arrived");
    }
}
