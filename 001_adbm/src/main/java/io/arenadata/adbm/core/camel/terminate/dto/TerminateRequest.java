/*
 * Immutable set of terminate options that Jackson builds through the all-args constructor in
 * PROPERTIES mode; unknown JSON fields are ignored, and NonFinal leaves the class open to
 * subclassing.
 */
package io.arenadata.adbm.core.camel.terminate.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
@AllArgsConstructor(onConstructor_ = @JsonCreator(mode = JsonCreator.Mode.PROPERTIES))
@JsonIgnoreProperties(ignoreUnknown = true)
public class TerminateRequest {
    @JsonProperty
    boolean force;
    @JsonProperty
    boolean kill;
    /**
     * This field is boxed, so unlike the two flags it can hold null.
     */
    @JsonProperty
    Integer backupConfigId;
    @JsonProperty
    String repoHash;
}
