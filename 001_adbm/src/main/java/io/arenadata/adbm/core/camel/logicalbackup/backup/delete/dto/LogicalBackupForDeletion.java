/*
 * Wraps a collection of logical backup entities, each paired with its repository path, as a single
 * value. Jackson can build it through the all-args constructor, ignoring unknown fields, and
 * toBuilder allows changed copies.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.delete.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupWithRepoPathEntity;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder(toBuilder = true)
@AllArgsConstructor(onConstructor = @__(@JsonCreator(mode = JsonCreator.Mode.PROPERTIES)))
@JsonIgnoreProperties(ignoreUnknown = true)
public class LogicalBackupForDeletion {
    private final Collection<LogicalBackupWithRepoPathEntity> backups;
}
