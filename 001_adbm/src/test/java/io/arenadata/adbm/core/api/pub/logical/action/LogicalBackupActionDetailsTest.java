/*
 * Checks how GET /actions/{id} shapes action details: child steps by default, none when
 * isAllActionDetails is false, and no result for the action types named to skip. Unknown and
 * malformed ids get different errors.
 */
package io.arenadata.adbm.core.api.pub.logical.action;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.api.pub.logical.LogicalApiTestBase;
import org.junit.jupiter.api.Test;

import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Details of logical backup actions on the public API. */
class LogicalBackupActionDetailsTest extends LogicalApiTestBase {

    @Test
    void actionIsShownWithItsStepsAsAsked() {
        JsonNode details = act(201, "POST", cluster() + "/repository-configs", Map.of("repoType", "posix", "posix", Map.of("path", "/actions")));
        String path = "/actions/" + details.path("actionData").path("id").asText();
        assertEquals("Create logical backup repository config", details.path("actionData").path("name").asText());
        // The path sent in the request comes back in this action's own result.
        assertEquals("/actions", result(details).path("posix").path("path").asText(), details::toString);
        assertTrue(details.path("childActions").size() > 1, details::toString);
        // Direct child steps report level 1.
        assertEquals(1, child(details, "Create logical backup repository config entity").path("level").asInt());

        JsonNode alone = pub(200, "GET", path + "?isAllActionDetails=false", null);
        assertEquals(0, alone.path("childActions").size(), alone::toString);
        assertTrue(alone.has("result"));
        // The result of an action of a skipped type is left out unless it failed.
        assertFalse(pub(200, "GET", path + "?isAllActionDetails=false&skipResultNonFailedActions=CREATE_LOGICAL_BACKUP_REPO_CONFIG",
                null).has("result"));
    }

    @Test
    void unknownActionIsNotFound() {
        // A well formed but unknown UUID is a 404, while text that is not a UUID is bad input with
        // 400.
        assertError(404, "API_ACTION_NOT_FOUND", pub("GET", "/actions/" + UUID.randomUUID(), null));
        assertError(400, "API_INCORRECT_DATA", pub("GET", "/actions/not-a-uuid", null));
    }
}
