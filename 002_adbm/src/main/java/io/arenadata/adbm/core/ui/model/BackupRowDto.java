/*
 * Carries a flat summary of one backup, fit for a list row: type, status, times, cluster identity,
 * delta flag and progress. It has no segment, database or status-history lists. Its identifier is
 * a plain guid rather than BackupDto's nested references, and its name is the property
 * "backupName" rather than "name". It has only a no-argument constructor, so rows are built
 * through setters, and null fields are omitted from the JSON by the NON_NULL rule.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Backup list row
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackupRowDto {

    /**
     * Plain String with no format check; any value, including empty, is accepted and serialized as
     * is.
     */
    private String guid;

    /**
     * Serialized as "backupName", whereas BackupDto uses "name" for its name, so moving data
     * between the two types needs an explicit mapping of this field.
     */
    private String backupName;

    private BackupTypeDto type;

    private BackupStatusDto status;

    /**
     * Boxed Long, null when unset and then left out of the JSON rather than sent as 0.
     */
    private Long startTime;

    private Long updateTime;

    /**
     * Cluster id, name and guid are three independent fields; nothing here keeps them consistent
     * with one another.
     */
    private Integer clusterId;

    private String clusterName;

    private String clusterGuid;

    /**
     * Three-valued: true, false or null; unboxing a null flag throws NullPointerException.
     */
    private Boolean isDelta;

    /**
     * Nested progress object held by reference; changing it through another reference also changes
     * this row's equals and hashCode.
     */
    private ClusterProgressDto progress;

    public BackupRowDto() {
    }

    @JsonProperty("guid")
    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    @JsonProperty("backupName")
    public String getBackupName() {
        return backupName;
    }

    public void setBackupName(String backupName) {
        this.backupName = backupName;
    }

    @JsonProperty("type")
    public BackupTypeDto getType() {
        return type;
    }

    public void setType(BackupTypeDto type) {
        this.type = type;
    }

    @JsonProperty("status")
    public BackupStatusDto getStatus() {
        return status;
    }

    public void setStatus(BackupStatusDto status) {
        this.status = status;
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

    @JsonProperty("isDelta")
    public Boolean getIsDelta() {
        return isDelta;
    }

    public void setIsDelta(Boolean isDelta) {
        this.isDelta = isDelta;
    }

    @JsonProperty("progress")
    public ClusterProgressDto getProgress() {
        return progress;
    }

    public void setProgress(ClusterProgressDto progress) {
        this.progress = progress;
    }

    /**
     * Compares all eleven fields with Objects.equals after a getClass check, so a subclass
     * instance is never equal and two nulls in the same field count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BackupRowDto backupRow = (BackupRowDto) o;
        return Objects.equals(this.guid, backupRow.guid) &&
                Objects.equals(this.backupName, backupRow.backupName) &&
                Objects.equals(this.type, backupRow.type) &&
                Objects.equals(this.status, backupRow.status) &&
                Objects.equals(this.startTime, backupRow.startTime) &&
                Objects.equals(this.updateTime, backupRow.updateTime) &&
                Objects.equals(this.clusterId, backupRow.clusterId) &&
                Objects.equals(this.clusterName, backupRow.clusterName) &&
                Objects.equals(this.clusterGuid, backupRow.clusterGuid) &&
                Objects.equals(this.isDelta, backupRow.isDelta) &&
                Objects.equals(this.progress, backupRow.progress);
    }

    /**
     * Hashes the same eleven fields as equals; if a row is mutated after it is put in a hash-based
     * collection, lookups for it fail.
     */
    @Override
    public int hashCode() {
        return Objects.hash(guid, backupName, type, status, startTime, updateTime, clusterId, clusterName, clusterGuid, isDelta, progress);
    }

    /**
     * Writes every field on its own line, printing unset ones as "null", and indents nested output
     * through toIndentedString.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BackupRowDto {\n");
        sb.append("    guid: ").append(toIndentedString(guid)).append("\n");
        sb.append("    backupName: ").append(toIndentedString(backupName)).append("\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("    startTime: ").append(toIndentedString(startTime)).append("\n");
        sb.append("    updateTime: ").append(toIndentedString(updateTime)).append("\n");
        sb.append("    clusterId: ").append(toIndentedString(clusterId)).append("\n");
        sb.append("    clusterName: ").append(toIndentedString(clusterName)).append("\n");
        sb.append("    clusterGuid: ").append(toIndentedString(clusterGuid)).append("\n");
        sb.append("    isDelta: ").append(toIndentedString(isDelta)).append("\n");
        sb.append("    progress: ").append(toIndentedString(progress)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // A null field becomes "null"; otherwise each newline in the nested text gains four spaces
        // so its lines sit one level deeper.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
