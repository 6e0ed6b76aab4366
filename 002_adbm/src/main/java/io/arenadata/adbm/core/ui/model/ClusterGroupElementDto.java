/*
 * Describes one cluster's membership in a group, as held in the clusters list of ClusterGroupDto:
 * its id, guid, name, group state and last restore point id. Jackson fills it through the
 * no-argument constructor and setters and writes it through the annotated getters, dropping null
 * properties, so an element with no restore point is sent without that key. Value equality spans
 * all five fields.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Cluster in a group
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClusterGroupElementDto {

    private Integer clusterId;

    private String clusterGuid;

    private String clusterName;

    /**
     * Written as the enum's value string through ClusterGroupStateDto's JsonValue getter; on input
     * an unrecognised string reaches its fromValue factory, which throws IllegalArgumentException.
     */
    private ClusterGroupStateDto groupState;

    private Integer lastRestorePointId;

    public ClusterGroupElementDto() {
    }

    @JsonProperty("clusterId")
    public Integer getClusterId() {
        return clusterId;
    }

    public void setClusterId(Integer clusterId) {
        this.clusterId = clusterId;
    }

    @JsonProperty("clusterGuid")
    public String getClusterGuid() {
        return clusterGuid;
    }

    public void setClusterGuid(String clusterGuid) {
        this.clusterGuid = clusterGuid;
    }

    @JsonProperty("clusterName")
    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    @JsonProperty("groupState")
    public ClusterGroupStateDto getGroupState() {
        return groupState;
    }

    public void setGroupState(ClusterGroupStateDto groupState) {
        this.groupState = groupState;
    }

    @JsonProperty("lastRestorePointId")
    public Integer getLastRestorePointId() {
        return lastRestorePointId;
    }

    public void setLastRestorePointId(Integer lastRestorePointId) {
        this.lastRestorePointId = lastRestorePointId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ClusterGroupElementDto clusterGroupElement = (ClusterGroupElementDto) o;
        // groupState is compared by enum identity through Objects.equals, so two elements for the
        // same clusterId in different states are unequal; this carries into ClusterGroupDto.equals
        // when it compares lists of elements.
        return Objects.equals(this.clusterId, clusterGroupElement.clusterId) &&
                Objects.equals(this.clusterGuid, clusterGroupElement.clusterGuid) &&
                Objects.equals(this.clusterName, clusterGroupElement.clusterName) &&
                Objects.equals(this.groupState, clusterGroupElement.groupState) &&
                Objects.equals(this.lastRestorePointId, clusterGroupElement.lastRestorePointId);
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields that equals compares; changing groupState on an element held in
        // a hash-based collection changes its hash and strands the entry.
        return Objects.hash(clusterId, clusterGuid, clusterName, groupState, lastRestorePointId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ClusterGroupElementDto {\n");
        sb.append("    clusterId: ").append(toIndentedString(clusterId)).append("\n");
        sb.append("    clusterGuid: ").append(toIndentedString(clusterGuid)).append("\n");
        sb.append("    clusterName: ").append(toIndentedString(clusterName)).append("\n");
        sb.append("    groupState: ").append(toIndentedString(groupState)).append("\n");
        sb.append("    lastRestorePointId: ").append(toIndentedString(lastRestorePointId)).append("\n");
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
        // groupState prints through the enum's toString, which gives its plain value string such
        // as LEADER, so it needs no reindenting.
        return o.toString().replace("\n", "\n    ");
    }
}
