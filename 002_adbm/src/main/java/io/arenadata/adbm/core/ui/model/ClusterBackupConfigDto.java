/*
 * Describes one version of a cluster's backup config: the config it belongs to, its version
 * number, the username and createdAt value recorded with it, whether it is the current one, and a
 * status. Jackson builds it empty and fills it through setters, or callers use the six-argument
 * constructor; NON_NULL omits unset fields. equals, hashCode and toString cover all six fields.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Backup config version of a cluster
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClusterBackupConfigDto {

    /**
     * backupConfigId and version are separate Integers, so two objects of the same config but
     * different versions are unequal.
     */
    private Integer backupConfigId;

    private Integer version;

    private String username;

    /**
     * A nullable Long with no unit fixed by this class. It takes part in equals, so two otherwise
     * identical versions with different createdAt values are unequal.
     */
    private Long createdAt;

    /**
     * A Boolean rather than a boolean, so it has three states: true, false and null. A null is
     * left out of the JSON, while false is written.
     */
    private Boolean isCurrent;

    private BackupConfigStatusDto status;

    public ClusterBackupConfigDto() {
    }

    /**
     * Stores the six arguments in order with no checks. version and backupConfigId are both
     * Integers, so swapping them compiles and goes unnoticed.
     */
    public ClusterBackupConfigDto(Integer backupConfigId, Integer version, String username, Long createdAt, Boolean isCurrent, BackupConfigStatusDto status) {
        this.backupConfigId = backupConfigId;
        this.version = version;
        this.username = username;
        this.createdAt = createdAt;
        this.isCurrent = isCurrent;
        this.status = status;
    }

    @JsonProperty("backupConfigId")
    public Integer getBackupConfigId() {
        return backupConfigId;
    }

    public void setBackupConfigId(Integer backupConfigId) {
        this.backupConfigId = backupConfigId;
    }

    @JsonProperty("version")
    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    @JsonProperty("username")
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @JsonProperty("createdAt")
    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * The JSON key is isCurrent, which matches the field and the setIsCurrent setter Jackson uses
     * when reading.
     */
    @JsonProperty("isCurrent")
    public Boolean getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(Boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    @JsonProperty("status")
    public BackupConfigStatusDto getStatus() {
        return status;
    }

    public void setStatus(BackupConfigStatusDto status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ClusterBackupConfigDto clusterBackupConfig = (ClusterBackupConfigDto) o;
        // Objects.equals makes null match only null, so a null isCurrent and a false isCurrent
        // make two objects unequal.
        return Objects.equals(this.backupConfigId, clusterBackupConfig.backupConfigId) &&
                Objects.equals(this.version, clusterBackupConfig.version) &&
                Objects.equals(this.username, clusterBackupConfig.username) &&
                Objects.equals(this.createdAt, clusterBackupConfig.createdAt) &&
                Objects.equals(this.isCurrent, clusterBackupConfig.isCurrent) &&
                Objects.equals(this.status, clusterBackupConfig.status);
    }

    @Override
    public int hashCode() {
        return Objects.hash(backupConfigId, version, username, createdAt, isCurrent, status);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ClusterBackupConfigDto {\n");
        sb.append("    backupConfigId: ").append(toIndentedString(backupConfigId)).append("\n");
        sb.append("    version: ").append(toIndentedString(version)).append("\n");
        sb.append("    username: ").append(toIndentedString(username)).append("\n");
        sb.append("    createdAt: ").append(toIndentedString(createdAt)).append("\n");
        sb.append("    isCurrent: ").append(toIndentedString(isCurrent)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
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
