/*
 * Mutable JSON data holder for the full view of one restore: its identity, type, status and times,
 * the target and the backup it came from, the databases and tables involved, option flags, process
 * limits, and nested progress and action data. Jackson fills it through the empty constructor and
 * setters and writes it through the @JsonProperty getters, dropping every null field from the
 * output. There is no all-arguments constructor, so callers build it one setter at a time. equals,
 * hashCode and toString all cover the same twenty-six fields in declaration order.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * Restore details
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestoreDetailsDto {

    /**
     * Boxed Integer rather than int, so an id that was never set stays null and is left out of the
     * JSON instead of being written as 0.
     */
    private Integer id;

    private String name;

    private RestoreTypeDto type;

    private RestoreStatusDto status;

    /**
     * A Long, like updateTime and backupUpdateTime. All three are nullable and are omitted from
     * the JSON when null.
     */
    private Long startTime;

    private Long updateTime;

    /**
     * Nested values such as target, backupReferences, progress and actionData are compared through
     * their own equals and printed through their own toString.
     */
    private RestoreTargetDto target;

    private BackupReferencesDto backupReferences;

    /**
     * Backup identification is spread over backupReferences, backupName, backupType and
     * backupUpdateTime. Each is set on its own, and nothing here cross-checks them.
     */
    private String backupName;

    private BackupTypeDto backupType;

    private Long backupUpdateTime;

    /**
     * Plain String lists. The setter keeps the caller's list itself, so later changes to that list
     * show up here and alter the results of equals and hashCode.
     */
    private List<String> databases;

    private List<String> tables;

    /**
     * Holds RestoreTableDto entries, while tables holds plain strings. The two lists are
     * independent fields, and nothing in this class keeps them in step.
     */
    private List<RestoreTableDto> actualTables;

    /**
     * targetDatabase and tableSuffix are plain Strings with no checks in this class. An empty
     * string is kept and serialized, unlike null, which is dropped.
     */
    private String targetDatabase;

    private String tableSuffix;

    private Integer tableProcesses;

    /**
     * The Boolean flags are tri-state: true, false or null. Only null removes the key from the
     * JSON, so false is still sent.
     */
    private Boolean isDelta;

    private Boolean isForce;

    private Boolean isForceRestore;

    private Boolean isRunVerify;

    private Boolean isGroupPromote;

    /**
     * Boxed Integer like tableProcesses: null means the key is absent from the output, and this
     * class makes no range check.
     */
    private Integer processMax;

    /**
     * Serialized through the enum's getValue, so the JSON carries the lowercase no, sequential or
     * parallel.
     */
    private MirrorRestoreModeDto mirrorRestoreMode;

    private ClusterProgressDto progress;

    private ActionDataDto actionData;

    /**
     * The only constructor. Jackson needs it, and it leaves all twenty-six fields null.
     */
    public RestoreDetailsDto() {
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("type")
    public RestoreTypeDto getType() {
        return type;
    }

    public void setType(RestoreTypeDto type) {
        this.type = type;
    }

    @JsonProperty("status")
    public RestoreStatusDto getStatus() {
        return status;
    }

    /**
     * Setters neither validate nor cross-check fields, so status and progress can disagree;
     * keeping them consistent is up to the caller.
     */
    public void setStatus(RestoreStatusDto status) {
        this.status = status;
    }

    @JsonProperty("startTime")
    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    @JsonProperty("updateTime")
    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    @JsonProperty("target")
    public RestoreTargetDto getTarget() {
        return target;
    }

    public void setTarget(RestoreTargetDto target) {
        this.target = target;
    }

    @JsonProperty("backupReferences")
    public BackupReferencesDto getBackupReferences() {
        return backupReferences;
    }

    public void setBackupReferences(BackupReferencesDto backupReferences) {
        this.backupReferences = backupReferences;
    }

    @JsonProperty("backupName")
    public String getBackupName() {
        return backupName;
    }

    public void setBackupName(String backupName) {
        this.backupName = backupName;
    }

    @JsonProperty("backupType")
    public BackupTypeDto getBackupType() {
        return backupType;
    }

    public void setBackupType(BackupTypeDto backupType) {
        this.backupType = backupType;
    }

    @JsonProperty("backupUpdateTime")
    public Long getBackupUpdateTime() {
        return backupUpdateTime;
    }

    public void setBackupUpdateTime(Long backupUpdateTime) {
        this.backupUpdateTime = backupUpdateTime;
    }

    @JsonProperty("databases")
    public List<String> getDatabases() {
        return databases;
    }

    /**
     * Stores the reference as given, without copying. Passing null clears the field and drops
     * databases from the JSON.
     */
    public void setDatabases(List<String> databases) {
        this.databases = databases;
    }

    @JsonProperty("tables")
    public List<String> getTables() {
        return tables;
    }

    public void setTables(List<String> tables) {
        this.tables = tables;
    }

    @JsonProperty("actualTables")
    public List<RestoreTableDto> getActualTables() {
        return actualTables;
    }

    public void setActualTables(List<RestoreTableDto> actualTables) {
        this.actualTables = actualTables;
    }

    @JsonProperty("targetDatabase")
    public String getTargetDatabase() {
        return targetDatabase;
    }

    public void setTargetDatabase(String targetDatabase) {
        this.targetDatabase = targetDatabase;
    }

    @JsonProperty("tableSuffix")
    public String getTableSuffix() {
        return tableSuffix;
    }

    public void setTableSuffix(String tableSuffix) {
        this.tableSuffix = tableSuffix;
    }

    @JsonProperty("tableProcesses")
    public Integer getTableProcesses() {
        return tableProcesses;
    }

    public void setTableProcesses(Integer tableProcesses) {
        this.tableProcesses = tableProcesses;
    }

    @JsonProperty("isDelta")
    public Boolean getIsDelta() {
        return isDelta;
    }

    public void setIsDelta(Boolean isDelta) {
        this.isDelta = isDelta;
    }

    @JsonProperty("isForce")
    public Boolean getIsForce() {
        return isForce;
    }

    public void setIsForce(Boolean isForce) {
        this.isForce = isForce;
    }

    @JsonProperty("isForceRestore")
    public Boolean getIsForceRestore() {
        return isForceRestore;
    }

    public void setIsForceRestore(Boolean isForceRestore) {
        this.isForceRestore = isForceRestore;
    }

    @JsonProperty("isRunVerify")
    public Boolean getIsRunVerify() {
        return isRunVerify;
    }

    public void setIsRunVerify(Boolean isRunVerify) {
        this.isRunVerify = isRunVerify;
    }

    @JsonProperty("isGroupPromote")
    public Boolean getIsGroupPromote() {
        return isGroupPromote;
    }

    public void setIsGroupPromote(Boolean isGroupPromote) {
        this.isGroupPromote = isGroupPromote;
    }

    @JsonProperty("processMax")
    public Integer getProcessMax() {
        return processMax;
    }

    public void setProcessMax(Integer processMax) {
        this.processMax = processMax;
    }

    @JsonProperty("mirrorRestoreMode")
    public MirrorRestoreModeDto getMirrorRestoreMode() {
        return mirrorRestoreMode;
    }

    public void setMirrorRestoreMode(MirrorRestoreModeDto mirrorRestoreMode) {
        // Takes the enum directly. Incoming JSON strings reach it through
        // MirrorRestoreModeDto.fromValue, which rejects unknown values.
        this.mirrorRestoreMode = mirrorRestoreMode;
    }

    @JsonProperty("progress")
    public ClusterProgressDto getProgress() {
        return progress;
    }

    public void setProgress(ClusterProgressDto progress) {
        this.progress = progress;
    }

    @JsonProperty("actionData")
    public ActionDataDto getActionData() {
        return actionData;
    }

    public void setActionData(ActionDataDto actionData) {
        this.actionData = actionData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so an instance of a subclass never equals a
        // RestoreDetailsDto.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RestoreDetailsDto restoreDetails = (RestoreDetailsDto) o;
        // Compares all twenty-six fields with Objects.equals. List fields compare element by
        // element in order, so the same tables in a different order make two instances unequal.
        return Objects.equals(this.id, restoreDetails.id) &&
                Objects.equals(this.name, restoreDetails.name) &&
                Objects.equals(this.type, restoreDetails.type) &&
                Objects.equals(this.status, restoreDetails.status) &&
                Objects.equals(this.startTime, restoreDetails.startTime) &&
                Objects.equals(this.updateTime, restoreDetails.updateTime) &&
                Objects.equals(this.target, restoreDetails.target) &&
                Objects.equals(this.backupReferences, restoreDetails.backupReferences) &&
                Objects.equals(this.backupName, restoreDetails.backupName) &&
                Objects.equals(this.backupType, restoreDetails.backupType) &&
                Objects.equals(this.backupUpdateTime, restoreDetails.backupUpdateTime) &&
                Objects.equals(this.databases, restoreDetails.databases) &&
                Objects.equals(this.tables, restoreDetails.tables) &&
                Objects.equals(this.actualTables, restoreDetails.actualTables) &&
                Objects.equals(this.targetDatabase, restoreDetails.targetDatabase) &&
                Objects.equals(this.tableSuffix, restoreDetails.tableSuffix) &&
                Objects.equals(this.tableProcesses, restoreDetails.tableProcesses) &&
                Objects.equals(this.isDelta, restoreDetails.isDelta) &&
                Objects.equals(this.isForce, restoreDetails.isForce) &&
                Objects.equals(this.isForceRestore, restoreDetails.isForceRestore) &&
                Objects.equals(this.isRunVerify, restoreDetails.isRunVerify) &&
                Objects.equals(this.isGroupPromote, restoreDetails.isGroupPromote) &&
                Objects.equals(this.processMax, restoreDetails.processMax) &&
                Objects.equals(this.mirrorRestoreMode, restoreDetails.mirrorRestoreMode) &&
                Objects.equals(this.progress, restoreDetails.progress) &&
                Objects.equals(this.actionData, restoreDetails.actionData);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals. Because the lists are held by reference, changing one
        // after the object is put in a hash-based collection changes its hash.
        return Objects.hash(id, name, type, status, startTime, updateTime, target, backupReferences, backupName, backupType, backupUpdateTime, databases, tables, actualTables, targetDatabase, tableSuffix, tableProcesses, isDelta, isForce, isForceRestore, isRunVerify, isGroupPromote, processMax, mirrorRestoreMode, progress, actionData);
    }

    @Override
    public String toString() {
        // Produces a class header, one indented line per field and a closing brace; nested values
        // pass through toIndentedString.
        StringBuilder sb = new StringBuilder();
        sb.append("class RestoreDetailsDto {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("    startTime: ").append(toIndentedString(startTime)).append("\n");
        sb.append("    updateTime: ").append(toIndentedString(updateTime)).append("\n");
        // If target's toString spans several lines, the later lines are shifted four spaces so
        // they nest under this label.
        sb.append("    target: ").append(toIndentedString(target)).append("\n");
        sb.append("    backupReferences: ").append(toIndentedString(backupReferences)).append("\n");
        sb.append("    backupName: ").append(toIndentedString(backupName)).append("\n");
        sb.append("    backupType: ").append(toIndentedString(backupType)).append("\n");
        sb.append("    backupUpdateTime: ").append(toIndentedString(backupUpdateTime)).append("\n");
        sb.append("    databases: ").append(toIndentedString(databases)).append("\n");
        sb.append("    tables: ").append(toIndentedString(tables)).append("\n");
        sb.append("    actualTables: ").append(toIndentedString(actualTables)).append("\n");
        sb.append("    targetDatabase: ").append(toIndentedString(targetDatabase)).append("\n");
        sb.append("    tableSuffix: ").append(toIndentedString(tableSuffix)).append("\n");
        sb.append("    tableProcesses: ").append(toIndentedString(tableProcesses)).append("\n");
        sb.append("    isDelta: ").append(toIndentedString(isDelta)).append("\n");
        sb.append("    isForce: ").append(toIndentedString(isForce)).append("\n");
        sb.append("    isForceRestore: ").append(toIndentedString(isForceRestore)).append("\n");
        sb.append("    isRunVerify: ").append(toIndentedString(isRunVerify)).append("\n");
        sb.append("    isGroupPromote: ").append(toIndentedString(isGroupPromote)).append("\n");
        sb.append("    processMax: ").append(toIndentedString(processMax)).append("\n");
        sb.append("    mirrorRestoreMode: ").append(toIndentedString(mirrorRestoreMode)).append("\n");
        sb.append("    progress: ").append(toIndentedString(progress)).append("\n");
        sb.append("    actionData: ").append(toIndentedString(actionData)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Null fields print as the text null rather than throwing a NullPointerException.
        if (o == null) {
            return "null";
        }
        // Example: "class X {\n    a: 1\n}" becomes "class X {\n        a: 1\n    }", one level
        // deeper than the outer block.
        return o.toString().replace("\n", "\n    ");
    }
}
