/*
 * Immutable request carrying the backup entity and the repository config id, type and path used to
 * start a logical backup. Jackson builds it through the all-args constructor, matching properties
 * by name and ignoring unknown fields. Since all fields are final, Lombok generates getters but no
 * setters.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.create.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor(onConstructor = @__(@JsonCreator(mode = JsonCreator.Mode.PROPERTIES)))
@JsonIgnoreProperties(ignoreUnknown=true)
@Data
public class StartLogicalBackupRequest {
    @JsonProperty
    private final LogicalBackupEntity logicalBackup;
    @JsonProperty
    private final int repoConfigId;
    @JsonProperty
    private final LogicalRepoType repoType;
    @JsonProperty
    private final String repoPath;
}
