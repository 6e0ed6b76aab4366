/*
 * Holds a partial change to a backup storage: a name, a path and an optional nested S3 settings
 * object. Every field starts null and stays null unless the request sets it. Because of NON_NULL,
 * a null field is also left out when the object is written back to JSON. equals, hashCode and
 * toString cover all three fields and pass through to UpdateS3StorageRequestDto for the nested
 * part.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Backup storage change; absent properties stay as they are
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UpdateBackupStorageRequestDto {

    private String name;

    private String path;

    /**
     * Null when no S3 settings are carried. When present, its own fields follow the same
     * null-when-absent pattern.
     */
    private UpdateS3StorageRequestDto s3;

    public UpdateBackupStorageRequestDto() {
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("path")
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @JsonProperty("s3")
    public UpdateS3StorageRequestDto getS3() {
        return s3;
    }

    public void setS3(UpdateS3StorageRequestDto s3) {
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
        UpdateBackupStorageRequestDto updateBackupStorageRequest = (UpdateBackupStorageRequestDto) o;
        return Objects.equals(this.name, updateBackupStorageRequest.name) &&
                Objects.equals(this.path, updateBackupStorageRequest.path) &&
                Objects.equals(this.s3, updateBackupStorageRequest.s3);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, path, s3);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class UpdateBackupStorageRequestDto {\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    path: ").append(toIndentedString(path)).append("\n");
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
        // For s3, the nested text "class UpdateS3StorageRequestDto {\n    bucket: b\n..." gets
        // every inner line shifted four more spaces, so it nests visibly under "s3:".
        return o.toString().replace("\n", "\n    ");
    }
}
