/*
 * Kinds of change recorded as an audit message's operation type.
 */
package io.arenadata.adbm.core.audit;

public enum AuditedOperationType {
    CREATE,
    UPDATE,
    DELETE
}
