/*
 * Pairs a RestoreTargetTypeDto with a text value that says what a restore aims at, as a mutable
 * Jackson bean that skips null fields on output. equals, hashCode and toString cover both fields.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Restore target
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestoreTargetDto {

    private RestoreTargetTypeDto type;

    /**
     * Always plain text, whatever the type; nothing in this class parses it or checks it against
     * type, so a TIME target still carries its time as a string.
     */
    private String value;

    /**
     * This is the only constructor, so type and value stay null until the setters or Jackson fill
     * them.
     */
    public RestoreTargetDto() {
    }

    @JsonProperty("type")
    public RestoreTargetTypeDto getType() {
        return type;
    }

    public void setType(RestoreTargetTypeDto type) {
        this.type = type;
    }

    @JsonProperty("value")
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RestoreTargetDto restoreTarget = (RestoreTargetDto) o;
        // Two targets are equal only when both type and value match, with null matching null.
        return Objects.equals(this.type, restoreTarget.type) &&
                Objects.equals(this.value, restoreTarget.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RestoreTargetDto {\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    value: ").append(toIndentedString(value)).append("\n");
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
