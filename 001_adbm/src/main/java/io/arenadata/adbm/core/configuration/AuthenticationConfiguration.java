/*
 * Chooses the API authentication handler from configuration. The options are a handler backed by a
 * password file, a handler fed by users read from a Vault key-value store, or a handler with no
 * authentication. Each of the first two is switched on by its own enable property, and the
 * fallback is created only when no other AuthenticationApiHandler bean exists.
 */
package io.arenadata.adbm.core.configuration;

import io.arenadata.adbm.core.api.common.handler.auth.AuthenticationApiHandler;
import io.arenadata.adbm.core.api.common.handler.auth.impl.BasicPropertyFileAuthHandler;
import io.arenadata.adbm.core.api.common.handler.auth.impl.NoneAuthenticationApiHandler;
import io.arenadata.adbm.core.api.common.handler.auth.impl.VaultAuthHandler;
import io.arenadata.adbm.core.api.common.handler.auth.impl.VaultAuthentication;
import io.arenadata.adbm.core.configuration.properties.AuthenticationProperties;
import io.vertx.core.Vertx;
import io.vertx.ext.auth.properties.PropertyFileAuthentication;

import java.beans.ConstructorProperties;
import java.util.Collections;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.vault.core.VaultTemplate;

@Configuration
public class AuthenticationConfiguration {
    private static final Logger log = LoggerFactory.getLogger(AuthenticationConfiguration.class);
    /**
     * Inserted between the mount point and the key because the KV version 2 engine serves secret
     * data under the mount followed by /data/. With the defaults, the read path is
     * secret/data/adb/service/adbm/adbm-core.
     */
    protected static final String KV2_PREFIX = "/data/";


    @Bean
    @ConditionalOnProperty(value = "server.security.authentication.fileAuthn.enable", havingValue = "true")
    AuthenticationApiHandler basicPropertyFileAuthHandler(Vertx vertx, AuthenticationProperties properties) {
        // Credentials come from the password file named in the fileAuthn properties, loaded
        // through Vert.x PropertyFileAuthentication.
        PropertyFileAuthentication fileAuthentication = PropertyFileAuthentication.create(vertx, properties.getFileAuthn().getPasswordFileName());
        return new BasicPropertyFileAuthHandler(fileAuthentication);
    }

    @Bean
    @ConditionalOnProperty(value = "server.security.authentication.vaultAuthn.enable", havingValue = "true")
    AuthenticationApiHandler vaultAuthHandler(VaultTemplate vaultTemplate,
                                              @Value("${spring.cloud.vault.kv.backend:secret}") String mountPoint,
                                              @Value("${spring.cloud.vault.kv.application-name:adb/service/adbm/adbm-core}")
                                                  String configKey) {
        // A KV2 read returns the stored secret nested under its own "data" key, which is why two
        // map levels are unwrapped below.
        Map<String, Object> propertyMap = vaultTemplate.read(mountPoint + KV2_PREFIX + configKey, Map.class).getData();
        // When the response has no data, this bean method returns null instead of a handler.
        if (propertyMap == null) {
            return null;
        }
        Function<String, Object> mapFunction = str -> Collections.emptyMap();
        // Walks from "data" to "users" and converts every key and value with toString into a
        // string map. toMap throws IllegalStateException if two keys have the same string form.
        Map<String, String> users =
                ((Map<?, ?>) ((Map) propertyMap.computeIfAbsent("data", mapFunction))
                        .computeIfAbsent("users", mapFunction))
                        .entrySet().stream()
                        .collect(Collectors.toMap(entry -> entry.getKey().toString(), entry -> entry.getValue().toString()));

        VaultAuthentication vaultAuthentication = new VaultAuthentication(users);

        return new VaultAuthHandler(vaultAuthentication);
    }

    @Bean
    @ConditionalOnMissingBean({AuthenticationApiHandler.class})
    AuthenticationApiHandler noneAuthenticationApiHandler() {
        return new NoneAuthenticationApiHandler();
    }

    @Getter
    @NoArgsConstructor
    public static class Users {
        private Map<String, String> users;

        @ConstructorProperties("users")
        public Users(Map<String, String> users) {
            this.users = users;
        }
    }
}
