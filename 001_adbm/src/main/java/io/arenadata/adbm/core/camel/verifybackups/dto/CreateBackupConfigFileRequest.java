/*
 * Immutable request carrying one backup config id, a collection of backup config entities and a
 * draft flag, built by Jackson through the constructor whose parameters are named backupConfigId,
 * backupConfigs and isDraft.
 */
package io.arenadata.adbm.core.camel.verifybackups.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;

import java.beans.ConstructorProperties;
import java.util.Collection;

import lombok.Data;
import lombok.RequiredArgsConstructor;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@RequiredArgsConstructor(onConstructor = @__({@ConstructorProperties({"backupConfigId", "backupConfigs", "isDraft"}),
        @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)}))
public class CreateBackupConfigFileRequest {
    @JsonProperty
    private final int backupConfigId;

    @JsonProperty
    private final Collection<BackupConfigEntity> backupConfigs;

    // Lombok names the getter isDraft() rather than isIsDraft() for this boolean field.
    @JsonProperty
    private final boolean isDraft;
}
