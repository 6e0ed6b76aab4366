/*
 * Binds the compatibility version from the adb configuration prefix into a Spring bean, defaulting
 * to 6.
 */
package io.arenadata.adbm.core.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties("adb")
public class AdbProperties {
    public static final int GP_VERSION_6 = 6;
    public static final int GP_VERSION_7 = 7;

    private int compatibilityVersion = GP_VERSION_6;

    /**
     * A value other than 6 or 7 makes both this check and isGp7 return false.
     */
    public boolean isGp6() {
        return compatibilityVersion == GP_VERSION_6;
    }

    public boolean isGp7() {
        return compatibilityVersion == GP_VERSION_7;
    }
}
