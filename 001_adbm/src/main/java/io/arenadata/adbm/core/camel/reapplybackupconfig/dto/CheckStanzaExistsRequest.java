/*
 * Immutable request body for the stanza existence check. A processor builds it and encodes it to
 * JSON as agent request data. Jackson rebuilds it through the annotated constructor and ignores
 * unknown properties.
 */
package io.arenadata.adbm.core.camel.reapplybackupconfig.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Value;
import lombok.experimental.NonFinal;

import java.beans.ConstructorProperties;

@Value
@NonFinal
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckStanzaExistsRequest {
    @JsonProperty
    int backupConfigId;
    @JsonProperty
    int timelineId;
    @JsonProperty
    boolean isDraft;
    @JsonProperty
    String stanzaPrefix;

    /**
     * Jackson takes the parameter names from this annotation, so their order must match the
     * constructor arguments exactly.
     */
    @ConstructorProperties({"backupConfigId", "timelineId", "isDraft", "stanzaPrefix"})
    @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)
    public CheckStanzaExistsRequest(int backupConfigId, int timelineId, boolean isDraft, String stanzaPrefix) {
        this.backupConfigId = backupConfigId;
        this.timelineId = timelineId;
        this.isDraft = isDraft;
        this.stanzaPrefix = stanzaPrefix;
    }
}
