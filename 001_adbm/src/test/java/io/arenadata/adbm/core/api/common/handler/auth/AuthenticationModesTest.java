/*
 * Starts the service once per authentication mode, each in its own Spring context with its own
 * port shift, and checks that the UI and public APIs accept only the configured user. Each nested
 * class adds its properties before its context starts. @DirtiesContext closes that context
 * afterwards, so neither the other mode nor other tests reuse it. The shared check first waits for
 * the APIs on the shifted ports. It then tries good, wrong and missing credentials on each API.
 */
package io.arenadata.adbm.core.api.common.handler.auth;

import io.arenadata.adbm.core.AdbmApplication;
import io.arenadata.adbm.core.ServiceTestBase;
import io.arenadata.adbm.core.StandIns;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static io.arenadata.adbm.core.ServiceTestBase.basic;
import static io.arenadata.adbm.core.ServiceTestBase.call;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Each authentication mode, started by its settings beside the default (none) one: good, wrong and no
 * credentials on both APIs.
 */
class AuthenticationModesTest {

    /**
     * shift is the same number the nested class gave to ServiceTestBase.settings, and each port is
     * a base port plus shift; for Vault that is UI_PORT + 2 and PUBLIC_PORT + 2.
     */
    static void assertOnlyGoodCredentialsPass(int shift, String user, String password) {
        ServiceTestBase.awaitApis(shift);
        for (int port : new int[]{StandIns.UI_PORT + shift, StandIns.PUBLIC_PORT + shift}) {
            assertEquals(200, call(port, "GET", "/clusters", null, basic(user, password)).status());
            // Only the wrong password case has its error code checked; the missing credentials
            // case checks the status alone.
            ServiceTestBase.Response wrong = call(port, "GET", "/clusters", null, basic(user, "wrong"));
            assertEquals(401, wrong.status());
            assertEquals("API_UNAUTHORIZED", wrong.body().path("error").path("code").asText());
            assertEquals(401, call(port, "GET", "/clusters", null, null).status());
        }
    }

    @Nested
    @SpringBootTest(classes = AdbmApplication.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
    @DirtiesContext
    class PropertyFile {
        @DynamicPropertySource
        static void fileMode(DynamicPropertyRegistry registry) {
            ServiceTestBase.settings(registry, 1);
            registry.add("server.security.authentication.fileAuthn.enable", () -> true);
        }

        @Test
        void onlyUsersOfThePropertyFilePass() {
            assertOnlyGoodCredentialsPass(1, "adbm", "adbm");
        }
    }

    @Nested
    @SpringBootTest(classes = AdbmApplication.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
    @DirtiesContext
    class Vault {
        @DynamicPropertySource
        static void vaultMode(DynamicPropertyRegistry registry) {
            // The users file and the token go to StandIns.vault, and the same token string is then
            // given to Spring Cloud Vault, so the service reads its users from that server.
            int vaultPort = StandIns.vault("stubs/vault/users.properties", "test-token");
            ServiceTestBase.settings(registry, 2);
            registry.add("server.security.authentication.vaultAuthn.enable", () -> true);
            registry.add("spring.cloud.vault.enabled", () -> true);
            registry.add("spring.cloud.vault.uri", () -> "http://127.0.0.1:" + vaultPort);
            registry.add("spring.cloud.vault.token", () -> "test-token");
        }

        @Test
        void onlyUsersReadFromVaultPass() {
            assertOnlyGoodCredentialsPass(2, "admin", "admin");
        }
    }
}
