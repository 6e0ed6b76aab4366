/*
 * Mutable flat record of a single action on a cluster, mapped to and from JSON by Jackson through
 * its annotated getters and plain setters, with null fields left out of the output. Unlike
 * ActionDetailsDto it carries no child actions, has an endTime instead of an update time, and adds
 * an isCurrent flag. It has only a no-argument constructor, so every value is filled in one setter
 * at a time and any field that is never set stays null.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Action
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActionDto {

    private Integer clusterId;

    private String clusterName;

    private String clusterGuid;

    private Long startTime;

    private Long endTime;

    /**
     * This is a boxed Boolean, so it has three states: true, false and null. A null value is
     * dropped from the JSON entirely rather than written as false, and callers that unbox it must
     * check for null first.
     */
    private Boolean isCurrent;

    private ActionDataDto actionData;

    public ActionDto() {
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

    @JsonProperty("endTime")
    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    @JsonProperty("isCurrent")
    public Boolean getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(Boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    @JsonProperty("actionData")
    public ActionDataDto getActionData() {
        return actionData;
    }

    public void setActionData(ActionDataDto actionData) {
        this.actionData = actionData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ActionDto action = (ActionDto) o;
        // Equality covers all seven fields, and actionData is compared through its own equals, so
        // two records with the same cluster and times but different action data are distinct.
        return Objects.equals(this.clusterId, action.clusterId) &&
                Objects.equals(this.clusterName, action.clusterName) &&
                Objects.equals(this.clusterGuid, action.clusterGuid) &&
                Objects.equals(this.startTime, action.startTime) &&
                Objects.equals(this.endTime, action.endTime) &&
                Objects.equals(this.isCurrent, action.isCurrent) &&
                Objects.equals(this.actionData, action.actionData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(clusterId, clusterName, clusterGuid, startTime, endTime, isCurrent, actionData);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ActionDto {\n");
        sb.append("    clusterId: ").append(toIndentedString(clusterId)).append("\n");
        sb.append("    clusterName: ").append(toIndentedString(clusterName)).append("\n");
        sb.append("    clusterGuid: ").append(toIndentedString(clusterGuid)).append("\n");
        sb.append("    startTime: ").append(toIndentedString(startTime)).append("\n");
        sb.append("    endTime: ").append(toIndentedString(endTime)).append("\n");
        // A null isCurrent prints as the word null through toIndentedString, the same text a null
        // field of any other type produces.
        sb.append("    isCurrent: ").append(toIndentedString(isCurrent)).append("\n");
        sb.append("    actionData: ").append(toIndentedString(actionData)).append("\n");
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
