package io.arenadata.adbm.core.configuration.properties;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.FieldDefaults;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

@Component
@Primary
@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
@ConfigurationProperties("server.ssl")
public class SslProperties {
    boolean enabled;

    String keyStore;
    String keyStoreType;
    String keyStorePassword;

    String trustStore;
    String trustStoreType;
    String trustStorePassword;

    String clientAuth;

    // Drops a location prefix such as "classpath:" and keeps the part after the first colon
    public void setKeyStore(String keyStore){
        // For example, "classpath:keystore.p12" is stored as "keystore.p12", and a value without a
        // colon is kept as given.
        this.keyStore = keyStore.contains(":") ? keyStore.split(":")[1] : keyStore;
    }

    // Drops a location prefix such as "classpath:" and keeps the part after the first colon
    public void setTrustStore(String trustStore){
        this.trustStore = trustStore.contains(":") ? trustStore.split(":")[1] : trustStore;
    }
}
