/*
 * Carries a cluster-creation request under the JSON keys name, type and version, together with
 * guid, backupConfigId, timelineId and icProxyPortDelta. Jackson creates it through the
 * no-argument constructor and setters, so each field keeps its initial value when its key is
 * absent. That value is null for every field except icProxyPortDelta, which starts at 0. Null
 * properties are left out of the output, and equals, hashCode and toString include all seven
 * fields.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Cluster creation request
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateClusterRequestV2Dto {

    private String name;

    private ClusterTypeDto type;

    private String version;

    private String guid;

    private Integer backupConfigId;

    private Integer timelineId;

    /**
     * Starts at 0 rather than null. A request whose JSON lacks this key therefore still holds 0,
     * and because NON_NULL skips only nulls, it writes that 0 back out. An explicit null in the
     * JSON passes through the setter and replaces the default with null.
     */
    private Integer icProxyPortDelta = 0;

    public CreateClusterRequestV2Dto() {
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

    @JsonProperty("icProxyPortDelta")
    public Integer getIcProxyPortDelta() {
        return icProxyPortDelta;
    }

    /**
     * Accepts any Integer, including null and negative numbers; no range is enforced.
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
        CreateClusterRequestV2Dto createClusterRequestV2 = (CreateClusterRequestV2Dto) o;
        // Because icProxyPortDelta defaults to 0, a fresh request and one read from JSON with that
        // key set to null differ here, 0 against null, even when every other field matches.
        return Objects.equals(this.name, createClusterRequestV2.name) &&
                Objects.equals(this.type, createClusterRequestV2.type) &&
                Objects.equals(this.version, createClusterRequestV2.version) &&
                Objects.equals(this.guid, createClusterRequestV2.guid) &&
                Objects.equals(this.backupConfigId, createClusterRequestV2.backupConfigId) &&
                Objects.equals(this.timelineId, createClusterRequestV2.timelineId) &&
                Objects.equals(this.icProxyPortDelta, createClusterRequestV2.icProxyPortDelta);
    }

    @Override
    public int hashCode() {
        // Hashes the seven fields in declaration order. The default 0 contributes
        // Integer.hashCode(0), which is 0, the same as a null would, so those two cases collide in
        // the hash even though equals tells them apart.
        return Objects.hash(name, type, version, guid, backupConfigId, timelineId, icProxyPortDelta);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class CreateClusterRequestV2Dto {\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    version: ").append(toIndentedString(version)).append("\n");
        sb.append("    guid: ").append(toIndentedString(guid)).append("\n");
        sb.append("    backupConfigId: ").append(toIndentedString(backupConfigId)).append("\n");
        sb.append("    timelineId: ").append(toIndentedString(timelineId)).append("\n");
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
