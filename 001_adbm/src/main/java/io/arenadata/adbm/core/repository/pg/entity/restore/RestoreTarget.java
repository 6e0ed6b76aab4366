/*
 * Stores a restore target as a type plus raw text and decodes the text on demand. Each of three
 * accessors is valid for exactly one target type and throws for the others. @JsonIgnore keeps
 * these derived getters out of JSON, so serializing writes only targetType and target and never
 * calls an accessor that would throw.
 */
package io.arenadata.adbm.core.repository.pg.entity.restore;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

import java.beans.ConstructorProperties;
import java.time.LocalDateTime;
import java.util.UUID;

@Getter
@Builder
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"targetType", "target"})))
public class RestoreTarget {
    private RestoreTargetType targetType;
    private String target;

    @JsonIgnore
    public Integer getRestorePointId() {
        // A missing type or missing text returns null before the type check, so an unset target
        // never throws.
        if (targetType == null || target == null) {
            return null;
        }

        if (targetType != RestoreTargetType.RP_NAME) {
            throw new IllegalArgumentException("Invalid type for restore point id: " + targetType);
        }

        // For example, RP_NAME with "42" yields 42. Non-numeric text throws NumberFormatException.
        return Integer.valueOf(target);
    }

    @JsonIgnore
    public LocalDateTime getTime() {
        if (targetType == null || target == null) {
            return null;
        }

        if (targetType != RestoreTargetType.TIME) {
            throw new IllegalArgumentException("Invalid type for time: " + targetType);
        }

        // The text is parsed as a long before conversion, so non-numeric text throws
        // NumberFormatException.
        return DateTimeUtils.toLocalDateTime(Long.parseLong(target));
    }

    @JsonIgnore
    public UUID getBackupId() {
        if (targetType == null || target == null) {
            return null;
        }

        if (targetType != RestoreTargetType.BACKUP_NAME) {
            throw new IllegalArgumentException("Invalid type for backup id: " + targetType);
        }

        // Malformed text makes UUID.fromString throw IllegalArgumentException.
        return UUID.fromString(target);
    }
}
