/*
 * Carries the DDBoost plugin settings for one repo config id. Jackson builds it through the
 * required-args constructor in property mode and ignores unknown JSON fields. The toBuilder option
 * allows copies with only some fields changed.
 */
package io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@Getter
@EqualsAndHashCode
@ToString
@RequiredArgsConstructor(onConstructor = @__(@JsonCreator(mode = JsonCreator.Mode.PROPERTIES)))
@JsonIgnoreProperties(ignoreUnknown = true)
@SuperBuilder(toBuilder = true)
public class SaveDDboostPluginConfigRequest {

    private final int repoConfigId;
    private final String hostname;
    private final String username;
    private final String password;
    private final String storageUnit;
    private final String directory;
    private final int writeBufferSize;
    private final int readBufferSize;
    // This field is not final, so the required-args constructor, and with it the JSON creator,
    // leaves it out. Only the builder sets it.
    private String executablePath;

}
