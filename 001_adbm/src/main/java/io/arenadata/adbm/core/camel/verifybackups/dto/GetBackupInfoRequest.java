/*
 * Immutable request holding backup config entities and a map of BackupInfoDetail by integer key,
 * created by Jackson through the constructor while unknown JSON keys are dropped.
 */
package io.arenadata.adbm.core.camel.verifybackups.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;

import java.beans.ConstructorProperties;
import java.util.Collection;
import java.util.Map;

import lombok.Data;
import lombok.RequiredArgsConstructor;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@RequiredArgsConstructor(onConstructor = @__({@ConstructorProperties({"backupConfigs", "backupInfoMap"}),
        @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)}))
public class GetBackupInfoRequest {
    // Has no @JsonProperty yet is still read on input, because the constructor parameter is named
    // backupConfigs; output goes through the Lombok getter.
    private final Collection<BackupConfigEntity> backupConfigs;

    // JSON object keys are strings, so Jackson turns a key such as "7" into the Integer 7.
    @JsonProperty
    private final Map<Integer, BackupInfoDetail> backupInfoMap;
}
