/*
 * Describes one cluster for a view of actions: its id, guid, name and version, the action now
 * running on it, its backup config id, the actions it may start next, a status, its cluster group
 * and a list of issues. Objects are either built empty for Jackson and filled through setters, or
 * built all at once through the eleven-argument constructor. Every field is nullable and NON_NULL
 * drops nulls from JSON output; equals, hashCode and toString each cover all eleven fields.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * Cluster with its current action and allowed actions
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClusterActionDto {

    private Integer id;

    private String guid;

    private String name;

    private String version;

    /**
     * This is a String, unlike the Integer id. It sits next to currentActionName, also a plain
     * String, so the constructor cannot tell the two apart if those arguments are swapped.
     */
    private String currentActionId;

    private String currentActionName;

    /**
     * Only the id of the backup config is kept here, not the config itself.
     */
    private Integer backupConfigId;

    /**
     * Stored by reference from the constructor or setter. equals compares it with List.equals, so
     * the same actions in another order make two objects unequal.
     */
    private List<AvailableClusterActionDto> availableActions;

    private ServiceStatusDto status;

    private ClusterGroupShortInfoDto clusterGroup;

    /**
     * Follows the same reference and order rules as availableActions: a null list and an empty
     * list are not equal, and only the empty one is written to JSON.
     */
    private List<ClusterIssueDto> issues;

    public ClusterActionDto() {
    }

    /**
     * Assigns the arguments in declaration order with no checks or copies, so nulls and shared
     * lists pass straight into the fields.
     */
    public ClusterActionDto(Integer id, String guid, String name, String version, String currentActionId, String currentActionName, Integer backupConfigId, List<AvailableClusterActionDto> availableActions, ServiceStatusDto status, ClusterGroupShortInfoDto clusterGroup, List<ClusterIssueDto> issues) {
        this.id = id;
        this.guid = guid;
        this.name = name;
        this.version = version;
        this.currentActionId = currentActionId;
        this.currentActionName = currentActionName;
        this.backupConfigId = backupConfigId;
        this.availableActions = availableActions;
        this.status = status;
        this.clusterGroup = clusterGroup;
        this.issues = issues;
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("guid")
    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("version")
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @JsonProperty("currentActionId")
    public String getCurrentActionId() {
        return currentActionId;
    }

    public void setCurrentActionId(String currentActionId) {
        this.currentActionId = currentActionId;
    }

    @JsonProperty("currentActionName")
    public String getCurrentActionName() {
        return currentActionName;
    }

    public void setCurrentActionName(String currentActionName) {
        this.currentActionName = currentActionName;
    }

    @JsonProperty("backupConfigId")
    public Integer getBackupConfigId() {
        return backupConfigId;
    }

    public void setBackupConfigId(Integer backupConfigId) {
        this.backupConfigId = backupConfigId;
    }

    @JsonProperty("availableActions")
    public List<AvailableClusterActionDto> getAvailableActions() {
        return availableActions;
    }

    public void setAvailableActions(List<AvailableClusterActionDto> availableActions) {
        this.availableActions = availableActions;
    }

    @JsonProperty("status")
    public ServiceStatusDto getStatus() {
        return status;
    }

    public void setStatus(ServiceStatusDto status) {
        this.status = status;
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
        ClusterActionDto clusterAction = (ClusterActionDto) o;
        // Compares field by field with Objects.equals, stopping at the first mismatch; nested DTOs
        // and list elements are compared through their own equals.
        return Objects.equals(this.id, clusterAction.id) &&
                Objects.equals(this.guid, clusterAction.guid) &&
                Objects.equals(this.name, clusterAction.name) &&
                Objects.equals(this.version, clusterAction.version) &&
                Objects.equals(this.currentActionId, clusterAction.currentActionId) &&
                Objects.equals(this.currentActionName, clusterAction.currentActionName) &&
                Objects.equals(this.backupConfigId, clusterAction.backupConfigId) &&
                Objects.equals(this.availableActions, clusterAction.availableActions) &&
                Objects.equals(this.status, clusterAction.status) &&
                Objects.equals(this.clusterGroup, clusterAction.clusterGroup) &&
                Objects.equals(this.issues, clusterAction.issues);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, which keeps equal objects at equal
        // hashes. Changing a field after the object is placed in a HashSet or used as a map key
        // changes its hash.
        return Objects.hash(id, guid, name, version, currentActionId, currentActionName, backupConfigId, availableActions, status, clusterGroup, issues);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ClusterActionDto {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    guid: ").append(toIndentedString(guid)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    version: ").append(toIndentedString(version)).append("\n");
        sb.append("    currentActionId: ").append(toIndentedString(currentActionId)).append("\n");
        sb.append("    currentActionName: ").append(toIndentedString(currentActionName)).append("\n");
        sb.append("    backupConfigId: ").append(toIndentedString(backupConfigId)).append("\n");
        // A list prints through its own toString inside brackets, and any line breaks in the
        // element output gain four spaces so nested DTOs stay indented.
        sb.append("    availableActions: ").append(toIndentedString(availableActions)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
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
        // For example, a nested "class X {\n    a: 1\n}" becomes "class X {\n        a: 1\n    }",
        // lining nested fields up under this object's labels.
        return o.toString().replace("\n", "\n    ");
    }
}
