/*
 * Immutable JSON payload that carries a stream id, a flag for S3 CA certificate use and the source
 * backup config. Lombok generates the getters and a constructor, which Jackson calls with values
 * matched by property name. Unknown JSON keys are skipped.
 */
package io.arenadata.adbm.core.camel.dr.verify.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;

import java.beans.ConstructorProperties;

import lombok.Data;
import lombok.RequiredArgsConstructor;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@RequiredArgsConstructor(onConstructor = @__({@ConstructorProperties({"streamId", "isUsedS3CaCerts", "sourceBackupConfig"}),
        @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)}))
public class CreateStreamConfigRequest {
    @JsonProperty
    private final int streamId;
    // The explicit name keeps the JSON key as isUsedS3CaCerts; otherwise Jackson would derive
    // usedS3CaCerts from the generated boolean getter.
    @JsonProperty("isUsedS3CaCerts")
    private final boolean isUsedS3CaCerts;
    @JsonProperty
    private final BackupConfigEntity sourceBackupConfig;
}
