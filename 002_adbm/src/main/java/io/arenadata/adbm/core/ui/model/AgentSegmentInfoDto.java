/*
 * Mutable description of one segment's agent: its role, host and address, segment id, a
 * ServiceStatusDto, three version strings and the owning cluster id, exchanged as JSON by Jackson
 * with null fields left out. The nested RoleEnum fixes the set of allowed roles and supplies their
 * lowercase JSON text. Values arrive only through setters after the no-argument constructor, and
 * equals, hashCode and toString compare, hash and print all nine fields in the same order.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

/**
 * Agent of a segment
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AgentSegmentInfoDto {

    /**
     * Segment role
     */
    public enum RoleEnum {

        /**
         * Each constant carries the lowercase word used for it in JSON and in toString, so the
         * constant MASTER is written as "master".
         */
        MASTER("master"),

        STANDBY("standby"),

        PRIMARY("primary"),

        MIRROR("mirror");

        /**
         * This is set once from the constant's literal, so it is never null, and String.valueOf in
         * toString only ever returns that literal.
         */
        private final String value;

        RoleEnum(String value) {
            this.value = value;
        }

        @JsonValue
        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Stays null until it is set; a null role is omitted from the JSON and prints as null in
     * toString.
     */
    private RoleEnum role;

    private String host;

    private Integer segId;

    private String address;

    /**
     * Compared, hashed and printed through ServiceStatusDto's own equals, hashCode and toString.
     */
    private ServiceStatusDto status;

    /**
     * version, clusterVersion and pgbackrestVersion are independent fields, and a mismatch in any
     * one of them makes two instances unequal.
     */
    private String version;

    private String clusterVersion;

    private String pgbackrestVersion;

    private Integer clusterId;

    public AgentSegmentInfoDto() {
    }

    @JsonProperty("role")
    public RoleEnum getRole() {
        return role;
    }

    public void setRole(RoleEnum role) {
        this.role = role;
    }

    @JsonProperty("host")
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @JsonProperty("segId")
    public Integer getSegId() {
        return segId;
    }

    public void setSegId(Integer segId) {
        this.segId = segId;
    }

    @JsonProperty("address")
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    @JsonProperty("clusterVersion")
    public String getClusterVersion() {
        return clusterVersion;
    }

    public void setClusterVersion(String clusterVersion) {
        this.clusterVersion = clusterVersion;
    }

    @JsonProperty("pgbackrestVersion")
    public String getPgbackrestVersion() {
        return pgbackrestVersion;
    }

    public void setPgbackrestVersion(String pgbackrestVersion) {
        this.pgbackrestVersion = pgbackrestVersion;
    }

    @JsonProperty("clusterId")
    public Integer getClusterId() {
        return clusterId;
    }

    public void setClusterId(Integer clusterId) {
        this.clusterId = clusterId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AgentSegmentInfoDto agentSegmentInfo = (AgentSegmentInfoDto) o;
        // The role is compared by enum identity through Objects.equals. Every one of the nine
        // fields must match, so two reports with the same host and segId but a different status
        // are unequal.
        return Objects.equals(this.role, agentSegmentInfo.role) &&
                Objects.equals(this.host, agentSegmentInfo.host) &&
                Objects.equals(this.segId, agentSegmentInfo.segId) &&
                Objects.equals(this.address, agentSegmentInfo.address) &&
                Objects.equals(this.status, agentSegmentInfo.status) &&
                Objects.equals(this.version, agentSegmentInfo.version) &&
                Objects.equals(this.clusterVersion, agentSegmentInfo.clusterVersion) &&
                Objects.equals(this.pgbackrestVersion, agentSegmentInfo.pgbackrestVersion) &&
                Objects.equals(this.clusterId, agentSegmentInfo.clusterId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(role, host, segId, address, status, version, clusterVersion, pgbackrestVersion, clusterId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class AgentSegmentInfoDto {\n");
        // Prints the role's lowercase value rather than its constant name, because RoleEnum
        // overrides toString.
        sb.append("    role: ").append(toIndentedString(role)).append("\n");
        sb.append("    host: ").append(toIndentedString(host)).append("\n");
        sb.append("    segId: ").append(toIndentedString(segId)).append("\n");
        sb.append("    address: ").append(toIndentedString(address)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("    version: ").append(toIndentedString(version)).append("\n");
        sb.append("    clusterVersion: ").append(toIndentedString(clusterVersion)).append("\n");
        sb.append("    pgbackrestVersion: ").append(toIndentedString(pgbackrestVersion)).append("\n");
        sb.append("    clusterId: ").append(toIndentedString(clusterId)).append("\n");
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
