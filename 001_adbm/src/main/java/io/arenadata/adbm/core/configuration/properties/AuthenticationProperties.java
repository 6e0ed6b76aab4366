/*
 * Holds the authentication settings as a file-based section and a Vault-based section, each with
 * its own enable flag. Both sections start disabled, and the file section points at
 * auth.properties by default. A helper reports whether either mechanism is switched on.
 */
package io.arenadata.adbm.core.configuration.properties;

import jakarta.validation.constraints.NotEmpty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;
import org.springframework.validation.annotation.Validated;

/**
 * Конфигурация аутентификации
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Component(value = "authenticationProperties")
@ConfigurationProperties(prefix = "server.security.authentication")
public class AuthenticationProperties {
    private FileAuthenticationProperties fileAuthn = new FileAuthenticationProperties(false, "auth.properties");
    private VaultAuthenticationProperties vaultAuthn = new VaultAuthenticationProperties(false);

    @Validated
    @Data
    @AllArgsConstructor
    public static class FileAuthenticationProperties {
        private boolean enable;
        /**
         * Marked as required-non-empty, so a configured blank file name is meant to be rejected by
         * bean validation.
         */
        @NotEmpty
        private String passwordFileName;
    }

    @Data
    @AllArgsConstructor
    public static class VaultAuthenticationProperties {
        private boolean enable;
    }

    /**
     * True when at least one mechanism is enabled. With both default flags false, it returns
     * false.
     */
    public boolean anyActive() {
        return fileAuthn.isEnable() || vaultAuthn.isEnable();
    }
}
