/*
 * Describes one table in a table restore. It holds the sourceDatabase, sourceSchema and
 * sourceTableName alongside a second database, schema and tableName, plus an id and a
 * RestoreTableStatusDto. Only the no-arg constructor exists, so both Jackson and Java callers fill
 * it through setters, and null fields are left out when it is written. equals, hashCode and
 * toString all cover the same eight fields in the same order.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Restored table
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestoreTableDto {

    /**
     * A boxed Integer, so it stays null until set, and while null it is omitted from the JSON.
     */
    private Integer id;

    private String sourceDatabase;

    private String sourceSchema;

    private String sourceTableName;

    private String database;

    private String schema;

    private String tableName;

    /**
     * Written as the enum's lower-case text, for example running.
     */
    private RestoreTableStatusDto status;

    /**
     * There is no other constructor, so this is the only way to create an instance, and every
     * field starts as null.
     */
    public RestoreTableDto() {
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("sourceDatabase")
    public String getSourceDatabase() {
        return sourceDatabase;
    }

    public void setSourceDatabase(String sourceDatabase) {
        this.sourceDatabase = sourceDatabase;
    }

    @JsonProperty("sourceSchema")
    public String getSourceSchema() {
        return sourceSchema;
    }

    public void setSourceSchema(String sourceSchema) {
        this.sourceSchema = sourceSchema;
    }

    @JsonProperty("sourceTableName")
    public String getSourceTableName() {
        return sourceTableName;
    }

    public void setSourceTableName(String sourceTableName) {
        this.sourceTableName = sourceTableName;
    }

    @JsonProperty("database")
    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    @JsonProperty("schema")
    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    @JsonProperty("tableName")
    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @JsonProperty("status")
    public RestoreTableStatusDto getStatus() {
        return status;
    }

    public void setStatus(RestoreTableStatusDto status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so a subclass with the same field values is never equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RestoreTableDto restoreTable = (RestoreTableDto) o;
        // Each field goes through Objects.equals, so null matches null; two objects that differ
        // only in sourceTableName are unequal.
        return Objects.equals(this.id, restoreTable.id) &&
                Objects.equals(this.sourceDatabase, restoreTable.sourceDatabase) &&
                Objects.equals(this.sourceSchema, restoreTable.sourceSchema) &&
                Objects.equals(this.sourceTableName, restoreTable.sourceTableName) &&
                Objects.equals(this.database, restoreTable.database) &&
                Objects.equals(this.schema, restoreTable.schema) &&
                Objects.equals(this.tableName, restoreTable.tableName) &&
                Objects.equals(this.status, restoreTable.status);
    }

    @Override
    public int hashCode() {
        // Built from the same eight fields as equals, so equal objects always share a hash code.
        return Objects.hash(id, sourceDatabase, sourceSchema, sourceTableName, database, schema, tableName, status);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RestoreTableDto {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    sourceDatabase: ").append(toIndentedString(sourceDatabase)).append("\n");
        sb.append("    sourceSchema: ").append(toIndentedString(sourceSchema)).append("\n");
        sb.append("    sourceTableName: ").append(toIndentedString(sourceTableName)).append("\n");
        sb.append("    database: ").append(toIndentedString(database)).append("\n");
        sb.append("    schema: ").append(toIndentedString(schema)).append("\n");
        sb.append("    tableName: ").append(toIndentedString(tableName)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Indents the lines after the first by four spaces; for a null field it returns the text
        // null instead of failing on toString.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
