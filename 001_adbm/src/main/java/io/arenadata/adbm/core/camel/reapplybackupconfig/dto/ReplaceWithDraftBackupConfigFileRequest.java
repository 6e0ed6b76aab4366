/*
 * Immutable request body that carries one backup config entity. Jackson builds it through the
 * annotated constructor and ignores unknown JSON properties.
 */
package io.arenadata.adbm.core.camel.reapplybackupconfig.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Value;
import lombok.experimental.NonFinal;

import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;

import java.beans.ConstructorProperties;

@Value
@NonFinal
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReplaceWithDraftBackupConfigFileRequest {
    @JsonProperty
    BackupConfigEntity backupConfig;

    /**
     * The single name here binds the JSON property backupConfig to the only constructor argument.
     */
    @ConstructorProperties("backupConfig")
    @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)
    public ReplaceWithDraftBackupConfigFileRequest(BackupConfigEntity backupConfig) {
        this.backupConfig = backupConfig;
    }
}
