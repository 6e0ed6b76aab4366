/*
 * Carries the single flag sent to the agent in a cluster recovery request; Jackson builds it
 * through the all-args constructor and ignores unknown JSON fields.
 */
package io.arenadata.adbm.core.camel.recover.cluster.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Data;

import java.beans.ConstructorProperties;

@Data
@AllArgsConstructor(onConstructor = @__({@ConstructorProperties("isMirrorsRestored"), @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)}))
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecoverClusterRequest {
    // Pins the JSON name to isMirrorsRestored whatever accessor Lombok generates.
    @JsonProperty("isMirrorsRestored")
    private final boolean isMirrorsRestored;
}
