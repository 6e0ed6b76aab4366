/*
 * Holds one backupId naming the target of a cleanup request; Jackson fills it through the setter
 * and omits it from output while it is null. equals and hashCode rest on backupId alone, so two
 * requests with the same id are equal.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Cleanup request
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CleanupRequestAdpgDto {

    /**
     * Unlike CleanupRequestDto, which identifies its target by rpName, this request carries a
     * backupId. No format is checked here, so an empty or null id is accepted.
     */
    private String backupId;

    public CleanupRequestAdpgDto() {
    }

    @JsonProperty("backupId")
    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CleanupRequestAdpgDto cleanupRequestAdpg = (CleanupRequestAdpgDto) o;
        // Objects.equals treats two null ids as equal, so two empty requests compare equal.
        return Objects.equals(this.backupId, cleanupRequestAdpg.backupId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(backupId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class CleanupRequestAdpgDto {\n");
        sb.append("    backupId: ").append(toIndentedString(backupId)).append("\n");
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
