package io.arenadata.adbm.core.api.ui.binary.info;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.ServiceTestBase;
import io.arenadata.adbm.core.StandIns;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Information beside AgentInformationTest: agents by cluster name, the managers found in Eureka, the database info cache. */
class InformationJobsTest extends ServiceTestBase {
    @Autowired
    private CacheManager cacheManager;

    @Test
    void agentsByNameManagersAndCachedDatabaseInfo() {
        int clusterId = register(StandIns.adb("j17-info-name", 2, "6.27.1"), "ADB");
        JsonNode byName = uiOk("GET", "/info/clusters/by-name/j17-info-name/agents?isIncludeMirrors=true", null);
        JsonNode byId = uiOk("GET", "/info/clusters/" + clusterId + "/agents?isIncludeMirrors=true", null);
        // Host lists are compared in order, so both lookups must return the agents in the same
        // sequence.
        assertEquals(byId.findValuesAsText("host"), byName.findValuesAsText("host"), byName::toString);

        JsonNode managers = uiOk("GET", "/info/backup-manager", null);
        assertTrue(managers.findValuesAsText("status").contains("UP"), managers::toString);
        assertTrue(managers.findValuesAsText("address").stream().allMatch(address -> address.contains("127.0.0.1")),
                managers::toString);

        // The answer is kept for a while under the cluster id and the command type.
        String key = clusterId + "-SQL";
        // The entry is evicted first, so the not-null check below proves that this request filled
        // the cache.
        cacheManager.getCache("databaseInfo").evict(key);
        JsonNode databases = uiOk("GET", "/info/clusters/" + clusterId + "/databases", null);
        assertEquals("UP", databases.path("status").asText(), databases::toString);
        assertNotNull(cacheManager.getCache("databaseInfo").get(key));
    }
}
