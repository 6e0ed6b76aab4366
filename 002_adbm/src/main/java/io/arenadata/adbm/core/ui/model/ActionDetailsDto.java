/*
 * Mutable tree node for one action on a cluster together with the actions nested under it,
 * exchanged as JSON through Jackson with null fields left out of the output. Each node holds its
 * own cluster identity, times, result text and an ActionDataDto, and its childActions list holds
 * nodes of this same type, so a whole hierarchy serializes as nested objects. equals, hashCode and
 * toString all walk that hierarchy: each one compares, hashes or prints the child list, and the
 * list in turn calls the same method on every child.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * Action with its child actions
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActionDetailsDto {

    private Integer clusterId;

    private String clusterName;

    private String clusterGuid;

    private Long startTime;

    private Long updateTime;

    private String result;

    private ActionDataDto actionData;

    /**
     * Children are nodes of this same type, and the list is stored as given, not copied, so later
     * changes the caller makes to it show through here. The hierarchy has to be acyclic, because
     * equals, hashCode and toString descend into it with no depth limit.
     */
    private List<ActionDetailsDto> childActions;

    /**
     * Stored as given; nothing here derives it from how deeply the node sits inside childActions,
     * so whoever builds the nodes must keep it consistent with the tree.
     */
    private Integer level;

    public ActionDetailsDto() {
    }

    /**
     * All-fields constructor taking arguments in field order; any argument may be null, and that
     * field is then omitted from the JSON.
     */
    public ActionDetailsDto(Integer clusterId, String clusterName, String clusterGuid, Long startTime, Long updateTime, String result, ActionDataDto actionData, List<ActionDetailsDto> childActions, Integer level) {
        this.clusterId = clusterId;
        this.clusterName = clusterName;
        this.clusterGuid = clusterGuid;
        this.startTime = startTime;
        this.updateTime = updateTime;
        this.result = result;
        this.actionData = actionData;
        this.childActions = childActions;
        this.level = level;
    }

    @JsonProperty("clusterId")
    public Integer getClusterId() {
        return clusterId;
    }

    public void setClusterId(Integer clusterId) {
        this.clusterId = clusterId;
    }

    @JsonProperty("clusterName")
    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    @JsonProperty("clusterGuid")
    public String getClusterGuid() {
        return clusterGuid;
    }

    public void setClusterGuid(String clusterGuid) {
        this.clusterGuid = clusterGuid;
    }

    @JsonProperty("startTime")
    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    @JsonProperty("updateTime")
    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    @JsonProperty("result")
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @JsonProperty("actionData")
    public ActionDataDto getActionData() {
        return actionData;
    }

    public void setActionData(ActionDataDto actionData) {
        this.actionData = actionData;
    }

    @JsonProperty("childActions")
    public List<ActionDetailsDto> getChildActions() {
        return childActions;
    }

    public void setChildActions(List<ActionDetailsDto> childActions) {
        this.childActions = childActions;
    }

    @JsonProperty("level")
    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ActionDetailsDto actionDetails = (ActionDetailsDto) o;
        // Two nodes are equal only when all nine fields match, and the child lists are compared
        // element by element in order, so the same children in a different order make the nodes
        // unequal.
        return Objects.equals(this.clusterId, actionDetails.clusterId) &&
                Objects.equals(this.clusterName, actionDetails.clusterName) &&
                Objects.equals(this.clusterGuid, actionDetails.clusterGuid) &&
                Objects.equals(this.startTime, actionDetails.startTime) &&
                Objects.equals(this.updateTime, actionDetails.updateTime) &&
                Objects.equals(this.result, actionDetails.result) &&
                Objects.equals(this.actionData, actionDetails.actionData) &&
                Objects.equals(this.childActions, actionDetails.childActions) &&
                Objects.equals(this.level, actionDetails.level);
    }

    @Override
    public int hashCode() {
        return Objects.hash(clusterId, clusterName, clusterGuid, startTime, updateTime, result, actionData, childActions, level);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ActionDetailsDto {\n");
        sb.append("    clusterId: ").append(toIndentedString(clusterId)).append("\n");
        sb.append("    clusterName: ").append(toIndentedString(clusterName)).append("\n");
        sb.append("    clusterGuid: ").append(toIndentedString(clusterGuid)).append("\n");
        sb.append("    startTime: ").append(toIndentedString(startTime)).append("\n");
        sb.append("    updateTime: ").append(toIndentedString(updateTime)).append("\n");
        sb.append("    result: ").append(toIndentedString(result)).append("\n");
        sb.append("    actionData: ").append(toIndentedString(actionData)).append("\n");
        // A list prints as "[a, b]" using each child's own multi-line toString, and
        // toIndentedString then adds four spaces after every newline, so each deeper level shifts
        // its lines four more spaces to the right. For example, a child whose text is "class
        // ActionDetailsDto {\n    clusterId: 1\n}" appears with its inner line indented eight
        // spaces and its closing brace indented four.
        sb.append("    childActions: ").append(toIndentedString(childActions)).append("\n");
        sb.append("    level: ").append(toIndentedString(level)).append("\n");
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
