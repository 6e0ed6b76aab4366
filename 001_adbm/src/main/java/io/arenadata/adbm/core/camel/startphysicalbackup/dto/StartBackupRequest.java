/*
 * Immutable request to start a backup, carrying the backup config id, stanza name, the UI request,
 * a resume flag and a repo hash. Jackson builds it through the annotated constructor, matching
 * JSON properties to parameters by name and skipping unknown properties. Lombok adds the getters,
 * equals, hashCode and toString.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.arenadata.adbm.core.ui.model.BackupRequestDto;

import java.beans.ConstructorProperties;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class StartBackupRequest {
    @JsonProperty
    private final int backupConfigId;
    @JsonProperty
    private final String stanzaName;
    @JsonProperty
    private final BackupRequestDto requestDto;
    @JsonProperty
    private final boolean resume;
    @JsonProperty
    private final String repoHash;

    /**
     * These names are matched to the constructor parameters by position, so they must stay in the
     * same order as the parameter list.
     */
    @ConstructorProperties({"backupConfigId", "stanzaName", "requestDto", "resume", "repoHash"})
    @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)
    public StartBackupRequest(final int backupConfigId, final String stanzaName, final BackupRequestDto requestDto,
                              final boolean resume, final String repoHash) {
        this.backupConfigId = backupConfigId;
        this.stanzaName = stanzaName;
        this.requestDto = requestDto;
        this.resume = resume;
        this.repoHash = repoHash;
    }
}
