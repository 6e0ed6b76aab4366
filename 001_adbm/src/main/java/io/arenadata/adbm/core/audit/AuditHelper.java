/*
 * Builds audit diffs for created, updated and deleted objects by reflection. Each jOOQ variant
 * converts its table fields to camelCase property names and delegates to the matching entity
 * variant. That variant walks the getters declared on the object's runtime class, keeps those
 * whose property name is audited, and reads their values. Created entries have a null old value
 * and deleted entries a null new value. Updates list only properties whose values differ.
 */
package io.arenadata.adbm.core.audit;

import com.google.common.base.CaseFormat;

import io.arenadata.adbm.core.utils.RecordSerializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jooq.TableField;

public class AuditHelper {
    public static <T extends org.jooq.Record> List<AuditDiff> auditCreatedRecord(
            final T newRecord,
            final List<TableField<T, ?>> auditedFields) {
        final List<String> fields = getFields(auditedFields);

        return auditCreatedEntity(newRecord, fields);
    }

    public static <T> List<AuditDiff> auditCreatedEntity(
        final T newRecord,
        final List<String> auditedFields) {
        final List<AuditDiff> result = new ArrayList<>();
        // getDeclaredMethods sees only methods declared on the runtime class itself, not inherited
        // getters, and returns them in no fixed order, so the order of the result is not stable.
        Class clz = newRecord.getClass();
        Arrays.stream(clz.getDeclaredMethods())
            .filter(RecordSerializer::isGetterMethod)
            .forEach(method -> {
                try {
                    String propertyName = RecordSerializer.extractPropertyName(method);
                    // Getters outside the audited list are skipped, so an empty list yields no
                    // diffs.
                    if (!auditedFields.contains(propertyName)) {
                        return;
                    }
                    Object newPropertyValue = method.invoke(newRecord);
                    result.add(new AuditDiff(propertyName, null, newPropertyValue));
                } catch (Exception e) {
                    // Any reflection failure, such as an inaccessible getter, aborts the whole
                    // audit rather than skipping the property.
                    throw new RuntimeException("Error auditing property", e);
                }
            });
        return result;
    }

    public static <T extends org.jooq.Record> List<AuditDiff> auditUpdatedRecord(
            final T oldRecord,
            final T newRecord,
            final List<TableField<T, ?>> auditedFields) {

        final List<String> fields = getFields(auditedFields);
        return auditUpdatedEntity(oldRecord, newRecord, fields);
    }

    public static <T> List<AuditDiff> auditUpdatedEntity(
        final T oldRecord,
        final T newRecord,
        final List<String> auditedFields) {
        final List<AuditDiff> result = new ArrayList<>();
        // Getters are taken from oldRecord's class and invoked on newRecord too, so both must be
        // of the same class or invoke fails and is rethrown below.
        Class clz = oldRecord.getClass();
        Arrays.stream(clz.getDeclaredMethods())
            .filter(RecordSerializer::isGetterMethod)
            .forEach(method -> {
                try {
                    String propertyName = RecordSerializer.extractPropertyName(method);
                    if (!auditedFields.contains(propertyName)) {
                        return;
                    }
                    Object oldPropertyValue = method.invoke(oldRecord);
                    Object newPropertyValue = method.invoke(newRecord);
                    // Objects.equals treats two nulls as equal, so a property null on both sides
                    // produces no entry. An update touching no audited property returns an empty
                    // list.
                    if (!Objects.equals(oldPropertyValue, newPropertyValue)) {
                        result.add(new AuditDiff(propertyName, oldPropertyValue, newPropertyValue));
                    }
                } catch (Exception e) {
                    throw new RuntimeException("Error auditing property", e);
                }
            });

        return result;
    }

    public static <T extends org.jooq.Record> List<AuditDiff> auditDeletedRecord(
            final T oldRecord,
            final List<TableField<T, ?>> auditedFields) {
        final List<String> fields = getFields(auditedFields);
        return auditDeletedEntity(oldRecord, fields);
    }

    public static <T> List<AuditDiff> auditDeletedEntity(
        final T oldRecord,
        final List<String> auditedFields) {
        final List<AuditDiff> result = new ArrayList<>();
        Class clz = oldRecord.getClass();
        Arrays.stream(clz.getDeclaredMethods())
            .filter(RecordSerializer::isGetterMethod)
            .forEach(method -> {
                try {
                    String propertyName = RecordSerializer.extractPropertyName(method);
                    if (!auditedFields.contains(propertyName)) {
                        return;
                    }
                    Object oldPropertyValue = method.invoke(oldRecord);
                    result.add(new AuditDiff(propertyName, oldPropertyValue, null));
                } catch (Exception e) {
                    throw new RuntimeException("Error auditing property", e);
                }
            });
        return result;
    }

    // Table field names are snake_case, record getters are camelCase
    private static <T extends org.jooq.Record> List<String> getFields(List<TableField<T, ?>> auditedFields) {
        // A null field list maps to no names, so the delegated audit records nothing.
        if (auditedFields == null) {
            return Collections.emptyList();
        }
        // For example, a field named cluster_group_id becomes clusterGroupId, which is compared
        // against the names RecordSerializer extracts from getters.
        return auditedFields.stream()
            .map(field -> CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, field.getName()))
            .collect(Collectors.toList());
    }
}
