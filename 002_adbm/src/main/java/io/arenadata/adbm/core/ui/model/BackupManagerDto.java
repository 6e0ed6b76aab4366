/*
 * Describes one backup manager instance as a JSON bean with four fields: address, since, status
 * and version. It has only a no-argument constructor, so both callers and Jackson populate it
 * through setters. Null fields are left out of the JSON by the NON_NULL rule, but toString prints
 * them as "null".
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Backup manager instance
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackupManagerDto {

    private String address;

    /**
     * Boxed Long, null until set; it is stored, compared and printed exactly as given, with no
     * conversion here.
     */
    private Long since;

    private ServiceStatusDto status;

    private String version;

    public BackupManagerDto() {
    }

    @JsonProperty("address")
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @JsonProperty("since")
    public Long getSince() {
        return since;
    }

    public void setSince(Long since) {
        this.since = since;
    }

    @JsonProperty("status")
    public ServiceStatusDto getStatus() {
        return status;
    }

    public void setStatus(ServiceStatusDto status) {
        this.status = status;
    }

    @JsonProperty("version")
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * An instance of a subclass never equals this class because of the getClass check; all four
     * fields are compared null-safely with Objects.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BackupManagerDto backupManager = (BackupManagerDto) o;
        return Objects.equals(this.address, backupManager.address) &&
                Objects.equals(this.since, backupManager.since) &&
                Objects.equals(this.status, backupManager.status) &&
                Objects.equals(this.version, backupManager.version);
    }

    /**
     * Uses the same four fields as equals; calling a setter changes the hash, so an instance must
     * not be changed while it sits in a hash-based collection.
     */
    @Override
    public int hashCode() {
        return Objects.hash(address, since, status, version);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BackupManagerDto {\n");
        sb.append("    address: ").append(toIndentedString(address)).append("\n");
        sb.append("    since: ").append(toIndentedString(since)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("    version: ").append(toIndentedString(version)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Returns "null" for an unset field, so toString never throws.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
