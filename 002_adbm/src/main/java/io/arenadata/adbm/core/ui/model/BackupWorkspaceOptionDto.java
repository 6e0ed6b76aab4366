/*
 * Holds the workspace settings of a backup configuration: a temporary directory, a base port
 * number and a process count, each with a default from its initializer. Jackson writes the fields
 * through the annotated getters and reads them through the no-argument constructor and the
 * setters, so a property left out of the input keeps its default. equals, hashCode and toString
 * all cover the same three fields.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * DTO для настройки параметров workspace (использования временных данных)
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackupWorkspaceOptionDto {


    /**
     * Defaults are the directory "/tmp/adbm/table_restore", port base 12000 and process count 1;
     * this class checks none of them, so any string or Integer, including null, is stored.
     */
    private String tmpDir = "/tmp/adbm/table_restore";

    private Integer tmpPortBase = 12000;

    private Integer tmpProcessMax = 1;

    public BackupWorkspaceOptionDto() {
    }

    /**
     * Assigns all three arguments unchanged, so passing null drops that default and, under the
     * NON_NULL rule, removes the property from the JSON.
     */
    public BackupWorkspaceOptionDto(String tmpDir, Integer tmpPortBase, Integer tmpProcessMax) {
        this.tmpDir = tmpDir;
        this.tmpPortBase = tmpPortBase;
        this.tmpProcessMax = tmpProcessMax;
    }

    @JsonProperty("tmpDir")
    public String getTmpDir() {
        return tmpDir;
    }

    public void setTmpDir(String tmpDir) {
        this.tmpDir = tmpDir;
    }

    @JsonProperty("tmpPortBase")
    public Integer getTmpPortBase() {
        return tmpPortBase;
    }

    public void setTmpPortBase(Integer tmpPortBase) {
        this.tmpPortBase = tmpPortBase;
    }

    @JsonProperty("tmpProcessMax")
    public Integer getTmpProcessMax() {
        return tmpProcessMax;
    }

    public void setTmpProcessMax(Integer tmpProcessMax) {
        this.tmpProcessMax = tmpProcessMax;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() comparison makes a subclass instance never equal to a plain instance.
        if (o == null || getClass() != o.getClass()) return false;
        BackupWorkspaceOptionDto backupWorkspaceOption = (BackupWorkspaceOptionDto) o;
        return Objects.equals(tmpDir, backupWorkspaceOption.tmpDir) &&
                Objects.equals(tmpPortBase, backupWorkspaceOption.tmpPortBase) &&
                Objects.equals(tmpProcessMax, backupWorkspaceOption.tmpProcessMax);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields equals compares, so changing tmpPortBase after the
        // object is stored in a hash-based collection leaves it under a stale hash.
        return Objects.hash(tmpDir, tmpPortBase, tmpProcessMax);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BackupWorkspaceOptionDto {\n");

        sb.append("    tmpDir: ").append(toIndentedString(tmpDir)).append("\n");
        sb.append("    tmpPortBase: ").append(toIndentedString(tmpPortBase)).append("\n");
        sb.append("    tmpProcessMax: ").append(toIndentedString(tmpProcessMax)).append("\n");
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
