/*
 * Carries the fields for creating or replacing a cluster: its type, version text, guid, and three
 * numeric references to a backup config, a timeline and a logical backup config. Jackson fills it
 * through the no-argument constructor and setters, using the names in the @JsonProperty
 * annotations, and on write leaves out every null property. No field has a default or a check
 * here, so any of them may arrive null, and the code that uses the request decides what is
 * required. equals and hashCode compare all six fields, so two requests differing only in one
 * reference id are distinct.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Cluster create-or-replace request by name
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UpdateClusterRequestDto {

    /**
     * Read and written through the JSON property clusterType; how its values map to text is
     * defined by ClusterTypeDto.
     */
    private ClusterTypeDto clusterType;

    private String clusterVersion;

    /**
     * Kept as plain text; nothing here checks its format.
     */
    private String guid;

    /**
     * The three ids are boxed Integers, so a missing id stays null rather than becoming 0, which
     * keeps absent and zero apart.
     */
    private Integer backupConfigId;

    private Integer timelineId;

    private Integer logicalBackupConfigId;

    public UpdateClusterRequestDto() {
    }

    @JsonProperty("clusterType")
    public ClusterTypeDto getClusterType() {
        return clusterType;
    }

    public void setClusterType(ClusterTypeDto clusterType) {
        this.clusterType = clusterType;
    }

    @JsonProperty("clusterVersion")
    public String getClusterVersion() {
        return clusterVersion;
    }

    public void setClusterVersion(String clusterVersion) {
        this.clusterVersion = clusterVersion;
    }

    @JsonProperty("guid")
    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    @JsonProperty("backupConfigId")
    public Integer getBackupConfigId() {
        return backupConfigId;
    }

    public void setBackupConfigId(Integer backupConfigId) {
        this.backupConfigId = backupConfigId;
    }

    @JsonProperty("timelineId")
    public Integer getTimelineId() {
        return timelineId;
    }

    public void setTimelineId(Integer timelineId) {
        this.timelineId = timelineId;
    }

    @JsonProperty("logicalBackupConfigId")
    public Integer getLogicalBackupConfigId() {
        return logicalBackupConfigId;
    }

    public void setLogicalBackupConfigId(Integer logicalBackupConfigId) {
        this.logicalBackupConfigId = logicalBackupConfigId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UpdateClusterRequestDto updateClusterRequest = (UpdateClusterRequestDto) o;
        return Objects.equals(this.clusterType, updateClusterRequest.clusterType) &&
                Objects.equals(this.clusterVersion, updateClusterRequest.clusterVersion) &&
                Objects.equals(this.guid, updateClusterRequest.guid) &&
                Objects.equals(this.backupConfigId, updateClusterRequest.backupConfigId) &&
                Objects.equals(this.timelineId, updateClusterRequest.timelineId) &&
                Objects.equals(this.logicalBackupConfigId, updateClusterRequest.logicalBackupConfigId);
    }

    @Override
    public int hashCode() {
        // Objects.hash takes the fields in the same order as equals, and nulls hash as 0, so a
        // request with every field null still hashes without error.
        return Objects.hash(clusterType, clusterVersion, guid, backupConfigId, timelineId, logicalBackupConfigId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class UpdateClusterRequestDto {\n");
        sb.append("    clusterType: ").append(toIndentedString(clusterType)).append("\n");
        sb.append("    clusterVersion: ").append(toIndentedString(clusterVersion)).append("\n");
        sb.append("    guid: ").append(toIndentedString(guid)).append("\n");
        sb.append("    backupConfigId: ").append(toIndentedString(backupConfigId)).append("\n");
        sb.append("    timelineId: ").append(toIndentedString(timelineId)).append("\n");
        sb.append("    logicalBackupConfigId: ").append(toIndentedString(logicalBackupConfigId)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
