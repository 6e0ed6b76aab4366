/*
 * Immutable request body for the agent check that a cluster's timeline matches its backup
 * repository; it carries a backup configuration id and a stanza name.
 */
package io.arenadata.adbm.core.camel.clustergroup.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.beans.ConstructorProperties;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckTimelineOfClusterAndRepositoryMatchRequest {
    @JsonProperty
    private final int backupConfigId;
    @JsonProperty
    private final String stanzaName;

    /**
     * Jackson creates instances through this constructor from the two named properties. Unknown
     * JSON fields are ignored instead of causing a failure.
     */
    @ConstructorProperties({"backupConfigId", "stanzaName"})
    @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)
    public CheckTimelineOfClusterAndRepositoryMatchRequest(final int backupConfigId, final String stanzaName) {
        this.backupConfigId = backupConfigId;
        this.stanzaName = stanzaName;
    }
}
