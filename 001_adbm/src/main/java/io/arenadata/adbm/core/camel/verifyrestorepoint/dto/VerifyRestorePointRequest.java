/*
 * Immutable JSON payload for the agent call that verifies a restore point.
 * VerifyRestorePointProcessor builds it, and Vert.x Json serializes it into a request header.
 * Lombok @Data adds getters, equals, hashCode and toString, and adds no setters because every
 * field is final.
 */
package io.arenadata.adbm.core.camel.verifyrestorepoint.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.beans.ConstructorProperties;
import java.util.Map;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class VerifyRestorePointRequest {
    @JsonProperty
    private final int backupConfigId;
    @JsonProperty
    private final String restorePointName;
    @JsonProperty
    private final String stanzaName;
    @JsonProperty
    private final Map<String, Map<Integer, String>> hostSegmentBackupNameMap;
    @JsonProperty
    private final String repoHash;

    /**
     * Both annotations bind the five JSON properties to these parameters by name, so Jackson can
     * build the object without a no-args constructor.
     */
    @ConstructorProperties({"backupConfigId", "restorePointName", "stanzaName", "hostSegmentBackupNameMap", "repoHash"})
    @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)
    public VerifyRestorePointRequest(final int backupConfigId,
                                     final String restorePointName,
                                     final String stanzaName,
                                     final Map<String, Map<Integer, String>> hostSegmentBackupNameMap,
                                     final String repoHash) {
        this.backupConfigId = backupConfigId;
        this.restorePointName = restorePointName;
        this.stanzaName = stanzaName;
        this.hostSegmentBackupNameMap = hostSegmentBackupNameMap;
        this.repoHash = repoHash;
    }
}
