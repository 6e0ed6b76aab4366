/*
 * Reports the progress of a cluster action as a segment count plus a list of per-segment
 * SegmentProgressDto entries, sent as JSON through Jackson with null properties omitted. The count
 * and the list are set separately, and nothing here ties the list size to segmentCount.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * Progress of a cluster action
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClusterProgressDto {

    private Integer segmentCount;

    /**
     * Keeps the caller's list reference without copying it. Order matters for equals, since
     * List.equals compares the elements position by position.
     */
    private List<SegmentProgressDto> segmentProgress;

    public ClusterProgressDto() {
    }

    @JsonProperty("segmentCount")
    public Integer getSegmentCount() {
        return segmentCount;
    }

    public void setSegmentCount(Integer segmentCount) {
        this.segmentCount = segmentCount;
    }

    @JsonProperty("segmentProgress")
    public List<SegmentProgressDto> getSegmentProgress() {
        return segmentProgress;
    }

    public void setSegmentProgress(List<SegmentProgressDto> segmentProgress) {
        this.segmentProgress = segmentProgress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ClusterProgressDto clusterProgress = (ClusterProgressDto) o;
        return Objects.equals(this.segmentCount, clusterProgress.segmentCount) &&
                Objects.equals(this.segmentProgress, clusterProgress.segmentProgress);
    }

    @Override
    public int hashCode() {
        // With segmentCount 2 and a null list, the hash is 31 × (31 × 1 + 2) + 0 = 1023.
        return Objects.hash(segmentCount, segmentProgress);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ClusterProgressDto {\n");
        sb.append("    segmentCount: ").append(toIndentedString(segmentCount)).append("\n");
        // The list's own toString text, including each element's multi-line block, is reindented
        // so every line after the first gains four spaces.
        sb.append("    segmentProgress: ").append(toIndentedString(segmentProgress)).append("\n");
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
