/*
 * Mutable JSON data holder for one scheduled job as shown for monitoring: its cluster, name,
 * description, previous and next fire times, and status. Jackson builds it through the empty
 * constructor and setters and writes it through the annotated getters, skipping null fields.
 * equals, hashCode and toString all walk the same eight fields.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Scheduled job
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JobMonitoringDto {

    private Integer clusterId;

    private String jobName;

    private String clusterGuid;

    private String clusterName;

    private String description;

    /**
     * Nullable Long. When it is null, the prevFireTime key is omitted rather than written as null.
     */
    private Long prevFireTime;

    /**
     * Same rule as prevFireTime: a null value leaves the key out of the JSON.
     */
    private Long nextFireTime;

    private String status;

    /**
     * Leaves all fields null; Jackson relies on it when reading JSON.
     */
    public JobMonitoringDto() {
    }

    /**
     * Parameter order differs from JobHistoryDto: here jobName comes before clusterGuid, so a call
     * copied between the two classes compiles but swaps the values.
     */
    public JobMonitoringDto(Integer clusterId, String jobName, String clusterGuid, String clusterName, String description, Long prevFireTime, Long nextFireTime, String status) {
        this.clusterId = clusterId;
        this.jobName = jobName;
        this.clusterGuid = clusterGuid;
        this.clusterName = clusterName;
        this.description = description;
        this.prevFireTime = prevFireTime;
        this.nextFireTime = nextFireTime;
        this.status = status;
    }

    @JsonProperty("clusterId")
    public Integer getClusterId() {
        return clusterId;
    }

    public void setClusterId(Integer clusterId) {
        this.clusterId = clusterId;
    }

    @JsonProperty("jobName")
    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    @JsonProperty("clusterGuid")
    public String getClusterGuid() {
        return clusterGuid;
    }

    public void setClusterGuid(String clusterGuid) {
        this.clusterGuid = clusterGuid;
    }

    @JsonProperty("clusterName")
    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("prevFireTime")
    public Long getPrevFireTime() {
        return prevFireTime;
    }

    public void setPrevFireTime(Long prevFireTime) {
        this.prevFireTime = prevFireTime;
    }

    @JsonProperty("nextFireTime")
    public Long getNextFireTime() {
        return nextFireTime;
    }

    public void setNextFireTime(Long nextFireTime) {
        this.nextFireTime = nextFireTime;
    }

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires exactly the same class, which keeps equality symmetric even if a subclass is
        // introduced.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        JobMonitoringDto jobMonitoring = (JobMonitoringDto) o;
        // Compares all eight fields without failing on nulls. Keep this list, hashCode and
        // toString in step whenever fields change.
        return Objects.equals(this.clusterId, jobMonitoring.clusterId) &&
                Objects.equals(this.jobName, jobMonitoring.jobName) &&
                Objects.equals(this.clusterGuid, jobMonitoring.clusterGuid) &&
                Objects.equals(this.clusterName, jobMonitoring.clusterName) &&
                Objects.equals(this.description, jobMonitoring.description) &&
                Objects.equals(this.prevFireTime, jobMonitoring.prevFireTime) &&
                Objects.equals(this.nextFireTime, jobMonitoring.nextFireTime) &&
                Objects.equals(this.status, jobMonitoring.status);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields as equals, so equal instances hash alike.
        return Objects.hash(clusterId, jobName, clusterGuid, clusterName, description, prevFireTime, nextFireTime, status);
    }

    @Override
    public String toString() {
        // Output starts with a class header, lists each field on its own line indented four
        // spaces, and ends with a closing brace.
        StringBuilder sb = new StringBuilder();
        sb.append("class JobMonitoringDto {\n");
        sb.append("    clusterId: ").append(toIndentedString(clusterId)).append("\n");
        sb.append("    jobName: ").append(toIndentedString(jobName)).append("\n");
        sb.append("    clusterGuid: ").append(toIndentedString(clusterGuid)).append("\n");
        sb.append("    clusterName: ").append(toIndentedString(clusterName)).append("\n");
        sb.append("    description: ").append(toIndentedString(description)).append("\n");
        sb.append("    prevFireTime: ").append(toIndentedString(prevFireTime)).append("\n");
        sb.append("    nextFireTime: ").append(toIndentedString(nextFireTime)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Prints a null field literally as null.
        if (o == null) {
            return "null";
        }
        // Indents the lines after the first: "x\ny" becomes "x\n    y", so a nested block lines up
        // inside this one.
        return o.toString().replace("\n", "\n    ");
    }
}
