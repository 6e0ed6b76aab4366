/*
 * Reports one issue found on a cluster as four free-text strings: component, issueType, details
 * and text. Jackson creates it empty and fills it through the setters. On output any null string
 * is left out, so a client must treat each key as optional. No field is checked or limited, and
 * equals, hashCode and toString cover all four strings together.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Cluster issue
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClusterIssueDto {

    private String component;

    private String issueType;

    private String details;

    private String text;

    public ClusterIssueDto() {
    }

    @JsonProperty("component")
    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    @JsonProperty("issueType")
    public String getIssueType() {
        return issueType;
    }

    public void setIssueType(String issueType) {
        this.issueType = issueType;
    }

    @JsonProperty("details")
    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    @JsonProperty("text")
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ClusterIssueDto clusterIssue = (ClusterIssueDto) o;
        // Uses case-sensitive String equality on all four fields, so issues that differ only in
        // details or text count as distinct, and a HashSet of these collapses only exact
        // duplicates.
        return Objects.equals(this.component, clusterIssue.component) &&
                Objects.equals(this.issueType, clusterIssue.issueType) &&
                Objects.equals(this.details, clusterIssue.details) &&
                Objects.equals(this.text, clusterIssue.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(component, issueType, details, text);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ClusterIssueDto {\n");
        sb.append("    component: ").append(toIndentedString(component)).append("\n");
        sb.append("    issueType: ").append(toIndentedString(issueType)).append("\n");
        sb.append("    details: ").append(toIndentedString(details)).append("\n");
        sb.append("    text: ").append(toIndentedString(text)).append("\n");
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
        // A details or text value that contains line breaks is reindented here with four spaces
        // after each break, so a two-line details value prints its second line inside the field
        // block rather than at column zero.
        return o.toString().replace("\n", "\n    ");
    }
}
