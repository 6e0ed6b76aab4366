/*
 * Kinds of objects whose changes can be sent as audit records.
 */
package io.arenadata.adbm.core.audit;

public enum AuditedEntity {
    CLUSTER,
    STORAGE
}
