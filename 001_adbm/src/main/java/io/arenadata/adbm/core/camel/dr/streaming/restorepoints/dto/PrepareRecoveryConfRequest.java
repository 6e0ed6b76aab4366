/*
 * A JSON-bound request carrying three command template strings, a restore-point map and a
 * topology, all kept as raw strings. Unknown JSON properties are ignored. The no-arg constructor
 * is the Jackson creator, and toBuilder lets callers copy an instance with changes.
 */
package io.arenadata.adbm.core.camel.dr.streaming.restorepoints.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@Getter
@EqualsAndHashCode
@ToString
@SuperBuilder(toBuilder = true)
@JsonIgnoreProperties(ignoreUnknown = true)
@NoArgsConstructor(onConstructor = @__(@JsonCreator(mode = JsonCreator.Mode.PROPERTIES)))
public class PrepareRecoveryConfRequest {
    @JsonProperty
    private String targetNameCommandTemplate;
    @JsonProperty
    private String targetActionCommandTemplate;
    @JsonProperty
    private String targetTimelineCommandTemplate;
    // Held as an unparsed string, and this class does not check its format.
    @JsonProperty
    private String rpMap;
    @JsonProperty
    private String topology;
}
