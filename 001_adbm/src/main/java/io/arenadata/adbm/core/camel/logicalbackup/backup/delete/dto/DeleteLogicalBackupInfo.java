/*
 * Identifies one backup to delete: the repository config id, the backup name, the repository path
 * and type, and the plugin configuration text. Jackson creates it through the all-args constructor
 * and skips unknown JSON fields. toBuilder lets callers copy it with changed fields.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.delete.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder(toBuilder = true)
@AllArgsConstructor(onConstructor = @__(@JsonCreator(mode = JsonCreator.Mode.PROPERTIES)))
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeleteLogicalBackupInfo {
    private final int repoConfigId;
    private final String backupName;
    private final String repoPath;
    private final LogicalRepoType repoType;
    private final String pluginConfig;
}
