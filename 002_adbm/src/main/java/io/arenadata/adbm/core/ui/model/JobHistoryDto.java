/*
 * Mutable JSON data holder for one recorded job run: cluster identity, job and scheduler names,
 * host, status, start and end times, and an error message. Jackson builds it through the
 * no-argument constructor and setters when reading, and writes it through the @JsonProperty
 * getters. The NON_NULL setting drops every field left null from the output. equals and hashCode
 * cover all ten fields, and toString renders them as an indented block.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Job run
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JobHistoryDto {

    private Integer clusterId;

    private String clusterGuid;

    private String jobName;

    private String clusterName;

    private String schedulerName;

    private String hostId;

    private String status;

    /**
     * Boxed Long, like endDate, so it can be null, and the key is then left out of the JSON.
     */
    private Long startDate;

    private Long endDate;

    private String errorMsg;

    /**
     * Jackson needs this constructor to create an empty instance before it fills fields through
     * the setters; every field starts as null.
     */
    public JobHistoryDto() {
    }

    /**
     * Arguments are positional and seven of them are Strings, so swapping two, such as clusterGuid
     * and clusterName, still compiles but stores the values in the wrong fields.
     */
    public JobHistoryDto(Integer clusterId, String clusterGuid, String jobName, String clusterName, String schedulerName, String hostId, String status, Long startDate, Long endDate, String errorMsg) {
        this.clusterId = clusterId;
        this.clusterGuid = clusterGuid;
        this.jobName = jobName;
        this.clusterName = clusterName;
        this.schedulerName = schedulerName;
        this.hostId = hostId;
        this.status = status;
        this.startDate = startDate;
        this.endDate = endDate;
        this.errorMsg = errorMsg;
    }

    @JsonProperty("clusterId")
    public Integer getClusterId() {
        return clusterId;
    }

    public void setClusterId(Integer clusterId) {
        this.clusterId = clusterId;
    }

    @JsonProperty("clusterGuid")
    public String getClusterGuid() {
        return clusterGuid;
    }

    public void setClusterGuid(String clusterGuid) {
        this.clusterGuid = clusterGuid;
    }

    @JsonProperty("jobName")
    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    @JsonProperty("clusterName")
    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    @JsonProperty("schedulerName")
    public String getSchedulerName() {
        return schedulerName;
    }

    public void setSchedulerName(String schedulerName) {
        this.schedulerName = schedulerName;
    }

    @JsonProperty("hostId")
    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("startDate")
    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    @JsonProperty("endDate")
    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    @JsonProperty("errorMsg")
    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public boolean equals(Object o) {
        // Returns true at once for the same reference. Otherwise the runtime classes must match
        // exactly, so a subclass instance never equals a plain JobHistoryDto.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        JobHistoryDto jobHistory = (JobHistoryDto) o;
        // Compares fields one by one with Objects.equals, where two nulls count as equal. A field
        // added to the class must also be added here and in hashCode, or the two stop agreeing.
        return Objects.equals(this.clusterId, jobHistory.clusterId) &&
                Objects.equals(this.clusterGuid, jobHistory.clusterGuid) &&
                Objects.equals(this.jobName, jobHistory.jobName) &&
                Objects.equals(this.clusterName, jobHistory.clusterName) &&
                Objects.equals(this.schedulerName, jobHistory.schedulerName) &&
                Objects.equals(this.hostId, jobHistory.hostId) &&
                Objects.equals(this.status, jobHistory.status) &&
                Objects.equals(this.startDate, jobHistory.startDate) &&
                Objects.equals(this.endDate, jobHistory.endDate) &&
                Objects.equals(this.errorMsg, jobHistory.errorMsg);
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, all of them Integer, String or Long, so
        // equal objects always give equal hashes. Changing a field after the object is placed in a
        // hash-based collection changes its hash.
        return Objects.hash(clusterId, clusterGuid, jobName, clusterName, schedulerName, hostId, status, startDate, endDate, errorMsg);
    }

    @Override
    public String toString() {
        // Builds a multi-line description. Each field goes through toIndentedString so that a
        // multi-line value stays aligned under its label.
        StringBuilder sb = new StringBuilder();
        sb.append("class JobHistoryDto {\n");
        sb.append("    clusterId: ").append(toIndentedString(clusterId)).append("\n");
        sb.append("    clusterGuid: ").append(toIndentedString(clusterGuid)).append("\n");
        sb.append("    jobName: ").append(toIndentedString(jobName)).append("\n");
        sb.append("    clusterName: ").append(toIndentedString(clusterName)).append("\n");
        sb.append("    schedulerName: ").append(toIndentedString(schedulerName)).append("\n");
        sb.append("    hostId: ").append(toIndentedString(hostId)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("    startDate: ").append(toIndentedString(startDate)).append("\n");
        sb.append("    endDate: ").append(toIndentedString(endDate)).append("\n");
        sb.append("    errorMsg: ").append(toIndentedString(errorMsg)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // A null field prints as the word null instead of throwing.
        if (o == null) {
            return "null";
        }
        // Example: a value whose toString is "a\nb" becomes "a\n    b", which lines the second
        // line up with the field lines of the enclosing block.
        return o.toString().replace("\n", "\n    ");
    }
}
