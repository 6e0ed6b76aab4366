/*
 * Carries a cluster create-or-replace request with the cluster's name as its own field. Alongside
 * the name are its type, version, guid, references to a backup config, timeline and logical backup
 * config, and an icProxyPortDelta. Jackson fills it through the no-argument constructor and
 * setters and on write omits any null property. All fields start null except icProxyPortDelta,
 * which starts at 0, so that property normally appears in output. equals, hashCode and toString
 * cover all eight fields in the same order.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Cluster create-or-replace request
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UpdateClusterRequestV2Dto {

    /**
     * The name is a plain property of the body, so the cluster's identity travels with the other
     * properties.
     */
    private String name;

    private ClusterTypeDto type;

    private String version;

    private String guid;

    private Integer backupConfigId;

    private Integer timelineId;

    private Integer logicalBackupConfigId;

    /**
     * Starts at 0, so a JSON body without icProxyPortDelta keeps 0, because Jackson only calls
     * setters for properties it finds. An explicit null in the body does reach the setter and
     * replaces the 0, after which NON_NULL drops the property on write.
     */
    private Integer icProxyPortDelta = 0;

    /**
     * Two instances built by this constructor are equal, since every other field is null and both
     * deltas are 0.
     */
    public UpdateClusterRequestV2Dto() {
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    @JsonProperty("guid")
    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    @JsonProperty("backupConfigId")
    public Integer getBackupConfigId() {
        return backupConfigId;
    }

    public void setBackupConfigId(Integer backupConfigId) {
        this.backupConfigId = backupConfigId;
    }

    @JsonProperty("timelineId")
    public Integer getTimelineId() {
        return timelineId;
    }

    public void setTimelineId(Integer timelineId) {
        this.timelineId = timelineId;
    }

    @JsonProperty("logicalBackupConfigId")
    public Integer getLogicalBackupConfigId() {
        return logicalBackupConfigId;
    }

    public void setLogicalBackupConfigId(Integer logicalBackupConfigId) {
        this.logicalBackupConfigId = logicalBackupConfigId;
    }

    @JsonProperty("icProxyPortDelta")
    public Integer getIcProxyPortDelta() {
        return icProxyPortDelta;
    }

    /**
     * No range check: a negative delta or null is stored as given.
     */
    public void setIcProxyPortDelta(Integer icProxyPortDelta) {
        this.icProxyPortDelta = icProxyPortDelta;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UpdateClusterRequestV2Dto updateClusterRequestV2 = (UpdateClusterRequestV2Dto) o;
        return Objects.equals(this.name, updateClusterRequestV2.name) &&
                Objects.equals(this.type, updateClusterRequestV2.type) &&
                Objects.equals(this.version, updateClusterRequestV2.version) &&
                Objects.equals(this.guid, updateClusterRequestV2.guid) &&
                Objects.equals(this.backupConfigId, updateClusterRequestV2.backupConfigId) &&
                Objects.equals(this.timelineId, updateClusterRequestV2.timelineId) &&
                Objects.equals(this.logicalBackupConfigId, updateClusterRequestV2.logicalBackupConfigId) &&
                Objects.equals(this.icProxyPortDelta, updateClusterRequestV2.icProxyPortDelta);
    }

    @Override
    public int hashCode() {
        // A delta of 0 and a null delta both contribute 0 to this hash, yet equals still tells
        // them apart, which is allowed because equal hashes need not mean equal objects.
        return Objects.hash(name, type, version, guid, backupConfigId, timelineId, logicalBackupConfigId, icProxyPortDelta);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class UpdateClusterRequestV2Dto {\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    version: ").append(toIndentedString(version)).append("\n");
        sb.append("    guid: ").append(toIndentedString(guid)).append("\n");
        sb.append("    backupConfigId: ").append(toIndentedString(backupConfigId)).append("\n");
        sb.append("    timelineId: ").append(toIndentedString(timelineId)).append("\n");
        sb.append("    logicalBackupConfigId: ").append(toIndentedString(logicalBackupConfigId)).append("\n");
        sb.append("    icProxyPortDelta: ").append(toIndentedString(icProxyPortDelta)).append("\n");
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
