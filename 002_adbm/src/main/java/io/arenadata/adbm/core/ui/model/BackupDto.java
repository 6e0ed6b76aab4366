/*
 * Holds the full detail of one backup as a mutable bean that Jackson writes to and reads from
 * JSON. The @JsonProperty on each getter fixes the JSON property name. Jackson fills an instance
 * from JSON through the no-argument constructor and the setters, and the class-level NON_NULL rule
 * leaves every null field out of the output. Nested values are other DTO types or lists held by
 * reference, so equals, hashCode and toString pass down to them field by field. No field is
 * validated or defaulted here, and any of them may be null.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * Backup details
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackupDto {

    /**
     * Held by reference, not copied, so a change made to this object through another reference
     * shows up here and alters this DTO's equals and hashCode.
     */
    private BackupReferencesDto backupReferences;

    private String name;

    private BackupTypeDto type;

    /**
     * Boxed so that "not set" is null rather than 0; a null time is dropped from the JSON entirely
     * instead of being written as zero.
     */
    private Long startTime;

    private Long updateTime;

    private BackupStatusDto status;

    private Integer clusterId;

    private String clusterName;

    private String clusterGuid;

    /**
     * Stored as given, not copied; List.equals compares element by element in order, so the same
     * segments in a different order make two BackupDto instances unequal.
     */
    private List<SegmentBackupInfoDto> segments;

    /**
     * Stored as the caller's list, so adding to it later changes this DTO, including its hashCode.
     */
    private List<String> databases;

    private Long databaseSize;

    private Long repoSize;

    private ActionDataDto actionData;

    /**
     * Boxed Boolean with three states: true, false or null; code that writes if (dto.getIsDelta())
     * throws NullPointerException when the flag was never set.
     */
    private Boolean isDelta;

    /**
     * Order-sensitive in equals just like segments, so two histories with the same records in a
     * different order are not equal.
     */
    private List<BackupStatusRecordDto> statusHistory;

    private ClusterProgressDto progress;

    public BackupDto() {
    }

    /**
     * Takes all seventeen fields in declaration order with no null checks and no list copies. Four
     * Long and three String parameters sit among them, so swapped arguments still compile, for
     * example passing databaseSize in repoSize's place is not caught.
     */
    public BackupDto(BackupReferencesDto backupReferences, String name, BackupTypeDto type, Long startTime, Long updateTime, BackupStatusDto status, Integer clusterId, String clusterName, String clusterGuid, List<SegmentBackupInfoDto> segments, List<String> databases, Long databaseSize, Long repoSize, ActionDataDto actionData, Boolean isDelta, List<BackupStatusRecordDto> statusHistory, ClusterProgressDto progress) {
        this.backupReferences = backupReferences;
        this.name = name;
        this.type = type;
        this.startTime = startTime;
        this.updateTime = updateTime;
        this.status = status;
        this.clusterId = clusterId;
        this.clusterName = clusterName;
        this.clusterGuid = clusterGuid;
        this.segments = segments;
        this.databases = databases;
        this.databaseSize = databaseSize;
        this.repoSize = repoSize;
        this.actionData = actionData;
        this.isDelta = isDelta;
        this.statusHistory = statusHistory;
        this.progress = progress;
    }

    @JsonProperty("backupReferences")
    public BackupReferencesDto getBackupReferences() {
        return backupReferences;
    }

    public void setBackupReferences(BackupReferencesDto backupReferences) {
        this.backupReferences = backupReferences;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("type")
    public BackupTypeDto getType() {
        return type;
    }

    public void setType(BackupTypeDto type) {
        this.type = type;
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

    @JsonProperty("status")
    public BackupStatusDto getStatus() {
        return status;
    }

    public void setStatus(BackupStatusDto status) {
        this.status = status;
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

    @JsonProperty("segments")
    public List<SegmentBackupInfoDto> getSegments() {
        return segments;
    }

    public void setSegments(List<SegmentBackupInfoDto> segments) {
        this.segments = segments;
    }

    @JsonProperty("databases")
    public List<String> getDatabases() {
        return databases;
    }

    public void setDatabases(List<String> databases) {
        this.databases = databases;
    }

    @JsonProperty("databaseSize")
    public Long getDatabaseSize() {
        return databaseSize;
    }

    public void setDatabaseSize(Long databaseSize) {
        this.databaseSize = databaseSize;
    }

    @JsonProperty("repoSize")
    public Long getRepoSize() {
        return repoSize;
    }

    public void setRepoSize(Long repoSize) {
        this.repoSize = repoSize;
    }

    @JsonProperty("actionData")
    public ActionDataDto getActionData() {
        return actionData;
    }

    public void setActionData(ActionDataDto actionData) {
        this.actionData = actionData;
    }

    @JsonProperty("isDelta")
    public Boolean getIsDelta() {
        return isDelta;
    }

    public void setIsDelta(Boolean isDelta) {
        this.isDelta = isDelta;
    }

    @JsonProperty("statusHistory")
    public List<BackupStatusRecordDto> getStatusHistory() {
        return statusHistory;
    }

    public void setStatusHistory(List<BackupStatusRecordDto> statusHistory) {
        this.statusHistory = statusHistory;
    }

    @JsonProperty("progress")
    public ClusterProgressDto getProgress() {
        return progress;
    }

    public void setProgress(ClusterProgressDto progress) {
        this.progress = progress;
    }

    /**
     * Because of the getClass check, an instance of a subclass never equals a BackupDto even when
     * every field matches. Each of the seventeen fields is compared with Objects.equals, so two
     * nulls count as equal and null never equals a non-null value.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BackupDto backup = (BackupDto) o;
        return Objects.equals(this.backupReferences, backup.backupReferences) &&
                Objects.equals(this.name, backup.name) &&
                Objects.equals(this.type, backup.type) &&
                Objects.equals(this.startTime, backup.startTime) &&
                Objects.equals(this.updateTime, backup.updateTime) &&
                Objects.equals(this.status, backup.status) &&
                Objects.equals(this.clusterId, backup.clusterId) &&
                Objects.equals(this.clusterName, backup.clusterName) &&
                Objects.equals(this.clusterGuid, backup.clusterGuid) &&
                Objects.equals(this.segments, backup.segments) &&
                Objects.equals(this.databases, backup.databases) &&
                Objects.equals(this.databaseSize, backup.databaseSize) &&
                Objects.equals(this.repoSize, backup.repoSize) &&
                Objects.equals(this.actionData, backup.actionData) &&
                Objects.equals(this.isDelta, backup.isDelta) &&
                Objects.equals(this.statusHistory, backup.statusHistory) &&
                Objects.equals(this.progress, backup.progress);
    }

    /**
     * Hashes the same seventeen fields that equals compares, which keeps equal instances hashing
     * alike. Since lists and nested objects are held by reference, mutating one after the DTO is
     * put in a HashSet or used as a HashMap key changes its hash and makes it unfindable there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(backupReferences, name, type, startTime, updateTime, status, clusterId, clusterName, clusterGuid, segments, databases, databaseSize, repoSize, actionData, isDelta, statusHistory, progress);
    }

    /**
     * Prints every field, including nulls as "null", unlike the JSON form, which drops them;
     * nested values go through toIndentedString so their inner lines stay indented under this
     * object.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BackupDto {\n");
        sb.append("    backupReferences: ").append(toIndentedString(backupReferences)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    startTime: ").append(toIndentedString(startTime)).append("\n");
        sb.append("    updateTime: ").append(toIndentedString(updateTime)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("    clusterId: ").append(toIndentedString(clusterId)).append("\n");
        sb.append("    clusterName: ").append(toIndentedString(clusterName)).append("\n");
        sb.append("    clusterGuid: ").append(toIndentedString(clusterGuid)).append("\n");
        sb.append("    segments: ").append(toIndentedString(segments)).append("\n");
        sb.append("    databases: ").append(toIndentedString(databases)).append("\n");
        sb.append("    databaseSize: ").append(toIndentedString(databaseSize)).append("\n");
        sb.append("    repoSize: ").append(toIndentedString(repoSize)).append("\n");
        sb.append("    actionData: ").append(toIndentedString(actionData)).append("\n");
        sb.append("    isDelta: ").append(toIndentedString(isDelta)).append("\n");
        sb.append("    statusHistory: ").append(toIndentedString(statusHistory)).append("\n");
        sb.append("    progress: ").append(toIndentedString(progress)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // A null field becomes the literal text "null", so toString never throws on unset fields.
        if (o == null) {
            return "null";
        }
        // Worked example: a nested value whose toString is "class X {\n    a: 1\n}" becomes "class
        // X {\n        a: 1\n    }", putting its fields eight spaces in and its closing brace
        // four, one level deeper than this object's own lines.
        return o.toString().replace("\n", "\n    ");
    }
}
