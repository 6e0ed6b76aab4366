/*
 * Carries the full description of one cluster: its id, name and guid, its type, version and state,
 * a timelineId, the ids of its backup config and logical backup config, whether that backup config
 * is valid, its cluster group and its issues. Unlike ClusterActionDto, it has only the no-argument
 * constructor, so every value arrives through setters, whether called by Jackson or by code.
 * NON_NULL drops unset fields from output, and equals, hashCode and toString all cover the twelve
 * fields in declaration order.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * Cluster
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClusterDto {

    private Integer id;

    private String name;

    private String guid;

    /**
     * Typed as ClusterTypeDto, so Jackson reads and writes it through that type's own JSON mapping
     * rather than as free text.
     */
    private ClusterTypeDto type;

    private String version;

    /**
     * A free-form String rather than an enum, so any text is accepted and nothing here limits the
     * states.
     */
    private String state;

    private Integer timelineId;

    /**
     * backupConfigId and logicalBackupConfigId are separate ids that this class never relates to
     * each other; either can be null on its own.
     */
    private Integer backupConfigId;

    private Integer logicalBackupConfigId;

    /**
     * A three-valued Boolean: null is omitted from JSON, while false is written and compares
     * unequal to null.
     */
    private Boolean backupConfigValid;

    private ClusterGroupShortInfoDto clusterGroup;

    /**
     * Stored and returned by reference, so changes made through the list from getIssues show up in
     * this object and in its equals and hashCode.
     */
    private List<ClusterIssueDto> issues;

    /**
     * Since there is no other constructor, a new ClusterDto has every field null and serializes as
     * an empty JSON object until setters fill it.
     */
    public ClusterDto() {
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("guid")
    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    @JsonProperty("type")
    public ClusterTypeDto getType() {
        return type;
    }

    public void setType(ClusterTypeDto type) {
        this.type = type;
    }

    @JsonProperty("version")
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @JsonProperty("state")
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @JsonProperty("timelineId")
    public Integer getTimelineId() {
        return timelineId;
    }

    public void setTimelineId(Integer timelineId) {
        this.timelineId = timelineId;
    }

    @JsonProperty("backupConfigId")
    public Integer getBackupConfigId() {
        return backupConfigId;
    }

    public void setBackupConfigId(Integer backupConfigId) {
        this.backupConfigId = backupConfigId;
    }

    @JsonProperty("logicalBackupConfigId")
    public Integer getLogicalBackupConfigId() {
        return logicalBackupConfigId;
    }

    public void setLogicalBackupConfigId(Integer logicalBackupConfigId) {
        this.logicalBackupConfigId = logicalBackupConfigId;
    }

    @JsonProperty("backupConfigValid")
    public Boolean getBackupConfigValid() {
        return backupConfigValid;
    }

    public void setBackupConfigValid(Boolean backupConfigValid) {
        this.backupConfigValid = backupConfigValid;
    }

    @JsonProperty("clusterGroup")
    public ClusterGroupShortInfoDto getClusterGroup() {
        return clusterGroup;
    }

    public void setClusterGroup(ClusterGroupShortInfoDto clusterGroup) {
        this.clusterGroup = clusterGroup;
    }

    @JsonProperty("issues")
    public List<ClusterIssueDto> getIssues() {
        return issues;
    }

    public void setIssues(List<ClusterIssueDto> issues) {
        this.issues = issues;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ClusterDto cluster = (ClusterDto) o;
        // Twelve Objects.equals checks are joined by &&, stopping at the first mismatch; issues
        // compares with List.equals, so order matters.
        return Objects.equals(this.id, cluster.id) &&
                Objects.equals(this.name, cluster.name) &&
                Objects.equals(this.guid, cluster.guid) &&
                Objects.equals(this.type, cluster.type) &&
                Objects.equals(this.version, cluster.version) &&
                Objects.equals(this.state, cluster.state) &&
                Objects.equals(this.timelineId, cluster.timelineId) &&
                Objects.equals(this.backupConfigId, cluster.backupConfigId) &&
                Objects.equals(this.logicalBackupConfigId, cluster.logicalBackupConfigId) &&
                Objects.equals(this.backupConfigValid, cluster.backupConfigValid) &&
                Objects.equals(this.clusterGroup, cluster.clusterGroup) &&
                Objects.equals(this.issues, cluster.issues);
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares, so equal clusters give equal hashes.
        return Objects.hash(id, name, guid, type, version, state, timelineId, backupConfigId, logicalBackupConfigId, backupConfigValid, clusterGroup, issues);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ClusterDto {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    guid: ").append(toIndentedString(guid)).append("\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    version: ").append(toIndentedString(version)).append("\n");
        sb.append("    state: ").append(toIndentedString(state)).append("\n");
        sb.append("    timelineId: ").append(toIndentedString(timelineId)).append("\n");
        sb.append("    backupConfigId: ").append(toIndentedString(backupConfigId)).append("\n");
        sb.append("    logicalBackupConfigId: ").append(toIndentedString(logicalBackupConfigId)).append("\n");
        sb.append("    backupConfigValid: ").append(toIndentedString(backupConfigValid)).append("\n");
        // clusterGroup and issues go through toIndentedString, so any multi-line toString from
        // their types is shifted four spaces under these labels.
        sb.append("    clusterGroup: ").append(toIndentedString(clusterGroup)).append("\n");
        sb.append("    issues: ").append(toIndentedString(issues)).append("\n");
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
        // For example, a value printing as "x\ny" comes out as "x\n    y"; null prints as the word
        // null rather than being skipped as it is in JSON.
        return o.toString().replace("\n", "\n    ");
    }
}
