/*
 * Checks that the started service answers GET /clusters on both its UI port and its public port,
 * and that the UI answer is a JSON array.
 */
package io.arenadata.adbm.core;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AdbmApplicationTest extends ServiceTestBase {

    @Test
    void startedServiceAnswersOnBothApis() {
        Response clusters = ui("GET", "/clusters", null);
        assertEquals(200, clusters.status());
        assertTrue(clusters.body().isArray());
        assertEquals(200, pub("GET", "/clusters", null).status());
    }
}
