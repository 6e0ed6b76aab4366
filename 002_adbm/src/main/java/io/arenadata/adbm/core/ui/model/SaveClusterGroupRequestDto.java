/*
 * Carries a cluster group name and cluster id as JSON through the annotated getters and the plain
 * setters. NON_NULL leaves unset fields out of the output, and equals, hashCode and toString all
 * cover the same two fields.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Cluster group create or update request
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SaveClusterGroupRequestDto {

    private String name;

    /**
     * Boxed Integer, so an absent id stays null and is omitted on write instead of being sent as
     * 0.
     */
    private Integer clusterId;

    public SaveClusterGroupRequestDto() {
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
        // Comparing with getClass rather than instanceof means a subclass instance never equals
        // this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SaveClusterGroupRequestDto saveClusterGroupRequest = (SaveClusterGroupRequestDto) o;
        return Objects.equals(this.name, saveClusterGroupRequest.name) &&
                Objects.equals(this.clusterId, saveClusterGroupRequest.clusterId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, clusterId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class SaveClusterGroupRequestDto {\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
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
        // A null prints as the text "null" instead of throwing, and "a\nb" becomes "a\n    b",
        // which lines the second line up under its field label.
        return o.toString().replace("\n", "\n    ");
    }
}
