/*
 * Carries the list of databases a table restore may use, as a one-field Jackson bean whose equals,
 * hashCode and toString depend on that list alone.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * Databases a table restore can use
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestoreTableActionDto {

    /**
     * A null list is left out of the JSON entirely, while an empty list is written as [].
     */
    private List<String> databases;

    public RestoreTableActionDto() {
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list show through
     * here.
     */
    public RestoreTableActionDto(List<String> databases) {
        this.databases = databases;
    }

    @JsonProperty("databases")
    public List<String> getDatabases() {
        return databases;
    }

    public void setDatabases(List<String> databases) {
        this.databases = databases;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RestoreTableActionDto restoreTableAction = (RestoreTableActionDto) o;
        // List.equals compares elements in order, so the same databases listed in a different
        // order are not equal.
        return Objects.equals(this.databases, restoreTableAction.databases);
    }

    @Override
    public int hashCode() {
        return Objects.hash(databases);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RestoreTableActionDto {\n");
        sb.append("    databases: ").append(toIndentedString(databases)).append("\n");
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
