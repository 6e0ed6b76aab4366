/*
 * Wraps the options for running a backup, which here are just the single fastStart value. With the
 * NON_NULL rule, an instance whose fastStart is null serializes as an empty JSON object {}.
 * Jackson populates it through the no-argument constructor and the setter.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Run options
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackupRunOptionDto {

    /**
     * Held by reference; null means the option was not given and is dropped from the JSON.
     */
    private FastStartDto fastStart;

    public BackupRunOptionDto() {
    }

    @JsonProperty("fastStart")
    public FastStartDto getFastStart() {
        return fastStart;
    }

    public void setFastStart(FastStartDto fastStart) {
        this.fastStart = fastStart;
    }

    /**
     * Equal exactly when fastStart values are equal, so two instances with no option set are equal
     * to each other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BackupRunOptionDto backupRunOption = (BackupRunOptionDto) o;
        return Objects.equals(this.fastStart, backupRunOption.fastStart);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fastStart);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BackupRunOptionDto {\n");
        sb.append("    fastStart: ").append(toIndentedString(fastStart)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Returns "null" when fastStart is unset.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
