/*
 * Immutable request body holding the archive command, restore command and archive mode, which
 * AdpgApplyArchiveSettingsProcessor JSON-encodes as agent request data.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.arenadata.adpgc.grpc.common.AdpgcAgentModel;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
@Builder
@AllArgsConstructor(onConstructor_ = @JsonCreator(mode = JsonCreator.Mode.PROPERTIES))
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplyArchiveSettingsRequestDto {
    @JsonProperty
    String archiveCommand;
    @JsonProperty
    String restoreCommand;
    @JsonProperty
    AdpgcAgentModel.ApplyArchiveSettingsRequest.ArchiveMode archiveMode;
}
