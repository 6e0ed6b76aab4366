/*
 * Records one entry of a stream's status history: an id, the StreamStatusDto entered and a
 * startTime, all boxed so any of them can be absent. Jackson builds it through the no-argument
 * constructor and setters and omits null properties on write, so an entry with no startTime
 * serialises with only id and streamStatus. equals and hashCode use all three fields, so two
 * entries with the same status and time but different ids are distinct.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Stream status change
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StreamStatusHistoryDto {

    private Integer id;

    /**
     * Serialised as the status text through StreamStatusDto's getValue, for example "streaming"
     * rather than STREAMING.
     */
    private StreamStatusDto streamStatus;

    private Long startTime;

    public StreamStatusHistoryDto() {
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("streamStatus")
    public StreamStatusDto getStreamStatus() {
        return streamStatus;
    }

    public void setStreamStatus(StreamStatusDto streamStatus) {
        this.streamStatus = streamStatus;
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
        StreamStatusHistoryDto streamStatusHistory = (StreamStatusHistoryDto) o;
        return Objects.equals(this.id, streamStatusHistory.id) &&
                Objects.equals(this.streamStatus, streamStatusHistory.streamStatus) &&
                Objects.equals(this.startTime, streamStatusHistory.startTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, streamStatus, startTime);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class StreamStatusHistoryDto {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        // Prints the enum through its toString, which gives the same text as the JSON, such as
        // "down", not the constant name.
        sb.append("    streamStatus: ").append(toIndentedString(streamStatus)).append("\n");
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
