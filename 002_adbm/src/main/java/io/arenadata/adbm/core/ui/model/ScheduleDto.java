/*
 * Holds one cluster's schedule for JSON exchange: the cluster's id, name and guid; five cron
 * strings (backupFullCron, backupDiffCron, backupIncrCron, restorePointCron, cleanupCron); a
 * username; and an updateTime. Jackson reads each field through its @JsonProperty getter and fills
 * it through its setter. NON_NULL drops any field left null when serialising. equals and hashCode
 * compare all ten fields, so two schedules that differ only in updateTime are not equal.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Cluster schedule
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ScheduleDto {

    /**
     * Integer rather than int, so a missing clusterId reads as null and is left out of the output.
     */
    private Integer clusterId;

    private String clusterName;

    private String clusterGuid;

    /**
     * The cron strings are stored exactly as given; nothing here parses or validates them, so a
     * malformed expression passes through unchanged.
     */
    private String backupFullCron;

    private String backupDiffCron;

    private String backupIncrCron;

    private String restorePointCron;

    private String cleanupCron;

    private String username;

    /**
     * A boxed Long keeps the value nullable so NON_NULL can omit it; its unit is not fixed by this
     * class.
     */
    private Long updateTime;

    /**
     * Leaves every field null; Jackson needs this constructor to create an instance before it
     * calls the setters.
     */
    public ScheduleDto() {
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

    @JsonProperty("backupFullCron")
    public String getBackupFullCron() {
        return backupFullCron;
    }

    public void setBackupFullCron(String backupFullCron) {
        this.backupFullCron = backupFullCron;
    }

    @JsonProperty("backupDiffCron")
    public String getBackupDiffCron() {
        return backupDiffCron;
    }

    public void setBackupDiffCron(String backupDiffCron) {
        this.backupDiffCron = backupDiffCron;
    }

    @JsonProperty("backupIncrCron")
    public String getBackupIncrCron() {
        return backupIncrCron;
    }

    public void setBackupIncrCron(String backupIncrCron) {
        this.backupIncrCron = backupIncrCron;
    }

    @JsonProperty("restorePointCron")
    public String getRestorePointCron() {
        return restorePointCron;
    }

    public void setRestorePointCron(String restorePointCron) {
        this.restorePointCron = restorePointCron;
    }

    @JsonProperty("cleanupCron")
    public String getCleanupCron() {
        return cleanupCron;
    }

    public void setCleanupCron(String cleanupCron) {
        this.cleanupCron = cleanupCron;
    }

    @JsonProperty("username")
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @JsonProperty("updateTime")
    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An exact class match is required, so a subclass compares unequal even when every field
        // is identical.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ScheduleDto schedule = (ScheduleDto) o;
        // Objects.equals treats two nulls as equal, so two freshly constructed schedules compare
        // equal.
        return Objects.equals(this.clusterId, schedule.clusterId) &&
                Objects.equals(this.clusterName, schedule.clusterName) &&
                Objects.equals(this.clusterGuid, schedule.clusterGuid) &&
                Objects.equals(this.backupFullCron, schedule.backupFullCron) &&
                Objects.equals(this.backupDiffCron, schedule.backupDiffCron) &&
                Objects.equals(this.backupIncrCron, schedule.backupIncrCron) &&
                Objects.equals(this.restorePointCron, schedule.restorePointCron) &&
                Objects.equals(this.cleanupCron, schedule.cleanupCron) &&
                Objects.equals(this.username, schedule.username) &&
                Objects.equals(this.updateTime, schedule.updateTime);
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal objects get equal hash codes;
        // changing only one of the two methods breaks HashMap and HashSet lookups.
        return Objects.hash(clusterId, clusterName, clusterGuid, backupFullCron, backupDiffCron, backupIncrCron, restorePointCron, cleanupCron, username, updateTime);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints every field, nulls included, one per line behind a four-space indent, for example
        // "    clusterId: 7".
        sb.append("class ScheduleDto {\n");
        sb.append("    clusterId: ").append(toIndentedString(clusterId)).append("\n");
        sb.append("    clusterName: ").append(toIndentedString(clusterName)).append("\n");
        sb.append("    clusterGuid: ").append(toIndentedString(clusterGuid)).append("\n");
        sb.append("    backupFullCron: ").append(toIndentedString(backupFullCron)).append("\n");
        sb.append("    backupDiffCron: ").append(toIndentedString(backupDiffCron)).append("\n");
        sb.append("    backupIncrCron: ").append(toIndentedString(backupIncrCron)).append("\n");
        sb.append("    restorePointCron: ").append(toIndentedString(restorePointCron)).append("\n");
        sb.append("    cleanupCron: ").append(toIndentedString(cleanupCron)).append("\n");
        sb.append("    username: ").append(toIndentedString(username)).append("\n");
        sb.append("    updateTime: ").append(toIndentedString(updateTime)).append("\n");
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
        // A null field prints as the literal "null", so toString never fails on an unset value.
        return o.toString().replace("\n", "\n    ");
    }
}
