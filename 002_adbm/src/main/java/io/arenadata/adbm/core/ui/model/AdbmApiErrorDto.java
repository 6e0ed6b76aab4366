/*
 * Mutable error body holding a message, a details text and a code, all strings, written and read
 * as JSON by Jackson with null parts omitted. It can be built empty and filled through setters, or
 * built in one step through the three-argument constructor. equals, hashCode and toString all use
 * the same three fields.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Error
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AdbmApiErrorDto {

    private String message;

    private String details;

    /**
     * Held as a String, unlike the Integer code in ApiErrorResponseDto, so the two codes are
     * separate values and cannot be used in place of each other.
     */
    private String code;

    public AdbmApiErrorDto() {
    }

    public AdbmApiErrorDto(String message, String details, String code) {
        this.message = message;
        this.details = details;
        this.code = code;
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @JsonProperty("details")
    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    @JsonProperty("code")
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Each field is compared with Objects.equals, so two errors whose details are both null
        // still count as equal when their message and code match.
        AdbmApiErrorDto adbmApiError = (AdbmApiErrorDto) o;
        return Objects.equals(this.message, adbmApiError.message) &&
                Objects.equals(this.details, adbmApiError.details) &&
                Objects.equals(this.code, adbmApiError.code);
    }

    @Override
    public int hashCode() {
        return Objects.hash(message, details, code);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class AdbmApiErrorDto {\n");
        sb.append("    message: ").append(toIndentedString(message)).append("\n");
        sb.append("    details: ").append(toIndentedString(details)).append("\n");
        sb.append("    code: ").append(toIndentedString(code)).append("\n");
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
