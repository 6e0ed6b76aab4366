/*
 * Holds the full detail of one backup storage: id, name, type, path, S3 settings and state.
 * Compared with BackupStorageDto it adds s3 and has no status or updateTime. Nothing here checks
 * that type agrees with which of path or s3 is filled, so both, one or neither may be set, and the
 * NON_NULL rule drops whichever is null. It is built through the no-argument constructor and
 * setters.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Backup storage details
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackupStorageDetailsDto {

    /**
     * Boxed Integer, null until an id is assigned, and then omitted from the JSON.
     */
    private Integer backupStorageId;

    private String name;

    private BackupStorageTypeDto type;

    /**
     * Plain String stored as given, with no normalization or check.
     */
    private String path;

    /**
     * Nested object held by reference; changing it elsewhere changes this object's equals and
     * hashCode.
     */
    private S3StorageDto s3;

    /**
     * Held by reference like s3 and included in equality.
     */
    private StorageStateDto state;

    public BackupStorageDetailsDto() {
    }

    @JsonProperty("backupStorageId")
    public Integer getBackupStorageId() {
        return backupStorageId;
    }

    public void setBackupStorageId(Integer backupStorageId) {
        this.backupStorageId = backupStorageId;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("type")
    public BackupStorageTypeDto getType() {
        return type;
    }

    public void setType(BackupStorageTypeDto type) {
        this.type = type;
    }

    @JsonProperty("path")
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @JsonProperty("s3")
    public S3StorageDto getS3() {
        return s3;
    }

    public void setS3(S3StorageDto s3) {
        this.s3 = s3;
    }

    @JsonProperty("state")
    public StorageStateDto getState() {
        return state;
    }

    public void setState(StorageStateDto state) {
        this.state = state;
    }

    /**
     * Compares all six fields null-safely after a getClass check, so two details with the same id
     * but different paths or S3 settings are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BackupStorageDetailsDto backupStorageDetails = (BackupStorageDetailsDto) o;
        return Objects.equals(this.backupStorageId, backupStorageDetails.backupStorageId) &&
                Objects.equals(this.name, backupStorageDetails.name) &&
                Objects.equals(this.type, backupStorageDetails.type) &&
                Objects.equals(this.path, backupStorageDetails.path) &&
                Objects.equals(this.s3, backupStorageDetails.s3) &&
                Objects.equals(this.state, backupStorageDetails.state);
    }

    /**
     * Hashes the same six fields as equals, keeping equal instances in the same bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(backupStorageId, name, type, path, s3, state);
    }

    /**
     * The s3 and state values are printed through their own toString, then indented by
     * toIndentedString.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BackupStorageDetailsDto {\n");
        sb.append("    backupStorageId: ").append(toIndentedString(backupStorageId)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    path: ").append(toIndentedString(path)).append("\n");
        sb.append("    s3: ").append(toIndentedString(s3)).append("\n");
        sb.append("    state: ").append(toIndentedString(state)).append("\n");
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
