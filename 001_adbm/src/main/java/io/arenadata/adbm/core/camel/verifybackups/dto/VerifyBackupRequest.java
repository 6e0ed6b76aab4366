/*
 * Immutable request wrapping a collection of VerifyBackupRequestDto items, read from JSON through
 * its single-argument constructor under the key verifyBackupRequestDtoCollection, with other keys
 * ignored.
 */
package io.arenadata.adbm.core.camel.verifybackups.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.beans.ConstructorProperties;
import java.util.Collection;

import lombok.Data;
import lombok.RequiredArgsConstructor;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@RequiredArgsConstructor(onConstructor = @__({@ConstructorProperties({"verifyBackupRequestDtoCollection"}),
        @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)}))
public class VerifyBackupRequest {
    // Because the constructor uses properties mode, the JSON must be an object holding this key,
    // not a bare array.
    @JsonProperty
    private final Collection<VerifyBackupRequestDto> verifyBackupRequestDtoCollection;
}
