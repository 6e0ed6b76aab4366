/*
 * Mutable JSON data holder for one row of a restore list: id, name, type, status, target type,
 * start and update times, the owning cluster, and a nested progress object. Compared with
 * RestoreDetailsDto it carries only targetType instead of a full target, and it adds cluster
 * fields. Jackson fills it through the empty constructor and setters, writes it through the
 * annotated getters and omits null fields. equals, hashCode and toString cover all eleven fields.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Restore list row
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestoreDto {

    /**
     * Boxed Integer, so an unset id stays null and disappears from the JSON instead of showing as
     * 0.
     */
    private Integer id;

    private String name;

    private RestoreTypeDto type;

    private RestoreStatusDto status;

    private RestoreTargetTypeDto targetType;

    private Long startTime;

    private Long updateTime;

    /**
     * clusterId, clusterName and clusterGuid are separate fields set independently; nothing here
     * checks that they describe the same cluster.
     */
    private Integer clusterId;

    private String clusterName;

    private String clusterGuid;

    /**
     * Same ClusterProgressDto type that the detail view uses, compared and printed through its own
     * equals and toString.
     */
    private ClusterProgressDto progress;

    /**
     * The only constructor. It leaves all fields null and lets Jackson populate them through the
     * setters.
     */
    public RestoreDto() {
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

    @JsonProperty("type")
    public RestoreTypeDto getType() {
        return type;
    }

    public void setType(RestoreTypeDto type) {
        this.type = type;
    }

    @JsonProperty("status")
    public RestoreStatusDto getStatus() {
        return status;
    }

    public void setStatus(RestoreStatusDto status) {
        this.status = status;
    }

    @JsonProperty("targetType")
    public RestoreTargetTypeDto getTargetType() {
        return targetType;
    }

    public void setTargetType(RestoreTargetTypeDto targetType) {
        this.targetType = targetType;
    }

    @JsonProperty("startTime")
    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    @JsonProperty("updateTime")
    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    @JsonProperty("clusterId")
    public Integer getClusterId() {
        return clusterId;
    }

    public void setClusterId(Integer clusterId) {
        this.clusterId = clusterId;
    }

    @JsonProperty("clusterName")
    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    @JsonProperty("clusterGuid")
    public String getClusterGuid() {
        return clusterGuid;
    }

    public void setClusterGuid(String clusterGuid) {
        this.clusterGuid = clusterGuid;
    }

    @JsonProperty("progress")
    public ClusterProgressDto getProgress() {
        return progress;
    }

    public void setProgress(ClusterProgressDto progress) {
        this.progress = progress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so a subclass never compares equal to a plain RestoreDto.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RestoreDto restore = (RestoreDto) o;
        // Compares every field without failing on nulls, so two rows that differ only in
        // updateTime or progress are unequal.
        return Objects.equals(this.id, restore.id) &&
                Objects.equals(this.name, restore.name) &&
                Objects.equals(this.type, restore.type) &&
                Objects.equals(this.status, restore.status) &&
                Objects.equals(this.targetType, restore.targetType) &&
                Objects.equals(this.startTime, restore.startTime) &&
                Objects.equals(this.updateTime, restore.updateTime) &&
                Objects.equals(this.clusterId, restore.clusterId) &&
                Objects.equals(this.clusterName, restore.clusterName) &&
                Objects.equals(this.clusterGuid, restore.clusterGuid) &&
                Objects.equals(this.progress, restore.progress);
    }

    @Override
    public int hashCode() {
        // Covers the same eleven fields as equals, so equal rows get equal hashes.
        return Objects.hash(id, name, type, status, targetType, startTime, updateTime, clusterId, clusterName, clusterGuid, progress);
    }

    @Override
    public String toString() {
        // Builds a header line, one line per field indented four spaces, and a closing brace.
        StringBuilder sb = new StringBuilder();
        sb.append("class RestoreDto {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("    targetType: ").append(toIndentedString(targetType)).append("\n");
        sb.append("    startTime: ").append(toIndentedString(startTime)).append("\n");
        sb.append("    updateTime: ").append(toIndentedString(updateTime)).append("\n");
        sb.append("    clusterId: ").append(toIndentedString(clusterId)).append("\n");
        sb.append("    clusterName: ").append(toIndentedString(clusterName)).append("\n");
        sb.append("    clusterGuid: ").append(toIndentedString(clusterGuid)).append("\n");
        // progress may print over several lines; toIndentedString shifts those extra lines four
        // spaces right so they stay inside this block.
        sb.append("    progress: ").append(toIndentedString(progress)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // A null field is written as null, so missing values are visible instead of causing an
        // exception.
        if (o == null) {
            return "null";
        }
        // Example: "p {\n}" turns into "p {\n    }", indenting only the lines after the first.
        return o.toString().replace("\n", "\n    ");
    }
}
