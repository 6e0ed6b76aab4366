/*
 * A two-field request that Jackson fills through the all-args constructor, so both fields are
 * bound by name at construction. Because the fields are final, @Data adds only getters, equals,
 * hashCode and toString, with no setters.
 */
package io.arenadata.adbm.core.camel.dr.streaming.restorepoints.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@AllArgsConstructor(onConstructor = @__(@JsonCreator(mode = JsonCreator.Mode.PROPERTIES)))
public class RecoverSegmentRequest {
    @JsonProperty("minRecoveryEndingLocation")
    private final String minRecoveryEndingLocation;
    @JsonProperty
    private final String stanzaName;
}
