package io.arenadata.adbm.core.camel.common.annotation;

import io.arenadata.adbm.common.model.cluster.AdbVersion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for Adb compatibility properties
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AdbCompatibility {

    /**
     * Adb version
     */
    AdbVersion value() default AdbVersion.ADB_VERSION_6;
}
