/*
 * Holds the backup configuration, timestamp and rpName proposed for a new restore point, as a
 * mutable bean that Jackson reads and writes. Output goes through the @JsonProperty getters and
 * leaves out null fields. Input goes through the no-arg constructor and then the setters. equals,
 * hashCode and toString all cover the same three fields, so any field added here has to be added
 * to each of them.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Values proposed for a new restore point
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestorePointActionDto {

    private ClusterBackupConfigVersionDto backupConfig;

    private Long timestamp;

    private String rpName;

    /**
     * Jackson needs this no-arg constructor to create an instance before it calls the setters;
     * with only the three-argument constructor, the class could not be read from JSON.
     */
    public RestorePointActionDto() {
    }

    public RestorePointActionDto(ClusterBackupConfigVersionDto backupConfig, Long timestamp, String rpName) {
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
        // Comparing getClass rather than using instanceof means a subclass instance never equals
        // this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RestorePointActionDto restorePointAction = (RestorePointActionDto) o;
        return Objects.equals(this.backupConfig, restorePointAction.backupConfig) &&
                Objects.equals(this.timestamp, restorePointAction.timestamp) &&
                Objects.equals(this.rpName, restorePointAction.rpName);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal instances always share a
        // hash code; a null field counts as 0 inside Objects.hash.
        return Objects.hash(backupConfig, timestamp, rpName);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RestorePointActionDto {\n");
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
        // For example, a nested value that prints as "a {\n  x\n}" comes back with four extra
        // spaces after each break, so its inner lines sit under this field's label; a null field
        // prints as the text null.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
