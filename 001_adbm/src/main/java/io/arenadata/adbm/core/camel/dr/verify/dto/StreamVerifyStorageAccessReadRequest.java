/*
 * Immutable JSON request that pairs a stream's details with a backup storage wrapper. Jackson
 * builds it through the Lombok constructor and skips unknown keys.
 */
package io.arenadata.adbm.core.camel.dr.verify.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;

import java.beans.ConstructorProperties;

import lombok.Data;
import lombok.RequiredArgsConstructor;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@RequiredArgsConstructor(onConstructor = @__({@ConstructorProperties({"streamDetails", "storageWrapper"}),
        @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)}))
public class StreamVerifyStorageAccessReadRequest {
    @JsonProperty
    private final StreamDetailsEntity streamDetails;
    @JsonProperty
    private final BackupConfigStorageWrapper storageWrapper;
}
