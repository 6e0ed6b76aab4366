/*
 * Describes one backup storage at list level: id, name, type, path, a status, an update time and a
 * state. It shares id, name, type, path and state with BackupStorageDetailsDto but has no s3
 * field. It has only a no-argument constructor, so Jackson and callers fill it through setters,
 * and null fields are left out of the JSON.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Backup storage
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackupStorageDto {

    /**
     * Boxed Integer; null means no id has been set, and the field is then omitted from the JSON.
     */
    private Integer backupStorageId;

    private String name;

    private BackupStorageTypeDto type;

    private String path;

    /**
     * This status and the state field below are separate types carried side by side; neither is
     * derived from the other, and both are compared in equals.
     */
    private BackupStorageStatusDto status;

    /**
     * Boxed Long, null when unset; stored and compared as given.
     */
    private Long updateTime;

    private StorageStateDto state;

    public BackupStorageDto() {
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

    @JsonProperty("status")
    public BackupStorageStatusDto getStatus() {
        return status;
    }

    public void setStatus(BackupStorageStatusDto status) {
        this.status = status;
    }

    @JsonProperty("updateTime")
    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    @JsonProperty("state")
    public StorageStateDto getState() {
        return state;
    }

    public void setState(StorageStateDto state) {
        this.state = state;
    }

    /**
     * Compares all seven fields null-safely after a getClass check; because updateTime is
     * included, the same storage read at two different update times gives unequal objects.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BackupStorageDto backupStorage = (BackupStorageDto) o;
        return Objects.equals(this.backupStorageId, backupStorage.backupStorageId) &&
                Objects.equals(this.name, backupStorage.name) &&
                Objects.equals(this.type, backupStorage.type) &&
                Objects.equals(this.path, backupStorage.path) &&
                Objects.equals(this.status, backupStorage.status) &&
                Objects.equals(this.updateTime, backupStorage.updateTime) &&
                Objects.equals(this.state, backupStorage.state);
    }

    /**
     * Hashes the same seven fields as equals, so any setter call changes the hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(backupStorageId, name, type, path, status, updateTime, state);
    }

    /**
     * Prints every field, including nulls as "null", with nested output indented by
     * toIndentedString.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BackupStorageDto {\n");
        sb.append("    backupStorageId: ").append(toIndentedString(backupStorageId)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    path: ").append(toIndentedString(path)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("    updateTime: ").append(toIndentedString(updateTime)).append("\n");
        sb.append("    state: ").append(toIndentedString(state)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Returns "null" for an unset field so toString never throws.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
