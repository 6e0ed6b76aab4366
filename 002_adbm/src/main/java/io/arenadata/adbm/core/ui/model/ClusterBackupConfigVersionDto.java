/*
 * Identifies one backup config version together with the repository it points at and the guid of
 * its cluster; CleanupActionDto holds one of these as its backupConfig. It is built empty for
 * Jackson and filled by setters, or built in one step by the five-argument constructor, and
 * NON_NULL drops fields that are still null. equals, hashCode and toString cover all five fields,
 * so two copies with the same values are interchangeable as map keys.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Backup config version with its repository
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClusterBackupConfigVersionDto {

    private Integer id;

    private Integer version;

    /**
     * repositoryPath and repositoryHash are stored side by side; this class never derives one from
     * the other or checks that they agree.
     */
    private String repositoryPath;

    private String repositoryHash;

    /**
     * Stored as a plain String with no format check; ClusterDto and ClusterActionDto also hold a
     * String guid.
     */
    private String clusterGuid;

    public ClusterBackupConfigVersionDto() {
    }

    /**
     * The parameters come as two Integers and then three Strings, so only argument order keeps id
     * apart from version, and path, hash and guid apart from each other.
     */
    public ClusterBackupConfigVersionDto(Integer id, Integer version, String repositoryPath, String repositoryHash, String clusterGuid) {
        this.id = id;
        this.version = version;
        this.repositoryPath = repositoryPath;
        this.repositoryHash = repositoryHash;
        this.clusterGuid = clusterGuid;
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("version")
    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    @JsonProperty("repositoryPath")
    public String getRepositoryPath() {
        return repositoryPath;
    }

    public void setRepositoryPath(String repositoryPath) {
        this.repositoryPath = repositoryPath;
    }

    @JsonProperty("repositoryHash")
    public String getRepositoryHash() {
        return repositoryHash;
    }

    public void setRepositoryHash(String repositoryHash) {
        this.repositoryHash = repositoryHash;
    }

    @JsonProperty("clusterGuid")
    public String getClusterGuid() {
        return clusterGuid;
    }

    public void setClusterGuid(String clusterGuid) {
        this.clusterGuid = clusterGuid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ClusterBackupConfigVersionDto clusterBackupConfigVersion = (ClusterBackupConfigVersionDto) o;
        return Objects.equals(this.id, clusterBackupConfigVersion.id) &&
                Objects.equals(this.version, clusterBackupConfigVersion.version) &&
                Objects.equals(this.repositoryPath, clusterBackupConfigVersion.repositoryPath) &&
                Objects.equals(this.repositoryHash, clusterBackupConfigVersion.repositoryHash) &&
                Objects.equals(this.clusterGuid, clusterBackupConfigVersion.clusterGuid);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals; changing any of them while the object sits in a
        // hash-based collection strands it under its old hash.
        return Objects.hash(id, version, repositoryPath, repositoryHash, clusterGuid);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ClusterBackupConfigVersionDto {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    version: ").append(toIndentedString(version)).append("\n");
        sb.append("    repositoryPath: ").append(toIndentedString(repositoryPath)).append("\n");
        sb.append("    repositoryHash: ").append(toIndentedString(repositoryHash)).append("\n");
        sb.append("    clusterGuid: ").append(toIndentedString(clusterGuid)).append("\n");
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
        // The fields here are Integers and Strings, so only a String containing a line break is
        // re-indented; for example, a repositoryPath of "a\nb" prints as "a" followed by "    b".
        return o.toString().replace("\n", "\n    ");
    }
}
