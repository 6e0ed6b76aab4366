/*
 * Describes the backup of a single segment as a JSON-mapped bean: its segId, host, databaseSize,
 * repoSize, backupLabel and role. It can be filled either by the six-argument constructor or by
 * the no-argument constructor followed by the setters. equals, hashCode and toString all use the
 * same six fields, and NON_NULL leaves unset fields out of the JSON.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Backup of one segment
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SegmentBackupInfoDto {

    private Integer segId;

    private String host;

    /**
     * Both sizes are boxed Longs, so an unknown size stays null rather than 0; this class does not
     * fix their unit.
     */
    private Long databaseSize;

    private Long repoSize;

    private String backupLabel;

    /**
     * The role is a plain String here, not SegmentRoleDto, so any text is accepted and no enum
     * check applies.
     */
    private String role;

    /**
     * Leaves every field null; Jackson uses it and then applies the setters.
     */
    public SegmentBackupInfoDto() {
    }

    /**
     * Arguments are assigned by position; databaseSize and repoSize share a type, as do host,
     * backupLabel and role, so swapped arguments still compile.
     */
    public SegmentBackupInfoDto(Integer segId, String host, Long databaseSize, Long repoSize, String backupLabel, String role) {
        this.segId = segId;
        this.host = host;
        this.databaseSize = databaseSize;
        this.repoSize = repoSize;
        this.backupLabel = backupLabel;
        this.role = role;
    }

    @JsonProperty("segId")
    public Integer getSegId() {
        return segId;
    }

    public void setSegId(Integer segId) {
        this.segId = segId;
    }

    @JsonProperty("host")
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @JsonProperty("databaseSize")
    public Long getDatabaseSize() {
        return databaseSize;
    }

    public void setDatabaseSize(Long databaseSize) {
        this.databaseSize = databaseSize;
    }

    @JsonProperty("repoSize")
    public Long getRepoSize() {
        return repoSize;
    }

    public void setRepoSize(Long repoSize) {
        this.repoSize = repoSize;
    }

    @JsonProperty("backupLabel")
    public String getBackupLabel() {
        return backupLabel;
    }

    public void setBackupLabel(String backupLabel) {
        this.backupLabel = backupLabel;
    }

    @JsonProperty("role")
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass check keeps equality symmetric, because a subclass instance never matches.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SegmentBackupInfoDto segmentBackupInfo = (SegmentBackupInfoDto) o;
        return Objects.equals(this.segId, segmentBackupInfo.segId) &&
                Objects.equals(this.host, segmentBackupInfo.host) &&
                Objects.equals(this.databaseSize, segmentBackupInfo.databaseSize) &&
                Objects.equals(this.repoSize, segmentBackupInfo.repoSize) &&
                Objects.equals(this.backupLabel, segmentBackupInfo.backupLabel) &&
                Objects.equals(this.role, segmentBackupInfo.role);
    }

    @Override
    public int hashCode() {
        // Must list the same fields as equals so that equal instances hash alike.
        return Objects.hash(segId, host, databaseSize, repoSize, backupLabel, role);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class SegmentBackupInfoDto {\n");
        sb.append("    segId: ").append(toIndentedString(segId)).append("\n");
        sb.append("    host: ").append(toIndentedString(host)).append("\n");
        sb.append("    databaseSize: ").append(toIndentedString(databaseSize)).append("\n");
        sb.append("    repoSize: ").append(toIndentedString(repoSize)).append("\n");
        sb.append("    backupLabel: ").append(toIndentedString(backupLabel)).append("\n");
        sb.append("    role: ").append(toIndentedString(role)).append("\n");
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
        // Continuation lines gain four spaces, and a null field prints as "null" instead of
        // throwing.
        return o.toString().replace("\n", "\n    ");
    }
}
