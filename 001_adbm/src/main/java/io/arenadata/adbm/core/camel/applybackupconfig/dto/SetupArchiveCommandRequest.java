/*
 * Immutable request carrying a cluster id, an action id and the archive command text, which
 * Jackson builds from JSON through the annotated constructor and ignores any unknown JSON fields
 * while doing so.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.beans.ConstructorProperties;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class SetupArchiveCommandRequest {
    @JsonProperty
    private final int clusterId;
    @JsonProperty
    private final UUID actionId;
    @JsonProperty
    private final String archiveCommand;

    /**
     * Jackson and the bean tooling both map properties to constructor parameters by these names in
     * this order, so renaming or reordering a parameter needs the names here changed to match.
     */
    @ConstructorProperties({"clusterId", "actionId", "archiveCommand"})
    @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)
    public SetupArchiveCommandRequest(final int clusterId, final UUID actionId, final String archiveCommand) {
        this.clusterId = clusterId;
        this.actionId = actionId;
        this.archiveCommand = archiveCommand;
    }
}
