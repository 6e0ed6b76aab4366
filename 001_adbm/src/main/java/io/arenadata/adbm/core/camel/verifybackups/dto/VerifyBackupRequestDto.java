/*
 * Immutable request describing one backup to verify: segment, stanza, backup name, timeline,
 * repository hash and backup config id. Lombok @Value makes the fields private and final and
 * generates getters, equals and hashCode. @NonFinal keeps the class open for subclassing, and
 * unknown JSON properties are ignored on read.
 */
package io.arenadata.adbm.core.camel.verifybackups.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.beans.ConstructorProperties;

import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
@JsonIgnoreProperties(ignoreUnknown = true)
public class VerifyBackupRequestDto {
        @JsonProperty
        int segmentId;
        @JsonProperty
        String stanzaName;
        @JsonProperty
        String backupName;
        @JsonProperty
        int timelineId;
        @JsonProperty
        String repoHash;
        @JsonProperty
        int backupConfigId;

        /**
         * Both annotations bind constructor parameters by name, so incoming JSON keys must match
         * these six names exactly; Jackson by default gives a missing int key the value 0.
         */
        @ConstructorProperties({"segmentId", "stanzaName", "backupName", "timelineId", "repoHash", "backupConfigId"})
        @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)
        public VerifyBackupRequestDto(final int segmentId, final String stanzaName, final String backupName,
                                      final int timelineId, final String repoHash, final int backupConfigId) {
                this.segmentId = segmentId;
                this.stanzaName = stanzaName;
                this.backupName = backupName;
                this.timelineId = timelineId;
                this.repoHash = repoHash;
                this.backupConfigId = backupConfigId;
        }
}
