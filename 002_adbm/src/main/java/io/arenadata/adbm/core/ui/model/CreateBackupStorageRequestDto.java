/*
 * Carries a request to create a backup storage: a name, a BackupStorageTypeDto type, a path and an
 * S3StorageRequestDto block. Jackson reads it through the no-argument constructor and setters, and
 * null members are skipped on output. Nothing here checks the fields against each other, so a
 * request may hold both path and s3, or neither, whatever type says. Any such rule is left to the
 * code that consumes the request.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Backup storage creation request
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateBackupStorageRequestDto {

    private String name;

    private BackupStorageTypeDto type;

    private String path;

    /**
     * Held by reference; for this member, equals, hashCode and toString delegate to
     * S3StorageRequestDto's own methods.
     */
    private S3StorageRequestDto s3;

    public CreateBackupStorageRequestDto() {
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
    public S3StorageRequestDto getS3() {
        return s3;
    }

    public void setS3(S3StorageRequestDto s3) {
        this.s3 = s3;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CreateBackupStorageRequestDto createBackupStorageRequest = (CreateBackupStorageRequestDto) o;
        // type is compared by enum identity and s3 through its own equals, so two requests with
        // the same name but different storage details are unequal.
        return Objects.equals(this.name, createBackupStorageRequest.name) &&
                Objects.equals(this.type, createBackupStorageRequest.type) &&
                Objects.equals(this.path, createBackupStorageRequest.path) &&
                Objects.equals(this.s3, createBackupStorageRequest.s3);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type, path, s3);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class CreateBackupStorageRequestDto {\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    path: ").append(toIndentedString(path)).append("\n");
        // The s3 block's multi-line text is indented one level under this label.
        sb.append("    s3: ").append(toIndentedString(s3)).append("\n");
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
