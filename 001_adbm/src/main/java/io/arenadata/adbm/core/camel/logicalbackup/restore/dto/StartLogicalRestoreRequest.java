/*
 * Carries the payload sent to an agent to start a logical restore: the user's restore request plus
 * the repository config id, repository type and backup path. Jackson builds it through the
 * all-args constructor and ignores unknown JSON properties.
 */
package io.arenadata.adbm.core.camel.logicalbackup.restore.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalRestoreRequestDto;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.FieldDefaults;

@Data
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@AllArgsConstructor(onConstructor = @__({@JsonCreator(mode = JsonCreator.Mode.PROPERTIES)}))
@JsonIgnoreProperties(ignoreUnknown = true)
public class StartLogicalRestoreRequest {
    @JsonProperty
    CreateLogicalRestoreRequestDto requestDto;
    @JsonProperty
    int repoConfigId;
    @JsonProperty
    LogicalRepoType repoType;
    @JsonProperty
    String repoPath;
}
