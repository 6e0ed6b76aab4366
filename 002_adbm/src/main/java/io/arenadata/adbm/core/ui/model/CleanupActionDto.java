/*
 * Pairs a backup config version with a timestamp and an rpName to describe one point a cleanup can
 * start from. It can be built empty for Jackson and filled through setters, or built in one step
 * through the three-argument constructor; NON_NULL leaves unset fields out of the JSON. equals,
 * hashCode and toString cover all three fields, and equality of the nested config relies on
 * ClusterBackupConfigVersionDto.equals.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Restore point that a cleanup can start from
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CleanupActionDto {

    /**
     * Held by reference: the constructor and setter store the given object itself, so later
     * changes to it show through this action.
     */
    private ClusterBackupConfigVersionDto backupConfig;

    private Long timestamp;

    private String rpName;

    public CleanupActionDto() {
    }

    public CleanupActionDto(ClusterBackupConfigVersionDto backupConfig, Long timestamp, String rpName) {
        this.backupConfig = backupConfig;
        this.timestamp = timestamp;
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
        CleanupActionDto cleanupAction = (CleanupActionDto) o;
        return Objects.equals(this.backupConfig, cleanupAction.backupConfig) &&
                Objects.equals(this.timestamp, cleanupAction.timestamp) &&
                Objects.equals(this.rpName, cleanupAction.rpName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(backupConfig, timestamp, rpName);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class CleanupActionDto {\n");
        sb.append("    backupConfig: ").append(toIndentedString(backupConfig)).append("\n");
        sb.append("    timestamp: ").append(toIndentedString(timestamp)).append("\n");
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
        // Nested output is shifted right. If backupConfig prints as "class
        // ClusterBackupConfigVersionDto {\n    id: 1\n}", each line after the first gains four
        // spaces, so id lands at eight spaces and the closing brace at four, under the
        // backupConfig label.
        return o.toString().replace("\n", "\n    ");
    }
}
