/*
 * Reports a cluster's database service: a ServiceStatusDto status, a version string, the owning
 * clusterId and a startTime held as a Long. Jackson uses the no-argument constructor and setters,
 * while a four-argument constructor lets code build a complete instance in one call. Null fields
 * are dropped from the JSON, and all four fields take part in equals, hashCode and toString.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Database state of a cluster
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DatabaseDto {

    private ServiceStatusDto status;

    private String version;

    private Integer clusterId;

    /**
     * A boxed Long, so an unknown start time can be null and is then left out of the output; this
     * class fixes no unit for it.
     */
    private Long startTime;

    public DatabaseDto() {
    }

    /**
     * Parameters are positional, in the order status, version, clusterId, startTime. None is
     * checked, so nulls are stored as given.
     */
    public DatabaseDto(ServiceStatusDto status, String version, Integer clusterId, Long startTime) {
        this.status = status;
        this.version = version;
        this.clusterId = clusterId;
        this.startTime = startTime;
    }

    @JsonProperty("status")
    public ServiceStatusDto getStatus() {
        return status;
    }

    public void setStatus(ServiceStatusDto status) {
        this.status = status;
    }

    @JsonProperty("version")
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @JsonProperty("clusterId")
    public Integer getClusterId() {
        return clusterId;
    }

    public void setClusterId(Integer clusterId) {
        this.clusterId = clusterId;
    }

    @JsonProperty("startTime")
    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DatabaseDto database = (DatabaseDto) o;
        // startTime is compared by Long value through Objects.equals, so two separately boxed
        // Longs with the same value still match, while null and 0L do not.
        return Objects.equals(this.status, database.status) &&
                Objects.equals(this.version, database.version) &&
                Objects.equals(this.clusterId, database.clusterId) &&
                Objects.equals(this.startTime, database.startTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(status, version, clusterId, startTime);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class DatabaseDto {\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("    version: ").append(toIndentedString(version)).append("\n");
        sb.append("    clusterId: ").append(toIndentedString(clusterId)).append("\n");
        sb.append("    startTime: ").append(toIndentedString(startTime)).append("\n");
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
