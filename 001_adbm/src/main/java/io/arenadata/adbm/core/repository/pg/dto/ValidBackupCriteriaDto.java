/*
 * Criteria for selecting a valid backup: cluster id, allowed backup types, restore point creation
 * time and repository hash. Outside this package it is created only through the builder; equality
 * covers all four fields, and the type set compares regardless of order.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import java.beans.ConstructorProperties;
import java.sql.Timestamp;
import java.util.Set;

@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"clusterId", "types","rpCreationTime","rpBackupConfigRepoHash"})))
@Getter
@EqualsAndHashCode
@Builder
public class ValidBackupCriteriaDto {
    private final int clusterId;
    private final Set<BackupType> types;
    private final Timestamp rpCreationTime;
    private final String rpBackupConfigRepoHash;
}
