/*
 * Holds only a cluster group's id and name for JSON transfer. A two-argument constructor builds it
 * in code, and the no-argument constructor plus setters serve Jackson. Null fields are left out of
 * the output, and equality and hashing use both fields.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Cluster group id and name
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClusterGroupShortInfoDto {

    private Integer id;

    private String name;

    public ClusterGroupShortInfoDto() {
    }

    /**
     * Arguments are id then name, in that order. Neither is checked, so a null for either is
     * accepted and later omitted from the JSON.
     */
    public ClusterGroupShortInfoDto(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ClusterGroupShortInfoDto clusterGroupShortInfo = (ClusterGroupShortInfoDto) o;
        return Objects.equals(this.id, clusterGroupShortInfo.id) &&
                Objects.equals(this.name, clusterGroupShortInfo.name);
    }

    @Override
    public int hashCode() {
        // Objects.hash follows Arrays.hashCode: it starts at 1 and treats null as 0. With id 1 and
        // a null name the result is 31 × (31 × 1 + 1) + 0 = 992.
        return Objects.hash(id, name);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ClusterGroupShortInfoDto {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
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
