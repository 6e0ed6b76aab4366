/*
 * Immutable request pairing segment backups with repository hashes, read from JSON through its
 * constructor with unknown keys ignored.
 */
package io.arenadata.adbm.core.camel.verifybackups.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.arenadata.adbm.core.camel.cleanup.dto.SegmentBackupDto;

import java.beans.ConstructorProperties;
import java.util.Collection;

import lombok.Data;
import lombok.RequiredArgsConstructor;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@RequiredArgsConstructor(onConstructor = @__({@ConstructorProperties({"segmentBackups", "repoHashes"}),
        @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)}))
public class CleanupBackupRequest {
    // @JsonProperty on each field, together with the constructor names segmentBackups and
    // repoHashes, ties the JSON keys to these fields for both reading and writing.
    @JsonProperty
    private final Collection<SegmentBackupDto> segmentBackups;

    @JsonProperty
    private final Collection<String> repoHashes;
}
