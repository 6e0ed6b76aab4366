/*
 * Two-state status with no attached text or lookup.
 */
package io.arenadata.adbm.common.model.instance;

public enum InstanceStatus {
    UP,
    DOWN
}
