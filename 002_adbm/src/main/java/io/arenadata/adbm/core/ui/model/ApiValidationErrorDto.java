/*
 * Mutable record of one request-validation failure: the field name, the value supplied, the rule,
 * and a message, details text and code, all as strings, read and written as JSON via Jackson with
 * nulls omitted. It shares message, details and code with AdbmApiErrorDto and adds the three
 * field-level parts, and either type can sit in the Object-typed error slot of
 * ApiErrorResponseDto. It is built either empty and filled through setters, or through the
 * six-argument constructor in field order.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Request validation error
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ApiValidationErrorDto {

    private String field;

    /**
     * Kept as a String whatever the type of the rejected input, so a number or boolean supplied by
     * the client has to be turned into text before it is stored here.
     */
    private String providedValue;

    private String rule;

    private String message;

    private String details;

    private String code;

    public ApiValidationErrorDto() {
    }

    /**
     * Arguments go in declaration order: field, providedValue, rule, message, details, code. Since
     * all six are Strings, the compiler cannot catch two swapped arguments.
     */
    public ApiValidationErrorDto(String field, String providedValue, String rule, String message, String details, String code) {
        this.field = field;
        this.providedValue = providedValue;
        this.rule = rule;
        this.message = message;
        this.details = details;
        this.code = code;
    }

    @JsonProperty("field")
    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    @JsonProperty("providedValue")
    public String getProvidedValue() {
        return providedValue;
    }

    public void setProvidedValue(String providedValue) {
        this.providedValue = providedValue;
    }

    @JsonProperty("rule")
    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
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
        ApiValidationErrorDto apiValidationError = (ApiValidationErrorDto) o;
        // All six strings must match, so the same field failing the same rule with a different
        // providedValue counts as a different error, and both would stay in a hash set.
        return Objects.equals(this.field, apiValidationError.field) &&
                Objects.equals(this.providedValue, apiValidationError.providedValue) &&
                Objects.equals(this.rule, apiValidationError.rule) &&
                Objects.equals(this.message, apiValidationError.message) &&
                Objects.equals(this.details, apiValidationError.details) &&
                Objects.equals(this.code, apiValidationError.code);
    }

    @Override
    public int hashCode() {
        return Objects.hash(field, providedValue, rule, message, details, code);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ApiValidationErrorDto {\n");
        sb.append("    field: ").append(toIndentedString(field)).append("\n");
        // A supplied value containing newlines gets four spaces after each one, so a value "a\nb"
        // prints as "a" followed by a line reading "    b" under the providedValue label.
        sb.append("    providedValue: ").append(toIndentedString(providedValue)).append("\n");
        sb.append("    rule: ").append(toIndentedString(rule)).append("\n");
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
