/*
 * Reports a storage's usage as JSON: an availability, a status, the Long counters totalSpace,
 * usedSpace, freeSpace, backup and archive, and a usagePercentage. Every value is stored exactly
 * as set. The class does no arithmetic, so it neither derives freeSpace or usagePercentage nor
 * checks that they agree with the other counters. Getters carry @JsonProperty names and NON_NULL
 * omits nulls, so an instance with only availability set serialises to that one field.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Storage usage
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StorageStateDto {

    /**
     * Serialised through StorageAvailabilityDto's JSON value, for example "Not Available", not the
     * constant name.
     */
    private StorageAvailabilityDto availability;

    private StorageStateStatusDto status;

    private Long totalSpace;

    private Long usedSpace;

    /**
     * Not computed from totalSpace and usedSpace; with totalSpace 100 and usedSpace 40, a caller
     * must still set freeSpace to 60 itself if it is to be sent.
     */
    private Long freeSpace;

    private Long backup;

    private Long archive;

    /**
     * A Double, so fractional values such as 40.5 survive; whoever fills it decides whether it
     * runs 0 to 1 or 0 to 100, not this class.
     */
    private Double usagePercentage;

    /**
     * Leaves every field null; Jackson fills the object through the setters afterwards.
     */
    public StorageStateDto() {
    }

    @JsonProperty("availability")
    public StorageAvailabilityDto getAvailability() {
        return availability;
    }

    public void setAvailability(StorageAvailabilityDto availability) {
        this.availability = availability;
    }

    @JsonProperty("status")
    public StorageStateStatusDto getStatus() {
        return status;
    }

    public void setStatus(StorageStateStatusDto status) {
        this.status = status;
    }

    @JsonProperty("totalSpace")
    public Long getTotalSpace() {
        return totalSpace;
    }

    public void setTotalSpace(Long totalSpace) {
        this.totalSpace = totalSpace;
    }

    @JsonProperty("usedSpace")
    public Long getUsedSpace() {
        return usedSpace;
    }

    public void setUsedSpace(Long usedSpace) {
        this.usedSpace = usedSpace;
    }

    @JsonProperty("freeSpace")
    public Long getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(Long freeSpace) {
        this.freeSpace = freeSpace;
    }

    @JsonProperty("backup")
    public Long getBackup() {
        return backup;
    }

    public void setBackup(Long backup) {
        this.backup = backup;
    }

    @JsonProperty("archive")
    public Long getArchive() {
        return archive;
    }

    public void setArchive(Long archive) {
        this.archive = archive;
    }

    @JsonProperty("usagePercentage")
    public Double getUsagePercentage() {
        return usagePercentage;
    }

    public void setUsagePercentage(Double usagePercentage) {
        this.usagePercentage = usagePercentage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StorageStateDto storageState = (StorageStateDto) o;
        // Doubles are compared with Double.equals, so 0.0 and -0.0 differ while NaN equals NaN.
        return Objects.equals(this.availability, storageState.availability) &&
                Objects.equals(this.status, storageState.status) &&
                Objects.equals(this.totalSpace, storageState.totalSpace) &&
                Objects.equals(this.usedSpace, storageState.usedSpace) &&
                Objects.equals(this.freeSpace, storageState.freeSpace) &&
                Objects.equals(this.backup, storageState.backup) &&
                Objects.equals(this.archive, storageState.archive) &&
                Objects.equals(this.usagePercentage, storageState.usagePercentage);
    }

    @Override
    public int hashCode() {
        // Covers the same eight fields as equals, and Double's hashCode keeps the NaN and
        // signed-zero cases consistent with it.
        return Objects.hash(availability, status, totalSpace, usedSpace, freeSpace, backup, archive, usagePercentage);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class StorageStateDto {\n");
        sb.append("    availability: ").append(toIndentedString(availability)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("    totalSpace: ").append(toIndentedString(totalSpace)).append("\n");
        sb.append("    usedSpace: ").append(toIndentedString(usedSpace)).append("\n");
        sb.append("    freeSpace: ").append(toIndentedString(freeSpace)).append("\n");
        sb.append("    backup: ").append(toIndentedString(backup)).append("\n");
        sb.append("    archive: ").append(toIndentedString(archive)).append("\n");
        // The Double prints through Double.toString, for example "40.0" for 40.
        sb.append("    usagePercentage: ").append(toIndentedString(usagePercentage)).append("\n");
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
        // A null becomes "null", and continuation lines gain four spaces.
        return o.toString().replace("\n", "\n    ");
    }
}
