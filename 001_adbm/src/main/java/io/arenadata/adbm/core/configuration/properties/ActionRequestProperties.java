/*
 * Binds the event-bus action-request settings. The delivery options are held as a nested object
 * whose single timeout field stays zero when not configured.
 */
package io.arenadata.adbm.core.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Конфигурация для входящих запросов
 */
@Data
@Component(value = "actionRequestProperties")
@ConfigurationProperties(prefix = "server.vertx.event-bus.action-request")
public class ActionRequestProperties {
    private Properties deliveryOptions = new Properties();

    @Data
    public static class Properties {
        private long timeout;
    }
}
