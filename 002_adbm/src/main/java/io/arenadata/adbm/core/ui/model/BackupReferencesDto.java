/*
 * Groups a backup's identifier with the identifier and version of its backup config. BackupDto
 * carries one of these as its backupReferences. It can be built empty and filled through setters,
 * as Jackson does, or built in one call through the three-argument constructor. Null fields are
 * omitted from the JSON.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Backup and backup config references
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackupReferencesDto {

    private String backupId;

    /**
     * The version and the config id are both Integer and independent: nothing here checks that the
     * version belongs to that config.
     */
    private Integer backupConfigVersion;

    private Integer backupConfigId;

    public BackupReferencesDto() {
    }

    /**
     * The parameter order is backupId, backupConfigVersion, backupConfigId, with the version
     * before the id; both are Integer, so passing them swapped compiles and is not detected.
     */
    public BackupReferencesDto(String backupId, Integer backupConfigVersion, Integer backupConfigId) {
        this.backupId = backupId;
        this.backupConfigVersion = backupConfigVersion;
        this.backupConfigId = backupConfigId;
    }

    @JsonProperty("backupId")
    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    @JsonProperty("backupConfigVersion")
    public Integer getBackupConfigVersion() {
        return backupConfigVersion;
    }

    public void setBackupConfigVersion(Integer backupConfigVersion) {
        this.backupConfigVersion = backupConfigVersion;
    }

    @JsonProperty("backupConfigId")
    public Integer getBackupConfigId() {
        return backupConfigId;
    }

    public void setBackupConfigId(Integer backupConfigId) {
        this.backupConfigId = backupConfigId;
    }

    /**
     * Two references are equal only when all three fields match, so the same backupId paired with
     * a different config version counts as a different reference.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BackupReferencesDto backupReferences = (BackupReferencesDto) o;
        return Objects.equals(this.backupId, backupReferences.backupId) &&
                Objects.equals(this.backupConfigVersion, backupReferences.backupConfigVersion) &&
                Objects.equals(this.backupConfigId, backupReferences.backupConfigId);
    }

    /**
     * Hashes the same three fields that equals compares, so equal references hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(backupId, backupConfigVersion, backupConfigId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BackupReferencesDto {\n");
        sb.append("    backupId: ").append(toIndentedString(backupId)).append("\n");
        sb.append("    backupConfigVersion: ").append(toIndentedString(backupConfigVersion)).append("\n");
        sb.append("    backupConfigId: ").append(toIndentedString(backupConfigId)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Returns "null" for an unset field rather than throwing.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
