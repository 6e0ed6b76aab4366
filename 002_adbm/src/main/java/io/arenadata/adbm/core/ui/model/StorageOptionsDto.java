/*
 * Holds backup storage settings exchanged as JSON: storageId, relativePath, an archiveCommand with
 * its archiveTimeout, an excludePath and the storage's current state. Fields map through the
 * annotated getters and setters, and NON_NULL drops null ones on output. Two fields start with
 * defaults, so a freshly built or partly deserialised instance still carries them.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Backup storage options
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StorageOptionsDto {

    private Integer storageId;

    private String relativePath;

    private String archiveCommand;

    /**
     * Stays 60000 when incoming JSON omits archiveTimeout, because Jackson calls setters only for
     * properties that are present; an explicit JSON null replaces it with null.
     */
    private Integer archiveTimeout = 60000;

    /**
     * Because this field starts non-null, it is written to JSON even when never set, unlike the
     * other strings, and its default takes part in equals.
     */
    private String excludePath = "";

    /**
     * Uses the same StorageStateStatusDto type as StorageStateDto.status, not a full
     * StorageStateDto.
     */
    private StorageStateStatusDto storageState;

    /**
     * Leaves storageId, relativePath, archiveCommand and storageState null but keeps the two field
     * defaults.
     */
    public StorageOptionsDto() {
    }

    @JsonProperty("storageId")
    public Integer getStorageId() {
        return storageId;
    }

    public void setStorageId(Integer storageId) {
        this.storageId = storageId;
    }

    @JsonProperty("relativePath")
    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    @JsonProperty("archiveCommand")
    public String getArchiveCommand() {
        return archiveCommand;
    }

    public void setArchiveCommand(String archiveCommand) {
        this.archiveCommand = archiveCommand;
    }

    @JsonProperty("archiveTimeout")
    public Integer getArchiveTimeout() {
        return archiveTimeout;
    }

    public void setArchiveTimeout(Integer archiveTimeout) {
        this.archiveTimeout = archiveTimeout;
    }

    @JsonProperty("excludePath")
    public String getExcludePath() {
        return excludePath;
    }

    public void setExcludePath(String excludePath) {
        this.excludePath = excludePath;
    }

    @JsonProperty("storageState")
    public StorageStateStatusDto getStorageState() {
        return storageState;
    }

    public void setStorageState(StorageStateStatusDto storageState) {
        this.storageState = storageState;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StorageOptionsDto storageOptions = (StorageOptionsDto) o;
        // The defaults count here: two new instances are equal, and one whose archiveTimeout was
        // set to 60000 equals an untouched one.
        return Objects.equals(this.storageId, storageOptions.storageId) &&
                Objects.equals(this.relativePath, storageOptions.relativePath) &&
                Objects.equals(this.archiveCommand, storageOptions.archiveCommand) &&
                Objects.equals(this.archiveTimeout, storageOptions.archiveTimeout) &&
                Objects.equals(this.excludePath, storageOptions.excludePath) &&
                Objects.equals(this.storageState, storageOptions.storageState);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, defaults included.
        return Objects.hash(storageId, relativePath, archiveCommand, archiveTimeout, excludePath, storageState);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class StorageOptionsDto {\n");
        sb.append("    storageId: ").append(toIndentedString(storageId)).append("\n");
        sb.append("    relativePath: ").append(toIndentedString(relativePath)).append("\n");
        sb.append("    archiveCommand: ").append(toIndentedString(archiveCommand)).append("\n");
        // An untouched instance prints "60000" for the timeout and "null" for storageState.
        sb.append("    archiveTimeout: ").append(toIndentedString(archiveTimeout)).append("\n");
        sb.append("    excludePath: ").append(toIndentedString(excludePath)).append("\n");
        sb.append("    storageState: ").append(toIndentedString(storageState)).append("\n");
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
