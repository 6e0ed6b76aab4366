/*
 * Carries a change to a copy config: whether copying starts automatically, and a list of backup
 * types for auto start. Both fields start null and are omitted on write when null, while an empty
 * list is still written as [].
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * Copy config change
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UpdateCopyConfigRequestDto {

    /**
     * A boxed Boolean, so there are three states: true, false, or null when the request does not
     * mention it.
     */
    private Boolean isAutoStart;

    private List<BackupTypeDto> autoStartBackupTypes;

    public UpdateCopyConfigRequestDto() {
    }

    /**
     * The explicit name keeps the JSON property as isAutoStart, matching the getIsAutoStart and
     * setIsAutoStart pair.
     */
    @JsonProperty("isAutoStart")
    public Boolean getIsAutoStart() {
        return isAutoStart;
    }

    public void setIsAutoStart(Boolean isAutoStart) {
        this.isAutoStart = isAutoStart;
    }

    @JsonProperty("autoStartBackupTypes")
    public List<BackupTypeDto> getAutoStartBackupTypes() {
        return autoStartBackupTypes;
    }

    /**
     * Stores the caller's list as it is, so later changes to that list are seen through this
     * object.
     */
    public void setAutoStartBackupTypes(List<BackupTypeDto> autoStartBackupTypes) {
        this.autoStartBackupTypes = autoStartBackupTypes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UpdateCopyConfigRequestDto updateCopyConfigRequest = (UpdateCopyConfigRequestDto) o;
        // List equality is order-sensitive and counts duplicates, so [A, B] and [B, A] differ, and
        // a null list and an empty list are also unequal.
        return Objects.equals(this.isAutoStart, updateCopyConfigRequest.isAutoStart) &&
                Objects.equals(this.autoStartBackupTypes, updateCopyConfigRequest.autoStartBackupTypes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isAutoStart, autoStartBackupTypes);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class UpdateCopyConfigRequestDto {\n");
        sb.append("    isAutoStart: ").append(toIndentedString(isAutoStart)).append("\n");
        sb.append("    autoStartBackupTypes: ").append(toIndentedString(autoStartBackupTypes)).append("\n");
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
