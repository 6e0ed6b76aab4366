/*
 * Carries two percentage thresholds for storage usage, almostFull and critical, as a JSON object;
 * Jackson leaves out null thresholds when writing. Both are boxed Integers, so an unset threshold
 * stays null rather than becoming 0. Nothing here checks their range or that one is below the
 * other. equals, hashCode and toString all treat the pair as the object's whole value.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Usage limits in percent
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StorageStateStatusLimitsDto {

    private Integer almostFull;

    private Integer critical;

    public StorageStateStatusLimitsDto() {
    }

    /**
     * Sets both thresholds at once. Either may be null, which equals and hashCode accept because
     * they go through Objects.
     */
    public StorageStateStatusLimitsDto(Integer almostFull, Integer critical) {
        this.almostFull = almostFull;
        this.critical = critical;
    }

    @JsonProperty("almostFull")
    public Integer getAlmostFull() {
        return almostFull;
    }

    public void setAlmostFull(Integer almostFull) {
        this.almostFull = almostFull;
    }

    @JsonProperty("critical")
    public Integer getCritical() {
        return critical;
    }

    public void setCritical(Integer critical) {
        this.critical = critical;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StorageStateStatusLimitsDto storageStateStatusLimits = (StorageStateStatusLimitsDto) o;
        return Objects.equals(this.almostFull, storageStateStatusLimits.almostFull) &&
                Objects.equals(this.critical, storageStateStatusLimits.critical);
    }

    @Override
    public int hashCode() {
        return Objects.hash(almostFull, critical);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class StorageStateStatusLimitsDto {\n");
        sb.append("    almostFull: ").append(toIndentedString(almostFull)).append("\n");
        sb.append("    critical: ").append(toIndentedString(critical)).append("\n");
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
        // For a plain Integer such as 80 this just gives "80"; the replacement only matters for
        // values whose text contains line breaks.
        return o.toString().replace("\n", "\n    ");
    }
}
