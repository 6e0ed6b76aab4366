/*
 * Carries a restore request with table options: an rpName, lists of restored databases and tables,
 * a target database, a table suffix, a process count and a verification flag. It is a mutable bean
 * that Jackson binds to JSON. Only restoredDatabases and isRunVerify have initial values, so the
 * other fields stay null and are left out of the JSON until set. equals, hashCode and toString all
 * use the same seven fields.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A fresh no-arg instance serialises only restoredDatabases, as an empty array, and isRunVerify as
 * false. The other five keys appear once they are set.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestoreTableRequestDto {

    private String rpName;
    private List<String> restoredDatabases = new ArrayList<>();
    /**
     * Unlike restoredDatabases, this list starts null. A request built without it omits tables
     * from the JSON, and getTables returns null rather than an empty list.
     */
    private List<String> tables;
    private String targetDatabase;
    private String tableSuffix;
    /**
     * Null by default, and no bound on it is enforced here.
     */
    private Integer tableProcesses;
    /**
     * The one defaulted flag: false unless the JSON or a caller sets it, and null only if
     * explicitly given null.
     */
    private Boolean isRunVerify = false;


    public RestoreTableRequestDto() {
    }

    /**
     * Takes seven arguments in field order and stores them as passed, lists by reference. The
     * restoredDatabases and isRunVerify defaults are replaced even when null is passed.
     */
    public RestoreTableRequestDto(String rpName, List<String> restoredDatabases, List<String> tables, String targetDatabase, String tableSuffix, Integer tableProcesses, Boolean isRunVerify) {
        this.rpName = rpName;
        this.restoredDatabases = restoredDatabases;
        this.tables = tables;
        this.targetDatabase = targetDatabase;
        this.tableSuffix = tableSuffix;
        this.tableProcesses = tableProcesses;
        this.isRunVerify = isRunVerify;
    }

    /**
     * Get rpName
     * @return rpName
     */

    @JsonProperty("rpName")
    public String getRpName() {
        return rpName;
    }

    public void setRpName(String rpName) {
        this.rpName = rpName;
    }

    /**
     * Get restoredDatabases
     * @return restoredDatabases
     */

    @JsonProperty("restoredDatabases")
    public List<String> getRestoredDatabases() {
        return restoredDatabases;
    }

    public void setRestoredDatabases(List<String> restoredDatabases) {
        this.restoredDatabases = restoredDatabases;
    }

    /**
     * Get tables
     * @return tables
     */

    @JsonProperty("tables")
    public List<String> getTables() {
        // Returns the live list or null, so callers must check for null before iterating.
        return tables;
    }

    public void setTables(List<String> tables) {
        this.tables = tables;
    }

    /**
     * Get targetDatabase
     * @return targetDatabase
     */

    @JsonProperty("targetDatabase")
    public String getTargetDatabase() {
        return targetDatabase;
    }

    public void setTargetDatabase(String targetDatabase) {
        this.targetDatabase = targetDatabase;
    }

    /**
     * Get tableSuffix
     * @return tableSuffix
     */

    @JsonProperty("tableSuffix")
    public String getTableSuffix() {
        // Returned exactly as stored, with no check that it is non-empty.
        return tableSuffix;
    }

    public void setTableSuffix(String tableSuffix) {
        this.tableSuffix = tableSuffix;
    }

    /**
     * Get tableProcesses
     * @return tableProcesses
     */

    @JsonProperty("tableProcesses")
    public Integer getTableProcesses() {
        return tableProcesses;
    }

    public void setTableProcesses(Integer tableProcesses) {
        this.tableProcesses = tableProcesses;
    }

    /**
     * Get isRunVerify
     * @return isRunVerify
     */

    @JsonProperty("isRunVerify")
    public Boolean getIsRunVerify() {
        return isRunVerify;
    }

    public void setIsRunVerify(Boolean isRunVerify) {
        this.isRunVerify = isRunVerify;
    }


    /**
     * Compares all seven fields. tables and restoredDatabases are compared element by element in
     * order, and a null list equals only another null list, not an empty one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RestoreTableRequestDto restoreTableRequest = (RestoreTableRequestDto) o;
        return Objects.equals(this.rpName, restoreTableRequest.rpName) &&
                Objects.equals(this.restoredDatabases, restoreTableRequest.restoredDatabases) &&
                Objects.equals(this.tables, restoreTableRequest.tables) &&
                Objects.equals(this.targetDatabase, restoreTableRequest.targetDatabase) &&
                Objects.equals(this.tableSuffix, restoreTableRequest.tableSuffix) &&
                Objects.equals(this.tableProcesses, restoreTableRequest.tableProcesses) &&
                Objects.equals(this.isRunVerify, restoreTableRequest.isRunVerify);
    }

    @Override
    public int hashCode() {
        // Because null and an empty list are unequal, they also hash differently here:
        // Objects.hash counts null as 0, while an empty list hashes to 1.
        return Objects.hash(rpName, restoredDatabases, tables, targetDatabase, tableSuffix, tableProcesses, isRunVerify);
    }

    /**
     * An unset tables field prints as "tables: null" and an empty one as "tables: []", matching
     * the distinction equals draws.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RestoreTableRequestDto {\n");

        sb.append("    rpName: ").append(toIndentedString(rpName)).append("\n");
        sb.append("    restoredDatabases: ").append(toIndentedString(restoredDatabases)).append("\n");
        sb.append("    tables: ").append(toIndentedString(tables)).append("\n");
        sb.append("    targetDatabase: ").append(toIndentedString(targetDatabase)).append("\n");
        sb.append("    tableSuffix: ").append(toIndentedString(tableSuffix)).append("\n");
        sb.append("    tableProcesses: ").append(toIndentedString(tableProcesses)).append("\n");
        sb.append("    isRunVerify: ").append(toIndentedString(isRunVerify)).append("\n");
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
        // Values without line breaks, such as tableProcesses or tableSuffix, are returned
        // unchanged.
        return o.toString().replace("\n", "\n    ");
    }

}
