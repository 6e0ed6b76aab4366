/*
 * Carries the rpName sent with a request to resume a backup, as a one-field Jackson bean; a null
 * rpName is omitted when the object is written.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Backup resume request
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResumeBackupRequestDto {

    private String rpName;

    /**
     * Only the no-arg constructor exists, so rpName stays null until Jackson or a caller uses the
     * setter.
     */
    public ResumeBackupRequestDto() {
    }

    @JsonProperty("rpName")
    public String getRpName() {
        return rpName;
    }

    public void setRpName(String rpName) {
        this.rpName = rpName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact runtime class match, so a subclass instance is never equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ResumeBackupRequestDto resumeBackupRequest = (ResumeBackupRequestDto) o;
        // Two requests are equal when their rpName strings are equal, including when both are
        // null.
        return Objects.equals(this.rpName, resumeBackupRequest.rpName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rpName);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ResumeBackupRequestDto {\n");
        // A null rpName prints as the text null rather than throwing.
        sb.append("    rpName: ").append(toIndentedString(rpName)).append("\n");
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
