/*
 * Holds one action's data for the UI: an id, name, status, user, start options as a string, and a
 * decimal progress value. Unlike the API models, it defines value equality over all six fields and
 * a multi-line toString. Null fields are omitted from the JSON.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Action data
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActionDataDto {

    private String id;

    private String name;

    private String status;

    private String username;

    private String startOptions;

    /**
     * BigDecimal with no scale or range enforced here, so the allowed bounds of progress are not
     * fixed by this class.
     */
    private BigDecimal progress;

    /**
     * Explicit no-argument constructor, which Jackson can use before filling fields through the
     * setters.
     */
    public ActionDataDto() {
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("username")
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @JsonProperty("startOptions")
    public String getStartOptions() {
        return startOptions;
    }

    public void setStartOptions(String startOptions) {
        this.startOptions = startOptions;
    }

    @JsonProperty("progress")
    public BigDecimal getProgress() {
        return progress;
    }

    public void setProgress(BigDecimal progress) {
        this.progress = progress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes, not instanceof, so an instance of a subclass is never equal to
        // an ActionDataDto.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ActionDataDto actionData = (ActionDataDto) o;
        // BigDecimal.equals also compares scale. A progress of 0.5 and one of 0.50 therefore make
        // two objects unequal, even though the numbers match.
        return Objects.equals(this.id, actionData.id) &&
                Objects.equals(this.name, actionData.name) &&
                Objects.equals(this.status, actionData.status) &&
                Objects.equals(this.username, actionData.username) &&
                Objects.equals(this.startOptions, actionData.startOptions) &&
                Objects.equals(this.progress, actionData.progress);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, which keeps the two consistent when
        // objects are used as map keys or set members.
        return Objects.hash(id, name, status, username, startOptions, progress);
    }

    @Override
    public String toString() {
        // Writes one field per line. Note that the username and startOptions strings appear in
        // full in any log that prints this object.
        StringBuilder sb = new StringBuilder();
        sb.append("class ActionDataDto {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("    username: ").append(toIndentedString(username)).append("\n");
        sb.append("    startOptions: ").append(toIndentedString(startOptions)).append("\n");
        sb.append("    progress: ").append(toIndentedString(progress)).append("\n");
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
        // Indents each following line of a multi-line value by four spaces. For example, "a\nb"
        // becomes "a\n    b", which keeps it lined up under its field label.
        return o.toString().replace("\n", "\n    ");
    }
}
