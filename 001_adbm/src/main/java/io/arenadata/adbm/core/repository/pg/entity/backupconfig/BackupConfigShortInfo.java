/*
 * Immutable summary of a backup config holding its id, timeline id and repo hash, which Jackson
 * builds through the generated all-args constructor while ignoring unknown JSON fields.
 */
package io.arenadata.adbm.core.repository.pg.entity.backupconfig;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Value;
import lombok.experimental.NonFinal;

import java.beans.ConstructorProperties;

@Value
@NonFinal
@JsonIgnoreProperties(ignoreUnknown = true)
@AllArgsConstructor(onConstructor = @__({@ConstructorProperties({"id", "timelineId", "repoHash"}),
        @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)}))
public class BackupConfigShortInfo {
    @JsonProperty
    int id;
    @JsonProperty
    int timelineId;
    @JsonProperty
    String repoHash;
}
