package io.arenadata.adbm.core.camel.common.model;

/**
 * Two constants choosing a segment check for backup or recovery.
 */
public enum SegmentsCheckType {
    BACKUP, RECOVERY
}
