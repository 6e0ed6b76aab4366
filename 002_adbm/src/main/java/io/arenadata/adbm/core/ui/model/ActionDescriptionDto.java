/*
 * Mutable key/value pair that Jackson reads and writes as a JSON object with "key" and "value"
 * properties, leaving out whichever is null. Equality, hashing and the debug text all use both
 * fields together, so two instances built from the same two strings compare equal and land in the
 * same hash bucket.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Action type and its description
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActionDescriptionDto {

    private String key;

    private String value;

    /**
     * The no-argument constructor lets Jackson create the object and then fill it through the
     * setters; both fields stay null until they are set.
     */
    public ActionDescriptionDto() {
    }

    public ActionDescriptionDto(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @JsonProperty("key")
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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
        // Comparing classes exactly, rather than with instanceof, means a subclass instance never
        // equals a base instance, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ActionDescriptionDto actionDescription = (ActionDescriptionDto) o;
        return Objects.equals(this.key, actionDescription.key) &&
                Objects.equals(this.value, actionDescription.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ActionDescriptionDto {\n");
        sb.append("    key: ").append(toIndentedString(key)).append("\n");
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
