/*
 * Only the manager kind exists; its value equals the constant's own name.
 */
package io.arenadata.adbm.common.model.instance;

import lombok.Getter;

/**
 * Kind of a registered instance, published in its TYPE metadata.
 */
@Getter
public enum InstanceType {
    ADBM_MANAGER("ADBM_MANAGER");

    private final String value;

    InstanceType(String value) {
        this.value = value;
    }
}
