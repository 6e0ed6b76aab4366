/*
 * Mutable wrapper for an error reply holding an Integer code, an error payload of any type and a
 * host name, serialized by Jackson with null parts omitted. Because the payload is typed as
 * Object, whatever it holds decides how it is written, compared and printed.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Error response; error is an AdbmApiError, an ApiValidationError or a message
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ApiErrorResponseDto {

    private Integer code;

    /**
     * Jackson serializes this by the runtime type of the value, so an AdbmApiErrorDto becomes a
     * nested object and a String becomes a plain JSON string. When JSON is read back into this
     * Object-typed field, Jackson builds generic maps, lists or scalars rather than the specific
     * DTO classes.
     */
    private Object error;

    private String host;

    public ApiErrorResponseDto() {
    }

    public ApiErrorResponseDto(Integer code, Object error, String host) {
        this.code = code;
        this.error = error;
        this.host = host;
    }

    @JsonProperty("code")
    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    @JsonProperty("error")
    public Object getError() {
        return error;
    }

    public void setError(Object error) {
        this.error = error;
    }

    @JsonProperty("host")
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ApiErrorResponseDto apiErrorResponse = (ApiErrorResponseDto) o;
        // Payload equality depends on the payload's own equals: DTO payloads compare field by
        // field, while a generic map produced by deserialization compares its entries.
        return Objects.equals(this.code, apiErrorResponse.code) &&
                Objects.equals(this.error, apiErrorResponse.error) &&
                Objects.equals(this.host, apiErrorResponse.host);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, error, host);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ApiErrorResponseDto {\n");
        sb.append("    code: ").append(toIndentedString(code)).append("\n");
        sb.append("    error: ").append(toIndentedString(error)).append("\n");
        sb.append("    host: ").append(toIndentedString(host)).append("\n");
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
