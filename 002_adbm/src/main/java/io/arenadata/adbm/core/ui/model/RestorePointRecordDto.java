/*
 * Reports one restore point as applied by a stream: its rpName, its RestorePointStatusDto and a
 * recoveryFinish value. Jackson writes it using the getters' property names and skips null fields,
 * and it reads through the no-arg constructor and the setters. equals, hashCode and toString all
 * use the same three fields.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Restore point applied by a stream
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestorePointRecordDto {

    private String rpName;

    private RestorePointStatusDto status;

    private Long recoveryFinish;

    public RestorePointRecordDto() {
    }

    /**
     * Stores the arguments without checks; a null status or recoveryFinish is kept and is later
     * left out of the JSON.
     */
    public RestorePointRecordDto(String rpName, RestorePointStatusDto status, Long recoveryFinish) {
        this.rpName = rpName;
        this.status = status;
        this.recoveryFinish = recoveryFinish;
    }

    @JsonProperty("rpName")
    public String getRpName() {
        return rpName;
    }

    public void setRpName(String rpName) {
        this.rpName = rpName;
    }

    @JsonProperty("status")
    public RestorePointStatusDto getStatus() {
        return status;
    }

    public void setStatus(RestorePointStatusDto status) {
        this.status = status;
    }

    @JsonProperty("recoveryFinish")
    public Long getRecoveryFinish() {
        return recoveryFinish;
    }

    public void setRecoveryFinish(Long recoveryFinish) {
        this.recoveryFinish = recoveryFinish;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A subclass instance never equals this one, because the runtime classes must match
        // exactly.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RestorePointRecordDto restorePointRecord = (RestorePointRecordDto) o;
        return Objects.equals(this.rpName, restorePointRecord.rpName) &&
                Objects.equals(this.status, restorePointRecord.status) &&
                Objects.equals(this.recoveryFinish, restorePointRecord.recoveryFinish);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rpName, status, recoveryFinish);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RestorePointRecordDto {\n");
        sb.append("    rpName: ").append(toIndentedString(rpName)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("    recoveryFinish: ").append(toIndentedString(recoveryFinish)).append("\n");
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
        // Adds four spaces after each line break, so multi-line values stay indented under their
        // label.
        return o.toString().replace("\n", "\n    ");
    }
}
