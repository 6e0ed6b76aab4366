/*
 * Carries the fields a client sends to create a cluster: a name, a ClusterTypeDto type, a version
 * string, a guid, and the ids of a backup config and a timeline. Jackson fills it through the
 * no-argument constructor and setters. Every field starts null, so any key missing from the JSON
 * stays null and must be handled by the consumer. Output skips nulls, and equals, hashCode and
 * toString span all six fields. CreateClusterRequestV2Dto holds the same data under shorter key
 * names, plus icProxyPortDelta.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Cluster creation request
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateClusterRequestDto {

    private String clusterName;

    /**
     * Held as a ClusterTypeDto constant, which is written out as its value string.
     */
    private ClusterTypeDto clusterType;

    private String clusterVersion;

    /**
     * Free-form string; no format is checked here.
     */
    private String guid;

    /**
     * backupConfigId and timelineId are boxed Integers, so absence can be told apart from zero: a
     * missing key leaves null, and a null id is omitted when the request is written.
     */
    private Integer backupConfigId;

    private Integer timelineId;

    public CreateClusterRequestDto() {
    }

    @JsonProperty("clusterName")
    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CreateClusterRequestDto createClusterRequest = (CreateClusterRequestDto) o;
        // Compares all six fields, so two requests for the same clusterName with different guids
        // are unequal.
        return Objects.equals(this.clusterName, createClusterRequest.clusterName) &&
                Objects.equals(this.clusterType, createClusterRequest.clusterType) &&
                Objects.equals(this.clusterVersion, createClusterRequest.clusterVersion) &&
                Objects.equals(this.guid, createClusterRequest.guid) &&
                Objects.equals(this.backupConfigId, createClusterRequest.backupConfigId) &&
                Objects.equals(this.timelineId, createClusterRequest.timelineId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(clusterName, clusterType, clusterVersion, guid, backupConfigId, timelineId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class CreateClusterRequestDto {\n");
        sb.append("    clusterName: ").append(toIndentedString(clusterName)).append("\n");
        sb.append("    clusterType: ").append(toIndentedString(clusterType)).append("\n");
        sb.append("    clusterVersion: ").append(toIndentedString(clusterVersion)).append("\n");
        sb.append("    guid: ").append(toIndentedString(guid)).append("\n");
        sb.append("    backupConfigId: ").append(toIndentedString(backupConfigId)).append("\n");
        // Integer ids print through Integer.toString and a null id prints as the text null, so an
        // unset timelineId shows as "timelineId: null".
        sb.append("    timelineId: ").append(toIndentedString(timelineId)).append("\n");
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
