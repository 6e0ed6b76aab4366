/*
 * Immutable-reference carrier for one segment's backup set: the segment name, the backup names to
 * remove, the timeline, the repository hash, the backup config id and the stanza prefix. Lombok
 * generates getters, equals/hashCode and a public constructor over all final fields, and Jackson
 * uses that constructor as a property-based creator while skipping unknown JSON fields.
 */
package io.arenadata.adbm.core.camel.cleanup.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AccessLevel;
import lombok.Data;
import lombok.RequiredArgsConstructor;

import java.beans.ConstructorProperties;
import java.util.Set;

/**
 * @param segmentName     Segment name
 * @param backupNames     Backup names
 * @param timelineId      Timeline id
 * @param repoHash        Repo hash
 * @param backupConfigId  BackupConfigId
 * @param stanzaPrefix    Stanza prefix
 */
@Data
@RequiredArgsConstructor(onConstructor = @__({@ConstructorProperties( {
    "segmentName",
    "backupNames",
    "timelineId",
    "repoHash",
    "backupConfigId",
    "stanzaPrefix"
}), @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)}), access = AccessLevel.PUBLIC)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SegmentBackupDto {
    @JsonProperty
    private final String segmentName;
    // The set itself is changed after construction, because the send-request processor's merge
    // adds other DTOs' names into it, so callers must pass a modifiable set.
    @JsonProperty
    private final Set<String> backupNames;
    @JsonProperty
    private final int timelineId;
    @JsonProperty
    private final String repoHash;
    @JsonProperty
    private final int backupConfigId;
    @JsonProperty
    private final String stanzaPrefix;
}
