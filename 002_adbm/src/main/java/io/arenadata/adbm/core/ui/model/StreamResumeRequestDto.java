/*
 * Wraps a single resume-handler choice as the JSON body for resuming or restarting a stream.
 * Jackson fills it through the no-argument constructor and setResumeHandler, and reads and writes
 * the handler as its text, such as "streaming_pause", through StreamingResumeHandlerDto. When the
 * handler is null the property is left out on write. Two requests are equal exactly when their
 * handlers are the same constant or both null.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Stream resume or restart request
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StreamResumeRequestDto {

    /**
     * Null until set. An incoming body without resumeHandler leaves it null, and an unknown
     * handler text is rejected by StreamingResumeHandlerDto.fromValue.
     */
    private StreamingResumeHandlerDto resumeHandler;

    public StreamResumeRequestDto() {
    }

    @JsonProperty("resumeHandler")
    public StreamingResumeHandlerDto getResumeHandler() {
        return resumeHandler;
    }

    public void setResumeHandler(StreamingResumeHandlerDto resumeHandler) {
        this.resumeHandler = resumeHandler;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StreamResumeRequestDto streamResumeRequest = (StreamResumeRequestDto) o;
        return Objects.equals(this.resumeHandler, streamResumeRequest.resumeHandler);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resumeHandler);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class StreamResumeRequestDto {\n");
        sb.append("    resumeHandler: ").append(toIndentedString(resumeHandler)).append("\n");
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
