/*
 * Describes one existing restore point: its id, rpName and creationTime, plus the backupId,
 * backupConfig, backupType, backupStatus and backupStartTime of its backup, and the databases it
 * covers. It is a mutable Jackson bean. The getters' @JsonProperty names define the JSON keys,
 * null fields are left out on output, and reading uses the no-arg constructor plus setters.
 * equals, hashCode and toString each walk all nine fields in the same order, so a new field has to
 * be added to all three and to the full constructor.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * Restore point
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestorePointDto {

    private Integer id;

    private String rpName;

    private Long creationTime;

    private String backupId;

    private ClusterBackupConfigVersionDto backupConfig;

    private BackupTypeDto backupType;

    private BackupStatusDto backupStatus;

    private Long backupStartTime;

    /**
     * Held by reference: the constructor and the setter store the caller's list as is, and the
     * getter hands that same list back, so changes made from either side alter this object's
     * equals and hashCode results.
     */
    private List<String> databases;

    public RestorePointDto() {
    }

    /**
     * Assigns every argument directly with no checks, so any of them may be null; callers must
     * pass the arguments in exactly this order, because several share a type and a swap would
     * still compile.
     */
    public RestorePointDto(Integer id, String rpName, Long creationTime, String backupId, ClusterBackupConfigVersionDto backupConfig, BackupTypeDto backupType, BackupStatusDto backupStatus, Long backupStartTime, List<String> databases) {
        this.id = id;
        this.rpName = rpName;
        this.creationTime = creationTime;
        this.backupId = backupId;
        this.backupConfig = backupConfig;
        this.backupType = backupType;
        this.backupStatus = backupStatus;
        this.backupStartTime = backupStartTime;
        this.databases = databases;
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("rpName")
    public String getRpName() {
        return rpName;
    }

    public void setRpName(String rpName) {
        this.rpName = rpName;
    }

    @JsonProperty("creationTime")
    public Long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Long creationTime) {
        this.creationTime = creationTime;
    }

    @JsonProperty("backupId")
    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    @JsonProperty("backupConfig")
    public ClusterBackupConfigVersionDto getBackupConfig() {
        return backupConfig;
    }

    public void setBackupConfig(ClusterBackupConfigVersionDto backupConfig) {
        this.backupConfig = backupConfig;
    }

    @JsonProperty("backupType")
    public BackupTypeDto getBackupType() {
        return backupType;
    }

    public void setBackupType(BackupTypeDto backupType) {
        this.backupType = backupType;
    }

    @JsonProperty("backupStatus")
    public BackupStatusDto getBackupStatus() {
        return backupStatus;
    }

    public void setBackupStatus(BackupStatusDto backupStatus) {
        this.backupStatus = backupStatus;
    }

    @JsonProperty("backupStartTime")
    public Long getBackupStartTime() {
        return backupStartTime;
    }

    public void setBackupStartTime(Long backupStartTime) {
        this.backupStartTime = backupStartTime;
    }

    @JsonProperty("databases")
    public List<String> getDatabases() {
        return databases;
    }

    public void setDatabases(List<String> databases) {
        this.databases = databases;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison keeps a subclass from ever being equal to a RestorePointDto,
        // even when the field values match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RestorePointDto restorePoint = (RestorePointDto) o;
        // Objects.equals treats two null fields as equal, so two instances with nothing set
        // compare equal; databases is compared element by element, in order, through List.equals.
        return Objects.equals(this.id, restorePoint.id) &&
                Objects.equals(this.rpName, restorePoint.rpName) &&
                Objects.equals(this.creationTime, restorePoint.creationTime) &&
                Objects.equals(this.backupId, restorePoint.backupId) &&
                Objects.equals(this.backupConfig, restorePoint.backupConfig) &&
                Objects.equals(this.backupType, restorePoint.backupType) &&
                Objects.equals(this.backupStatus, restorePoint.backupStatus) &&
                Objects.equals(this.backupStartTime, restorePoint.backupStartTime) &&
                Objects.equals(this.databases, restorePoint.databases);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, which keeps equal objects at equal hash
        // codes, as HashMap and HashSet require.
        return Objects.hash(id, rpName, creationTime, backupId, backupConfig, backupType, backupStatus, backupStartTime, databases);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RestorePointDto {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    rpName: ").append(toIndentedString(rpName)).append("\n");
        sb.append("    creationTime: ").append(toIndentedString(creationTime)).append("\n");
        sb.append("    backupId: ").append(toIndentedString(backupId)).append("\n");
        sb.append("    backupConfig: ").append(toIndentedString(backupConfig)).append("\n");
        sb.append("    backupType: ").append(toIndentedString(backupType)).append("\n");
        sb.append("    backupStatus: ").append(toIndentedString(backupStatus)).append("\n");
        sb.append("    backupStartTime: ").append(toIndentedString(backupStartTime)).append("\n");
        // The list prints through its own toString, for example [db1, db2].
        sb.append("    databases: ").append(toIndentedString(databases)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Indents every line after the first by four extra spaces, so a nested object's multi-line
        // toString lines up inside this block; a null field prints as null.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
