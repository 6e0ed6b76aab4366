/*
 * Mutable holder of four values for a new backup: a ClusterBackupConfigVersionDto, a timestamp, a
 * BackupTypeDto and an rpName, read and written as JSON by Jackson with nulls dropped. It can be
 * built empty and filled through setters, or built whole by the four-argument constructor. equals,
 * hashCode and toString all cover the same four fields.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Values proposed for a new backup
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackupActionDto {

    /**
     * Held by reference, not copied, so later changes to the object passed in are visible through
     * this DTO and affect its equals and hashCode.
     */
    private ClusterBackupConfigVersionDto backupConfig;

    /**
     * A boxed Long that stays null until it is set; a null timestamp is omitted from the JSON
     * rather than sent as zero.
     */
    private Long timestamp;

    private BackupTypeDto backupType;

    private String rpName;

    public BackupActionDto() {
    }

    /**
     * Arguments follow field order; any of them may be null, and that field is then left out of
     * the output.
     */
    public BackupActionDto(ClusterBackupConfigVersionDto backupConfig, Long timestamp, BackupTypeDto backupType, String rpName) {
        this.backupConfig = backupConfig;
        this.timestamp = timestamp;
        this.backupType = backupType;
        this.rpName = rpName;
    }

    @JsonProperty("backupConfig")
    public ClusterBackupConfigVersionDto getBackupConfig() {
        return backupConfig;
    }

    public void setBackupConfig(ClusterBackupConfigVersionDto backupConfig) {
        this.backupConfig = backupConfig;
    }

    @JsonProperty("timestamp")
    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @JsonProperty("backupType")
    public BackupTypeDto getBackupType() {
        return backupType;
    }

    public void setBackupType(BackupTypeDto backupType) {
        this.backupType = backupType;
    }

    @JsonProperty("rpName")
    public String getRpName() {
        return rpName;
    }

    public void setRpName(String rpName) {
        this.rpName = rpName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BackupActionDto backupAction = (BackupActionDto) o;
        return Objects.equals(this.backupConfig, backupAction.backupConfig) &&
                Objects.equals(this.timestamp, backupAction.timestamp) &&
                Objects.equals(this.backupType, backupAction.backupType) &&
                Objects.equals(this.rpName, backupAction.rpName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(backupConfig, timestamp, backupType, rpName);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BackupActionDto {\n");
        // The nested config prints with its own toString, and toIndentedString shifts each of its
        // later lines four spaces to the right so it reads as a sub-block.
        sb.append("    backupConfig: ").append(toIndentedString(backupConfig)).append("\n");
        sb.append("    timestamp: ").append(toIndentedString(timestamp)).append("\n");
        sb.append("    backupType: ").append(toIndentedString(backupType)).append("\n");
        sb.append("    rpName: ").append(toIndentedString(rpName)).append("\n");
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
