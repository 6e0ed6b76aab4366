/*
 * Reports how far one segment has progressed: its segmentId, a typed role, and complete and total
 * counters. The role goes through SegmentRoleDto, so it appears as "p" or "m" in JSON. The other
 * fields map directly through the getters and setters.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Progress of one segment
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SegmentProgressDto {

    private Integer segmentId;

    /**
     * Typed as SegmentRoleDto, so an unknown role string fails in fromValue during deserialisation
     * instead of being stored.
     */
    private SegmentRoleDto role;

    /**
     * complete and total are both nullable Longs and no ratio is computed here. A caller dividing
     * complete by total must handle null and a zero total; for example, 30 of 120 gives 25%.
     */
    private Long complete;

    private Long total;

    public SegmentProgressDto() {
    }

    @JsonProperty("segmentId")
    public Integer getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(Integer segmentId) {
        this.segmentId = segmentId;
    }

    @JsonProperty("role")
    public SegmentRoleDto getRole() {
        return role;
    }

    public void setRole(SegmentRoleDto role) {
        this.role = role;
    }

    @JsonProperty("complete")
    public Long getComplete() {
        return complete;
    }

    public void setComplete(Long complete) {
        this.complete = complete;
    }

    @JsonProperty("total")
    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SegmentProgressDto segmentProgress = (SegmentProgressDto) o;
        // The role is compared by enum identity through Objects.equals, and a null field matches
        // only null.
        return Objects.equals(this.segmentId, segmentProgress.segmentId) &&
                Objects.equals(this.role, segmentProgress.role) &&
                Objects.equals(this.complete, segmentProgress.complete) &&
                Objects.equals(this.total, segmentProgress.total);
    }

    @Override
    public int hashCode() {
        return Objects.hash(segmentId, role, complete, total);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class SegmentProgressDto {\n");
        sb.append("    segmentId: ").append(toIndentedString(segmentId)).append("\n");
        sb.append("    role: ").append(toIndentedString(role)).append("\n");
        sb.append("    complete: ").append(toIndentedString(complete)).append("\n");
        sb.append("    total: ").append(toIndentedString(total)).append("\n");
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
        // The nested role prints through its own toString, which yields "p" or "m" rather than the
        // constant name.
        return o.toString().replace("\n", "\n    ");
    }
}
