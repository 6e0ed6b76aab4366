/*
 * Registers a three-host cluster and checks that the info endpoints reach its agents. The agent
 * list covers hosts mdw, sdw1 and sdw2, and the database info reports the version 6.27.1 the
 * cluster was registered with.
 */
package io.arenadata.adbm.core.api.ui.binary.info;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.ServiceTestBase;
import io.arenadata.adbm.core.StandIns;
import org.junit.jupiter.api.Test;

import java.util.Set;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** A cluster registered through the UI API is found on its agents, which answer for it. */
class AgentInformationTest extends ServiceTestBase {

    @Test
    void registeredClusterIsServedByItsAgents() {
        StandIns.Cluster cluster = StandIns.adb("info-adb", 3, "6.27.1");
        int clusterId = register(cluster, "ADB");

        JsonNode agents = uiOk("GET", "/info/clusters/" + clusterId + "/agents", null);
        // A sorted set makes the check ignore both the order of agents and any repeated host.
        Set<String> hosts = new TreeSet<>();
        agents.forEach(agent -> hosts.add(agent.path("host").asText()));
        assertEquals(Set.of("mdw", "sdw1", "sdw2"), hosts, agents::toString);
        JsonNode databases = uiOk("GET", "/info/clusters/" + clusterId + "/databases", null);
        assertEquals("6.27.1", databases.path("version").asText(), databases::toString);
    }
}
