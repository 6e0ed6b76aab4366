/*
 * Two API kinds, distinguished only by constant name and ordinal.
 */
package io.arenadata.adbm.core.model.api;

public enum ApiType {

    BINARY_BACKUP_UI,
    LOGICAL_BACKUP_PUBLIC
}
