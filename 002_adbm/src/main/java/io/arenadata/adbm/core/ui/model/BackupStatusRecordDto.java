/*
 * Records one status change of a backup: when it happened, the status it moved to and the related
 * action data. BackupDto holds a list of these in statusHistory. It is filled through setters, and
 * Jackson omits any null field when writing JSON.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Backup status change
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackupStatusRecordDto {

    /**
     * Boxed Long, null when unset; nothing here orders records by this time, so any ordering is
     * set by whoever builds the list.
     */
    private Long changeTime;

    /**
     * Serialized as the enum's lowercase string, for example "failed".
     */
    private BackupStatusDto status;

    /**
     * Nested object held by reference, not copied.
     */
    private ActionDataDto actionData;

    public BackupStatusRecordDto() {
    }

    @JsonProperty("changeTime")
    public Long getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(Long changeTime) {
        this.changeTime = changeTime;
    }

    @JsonProperty("status")
    public BackupStatusDto getStatus() {
        return status;
    }

    public void setStatus(BackupStatusDto status) {
        this.status = status;
    }

    @JsonProperty("actionData")
    public ActionDataDto getActionData() {
        return actionData;
    }

    public void setActionData(ActionDataDto actionData) {
        this.actionData = actionData;
    }

    /**
     * Compares time, status and action data after a getClass check, so two records with the same
     * status at different times are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BackupStatusRecordDto backupStatusRecord = (BackupStatusRecordDto) o;
        return Objects.equals(this.changeTime, backupStatusRecord.changeTime) &&
                Objects.equals(this.status, backupStatusRecord.status) &&
                Objects.equals(this.actionData, backupStatusRecord.actionData);
    }

    /**
     * Hashes the same three fields as equals, so equal records hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(changeTime, status, actionData);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BackupStatusRecordDto {\n");
        sb.append("    changeTime: ").append(toIndentedString(changeTime)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("    actionData: ").append(toIndentedString(actionData)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Returns "null" for an unset field so toString does not throw.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
