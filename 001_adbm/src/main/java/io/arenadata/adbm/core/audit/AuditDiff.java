/*
 * Mutable Lombok data holder; the values are typed Object so any property type fits, and equality
 * compares all three fields.
 */
package io.arenadata.adbm.core.audit;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One audited property with its value before and after the operation; null where it did not
 * exist.
 */
@Data
@AllArgsConstructor
public class AuditDiff {
    private String propertyName;
    private Object oldValue;
    private Object newValue;
}
