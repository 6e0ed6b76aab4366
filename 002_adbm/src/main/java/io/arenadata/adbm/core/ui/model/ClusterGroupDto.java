/*
 * Carries a cluster group as JSON: ids, a name and a list of ClusterGroupElementDto entries, one
 * per member cluster. Jackson builds it through the no-argument constructor and setters and writes
 * it through the annotated getters, leaving out every null property. equals and hashCode span all
 * six fields, including the list. toString nests each member's multi-line text one level deeper
 * under the group's.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * Cluster group
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClusterGroupDto {

    private Integer id;

    private String name;

    private Integer timelineId;

    private Integer originalClusterId;

    private Integer backupConfigId;

    /**
     * The setter stores the caller's list reference and the getter returns that same reference, so
     * later changes to that list show up here and alter equals and hashCode.
     */
    private List<ClusterGroupElementDto> clusters;

    public ClusterGroupDto() {
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("timelineId")
    public Integer getTimelineId() {
        return timelineId;
    }

    public void setTimelineId(Integer timelineId) {
        this.timelineId = timelineId;
    }

    @JsonProperty("originalClusterId")
    public Integer getOriginalClusterId() {
        return originalClusterId;
    }

    public void setOriginalClusterId(Integer originalClusterId) {
        this.originalClusterId = originalClusterId;
    }

    @JsonProperty("backupConfigId")
    public Integer getBackupConfigId() {
        return backupConfigId;
    }

    public void setBackupConfigId(Integer backupConfigId) {
        this.backupConfigId = backupConfigId;
    }

    @JsonProperty("clusters")
    public List<ClusterGroupElementDto> getClusters() {
        return clusters;
    }

    public void setClusters(List<ClusterGroupElementDto> clusters) {
        this.clusters = clusters;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ClusterGroupDto clusterGroup = (ClusterGroupDto) o;
        // Compares the clusters lists element by element in order, so the same members in a
        // different order make the groups unequal; fields that are null on both sides count as
        // equal.
        return Objects.equals(this.id, clusterGroup.id) &&
                Objects.equals(this.name, clusterGroup.name) &&
                Objects.equals(this.timelineId, clusterGroup.timelineId) &&
                Objects.equals(this.originalClusterId, clusterGroup.originalClusterId) &&
                Objects.equals(this.backupConfigId, clusterGroup.backupConfigId) &&
                Objects.equals(this.clusters, clusterGroup.clusters);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, which keeps the two consistent. The
        // fields are mutable, so changing one while the object sits in a HashSet or is used as a
        // HashMap key leaves that entry unreachable.
        return Objects.hash(id, name, timelineId, originalClusterId, backupConfigId, clusters);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ClusterGroupDto {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    timelineId: ").append(toIndentedString(timelineId)).append("\n");
        sb.append("    originalClusterId: ").append(toIndentedString(originalClusterId)).append("\n");
        sb.append("    backupConfigId: ").append(toIndentedString(backupConfigId)).append("\n");
        sb.append("    clusters: ").append(toIndentedString(clusters)).append("\n");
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
        // For a member whose text is the three lines 'class A {', '    x: 1' and '}', the second
        // and third lines each gain four more leading spaces, so the closing brace lines up under
        // the label for clusters.
        return o.toString().replace("\n", "\n    ");
    }
}
