/*
 * Immutable request body with a restart scope and a pending flag; @Jacksonized lets Jackson build
 * it through the builder, skipping unknown fields.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Builder;
import lombok.Value;
import lombok.experimental.NonFinal;
import lombok.extern.jackson.Jacksonized;

@Value
@NonFinal
@Builder
@Jacksonized
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestartAdpgClusterRequestDto {
    @JsonProperty
    String scope;
    @JsonProperty
    boolean isPending;
}
