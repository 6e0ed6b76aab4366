package io.arenadata.adbm.core.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Конфигурация авторизации
 */
@Data
@Component(value = "authorizationProperties")
@ConfigurationProperties(prefix = "server.security.authorization")
public class AuthorizationProperties {

}
