/*
 * Holds the details of one stream between a source cluster and a target cluster as a mutable bean
 * that Jackson reads and writes through the `@JsonProperty` getters and the plain setters. All 30
 * fields start null or with the defaults set on their declarations when the no-arg constructor is
 * used, while the all-args constructor overwrites every field with the values passed in. `equals`,
 * `hashCode` and `toString` all cover the same 30 fields, so adding a field means updating each of
 * them and the constructor together. `toString` calls the private `toIndentedString` helper for
 * every value so that nested objects print as an indented block.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * With `NON_NULL`, a property whose value is null is left out of the serialized JSON instead of
 * being written as null. Fields with no initializer are therefore absent until they are set.
 * Fields with defaults, such as `streamStatus` or `databases`, always appear unless they are
 * explicitly set to null.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class StreamDetailsDto {
    private Integer id;
    private Integer sourceClusterId;
    private String sourceClusterGuid;
    private String sourceClusterName;
    private Integer targetClusterId;
    private String targetClusterGuid;
    private String targetClusterName;
    /**
     * The `INIT` default applies only to instances made with the no-arg constructor, or to
     * deserialized JSON that lacks the property. The all-args constructor replaces it with
     * whatever is passed, including null.
     */
    private StreamStatusDto streamStatus = StreamStatusDto.INIT;
    private Long startTime;
    private Integer restorePointId;
    private String restorePointName;
    private StreamingRestoreTypeDto restoreType;
    /**
     * Starting as an empty list means a fresh instance serializes `databases` as `[]` rather than
     * dropping the property. Callers can also add to it without a null check.
     */
    private List<String> databases = new ArrayList<>();
    private Boolean isDelta;
    private Boolean isForceRestore;
    private Boolean isForce;
    private Integer processMax;
    private Integer restoreId;
    private String username;
    private String repositoryPath;
    private ActionDataDto actionData;
    /**
     * Like `databases`, this starts empty, so the history is serialized as `[]` when nothing has
     * been recorded.
     */
    private List<StreamStatusHistoryDto> streamStatusHistory = new ArrayList<>();
    private Long replicationLag;
    /**
     * Unlike the two lists above, this one has no initializer. It stays null, and is omitted from
     * JSON, until a setter or the constructor supplies a list.
     */
    private List<RestorePointRecordDto> restorePointLog;
    /**
     * The enum defaults here and on the next two fields mean a no-arg instance always carries a
     * concrete mode and handler value. They are never null unless a caller sets null.
     */
    private MirrorRestoreModeDto mirrorRestoreMode = MirrorRestoreModeDto.NO;
    private StreamingErrorHandlingModeDto errorHandlingMode = StreamingErrorHandlingModeDto.NO;
    private StreamingResumeHandlerDto resumeHandler = StreamingResumeHandlerDto.NOOP;
    /**
     * Defaulting to false makes `isRunVerify` appear in JSON as false. The other Boolean flags,
     * such as `isDelta` or `isForce`, stay null and are omitted until set.
     */
    private Boolean isRunVerify = false;
    private ClusterGroupShortInfoDto clusterGroup;
    private Boolean isGroupPromote;
    
    public StreamDetailsDto() {
    }
    
    /**
     * Assigns every parameter verbatim, in the same order as the field declarations. Several
     * neighbouring parameters share a type, such as `sourceClusterId` and `targetClusterId` (both
     * `Integer`), so swapping them compiles without error. Passing null for a defaulted field
     * discards its default.
     */
    public StreamDetailsDto(
        Integer id,
        Integer sourceClusterId,
        String sourceClusterGuid,
        String sourceClusterName,
        Integer targetClusterId,
        String targetClusterGuid,
        String targetClusterName,
        StreamStatusDto streamStatus,
        Long startTime,
        Integer restorePointId,
        String restorePointName,
        StreamingRestoreTypeDto restoreType,
        List<String> databases,
        Boolean isDelta,
        Boolean isForceRestore,
        Boolean isForce,
        Integer processMax,
        Integer restoreId,
        String username,
        String repositoryPath,
        ActionDataDto actionData,
        List<StreamStatusHistoryDto> streamStatusHistory,
        Long replicationLag,
        List<RestorePointRecordDto> restorePointLog,
        MirrorRestoreModeDto mirrorRestoreMode,
        StreamingErrorHandlingModeDto errorHandlingMode,
        StreamingResumeHandlerDto resumeHandler,
        Boolean isRunVerify,
        ClusterGroupShortInfoDto clusterGroup,
        Boolean isGroupPromote
    ) {
        this.id = id;
        this.sourceClusterId = sourceClusterId;
        this.sourceClusterGuid = sourceClusterGuid;
        this.sourceClusterName = sourceClusterName;
        this.targetClusterId = targetClusterId;
        this.targetClusterGuid = targetClusterGuid;
        this.targetClusterName = targetClusterName;
        // A null here removes the `INIT` default, and `NON_NULL` then drops `streamStatus` from
        // the JSON output.
        this.streamStatus = streamStatus;
        this.startTime = startTime;
        this.restorePointId = restorePointId;
        this.restorePointName = restorePointName;
        this.restoreType = restoreType;
        // The caller's list reference is stored without copying, so later changes the caller makes
        // to that list show up in this object and in its `equals` and `hashCode` results.
        this.databases = databases;
        this.isDelta = isDelta;
        this.isForceRestore = isForceRestore;
        this.isForce = isForce;
        this.processMax = processMax;
        this.restoreId = restoreId;
        this.username = username;
        this.repositoryPath = repositoryPath;
        this.actionData = actionData;
        this.streamStatusHistory = streamStatusHistory;
        this.replicationLag = replicationLag;
        this.restorePointLog = restorePointLog;
        this.mirrorRestoreMode = mirrorRestoreMode;
        this.errorHandlingMode = errorHandlingMode;
        this.resumeHandler = resumeHandler;
        this.isRunVerify = isRunVerify;
        this.clusterGroup = clusterGroup;
        this.isGroupPromote = isGroupPromote;
    }
    
    /**
     * Stream ID
     */
    @JsonProperty("id")
    public Integer getId() {
        return id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    
    /**
     * Source cluster ID
     */
    @JsonProperty("sourceClusterId")
    public Integer getSourceClusterId() {
        return sourceClusterId;
    }
    
    public void setSourceClusterId(Integer sourceClusterId) {
        this.sourceClusterId = sourceClusterId;
    }
    
    /**
     * Source cluster GUID
     */
    @JsonProperty("sourceClusterGuid")
    public String getSourceClusterGuid() {
        return sourceClusterGuid;
    }
    
    public void setSourceClusterGuid(String sourceClusterGuid) {
        this.sourceClusterGuid = sourceClusterGuid;
    }
    
    @JsonProperty("sourceClusterName")
    public String getSourceClusterName() {
        return sourceClusterName;
    }
    
    public void setSourceClusterName(String sourceClusterName) {
        this.sourceClusterName = sourceClusterName;
    }
    
    /**
     * Target cluster ID
     */
    @JsonProperty("targetClusterId")
    public Integer getTargetClusterId() {
        return targetClusterId;
    }
    
    public void setTargetClusterId(Integer targetClusterId) {
        this.targetClusterId = targetClusterId;
    }
    
    /**
     * Target cluster GUID
     */
    @JsonProperty("targetClusterGuid")
    public String getTargetClusterGuid() {
        return targetClusterGuid;
    }
    
    public void setTargetClusterGuid(String targetClusterGuid) {
        this.targetClusterGuid = targetClusterGuid;
    }
    
    @JsonProperty("targetClusterName")
    public String getTargetClusterName() {
        return targetClusterName;
    }
    
    public void setTargetClusterName(String targetClusterName) {
        this.targetClusterName = targetClusterName;
    }
    
    @JsonProperty("streamStatus")
    public StreamStatusDto getStreamStatus() {
        return streamStatus;
    }
    
    public void setStreamStatus(StreamStatusDto streamStatus) {
        this.streamStatus = streamStatus;
    }
    
    @JsonProperty("startTime")
    public Long getStartTime() {
        return startTime;
    }
    
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }
    
    /**
     * Restore point ID
     */
    @JsonProperty("restorePointId")
    public Integer getRestorePointId() {
        return restorePointId;
    }
    
    public void setRestorePointId(Integer restorePointId) {
        this.restorePointId = restorePointId;
    }
    
    /**
     * Restore point name
     */
    @JsonProperty("restorePointName")
    public String getRestorePointName() {
        return restorePointName;
    }
    
    public void setRestorePointName(String restorePointName) {
        this.restorePointName = restorePointName;
    }
    
    /**
     * Restore type
     */
    @JsonProperty("restoreType")
    public StreamingRestoreTypeDto getRestoreType() {
        return restoreType;
    }
    
    public void setRestoreType(StreamingRestoreTypeDto restoreType) {
        this.restoreType = restoreType;
    }
    
    /**
     * List of databases
     */
    @JsonProperty("databases")
    public List<String> getDatabases() {
        // Returns the stored list itself, so adding to or clearing the returned list changes this
        // object's state.
        return databases;
    }
    
    public void setDatabases(List<String> databases) {
        this.databases = databases;
    }
    
    /**
     * `Boolean` rather than `boolean` gives three states. True and false are serialized, while
     * null means "not given" and is omitted under `NON_NULL`.
     */
    @JsonProperty("isDelta")
    public Boolean getIsDelta() {
        return isDelta;
    }
    
    public void setIsDelta(Boolean isDelta) {
        this.isDelta = isDelta;
    }
    
    @JsonProperty("isForceRestore")
    public Boolean getIsForceRestore() {
        return isForceRestore;
    }
    
    public void setIsForceRestore(Boolean isForceRestore) {
        this.isForceRestore = isForceRestore;
    }
    
    @JsonProperty("isForce")
    public Boolean getIsForce() {
        return isForce;
    }
    
    public void setIsForce(Boolean isForce) {
        this.isForce = isForce;
    }
    
    /**
     * Maximum number of processes
     */
    @JsonProperty("processMax")
    public Integer getProcessMax() {
        return processMax;
    }
    
    public void setProcessMax(Integer processMax) {
        this.processMax = processMax;
    }
    
    @JsonProperty("restoreId")
    public Integer getRestoreId() {
        return restoreId;
    }
    
    public void setRestoreId(Integer restoreId) {
        this.restoreId = restoreId;
    }
    
    @JsonProperty("username")
    public String getUsername() {
        return username;
    }
    
    public void setUsername(String username) {
        this.username = username;
    }
    
    @JsonProperty("repositoryPath")
    public String getRepositoryPath() {
        return repositoryPath;
    }
    
    public void setRepositoryPath(String repositoryPath) {
        this.repositoryPath = repositoryPath;
    }
    
    @JsonProperty("actionData")
    public ActionDataDto getActionData() {
        return actionData;
    }
    
    public void setActionData(ActionDataDto actionData) {
        this.actionData = actionData;
    }
    
    /**
     * Stream status history
     */
    @JsonProperty("streamStatusHistory")
    public List<StreamStatusHistoryDto> getStreamStatusHistory() {
        return streamStatusHistory;
    }
    
    public void setStreamStatusHistory(List<StreamStatusHistoryDto> streamStatusHistory) {
        this.streamStatusHistory = streamStatusHistory;
    }
    
    /**
     * Stays null, and therefore absent from JSON, until it is set. No default value is supplied.
     */
    @JsonProperty("replicationLag")
    public Long getReplicationLag() {
        return replicationLag;
    }
    
    public void setReplicationLag(Long replicationLag) {
        this.replicationLag = replicationLag;
    }
    
    /**
     * Restore point records
     */
    @JsonProperty("restorePointLog")
    public List<RestorePointRecordDto> getRestorePointLog() {
        return restorePointLog;
    }
    
    public void setRestorePointLog(List<RestorePointRecordDto> restorePointLog) {
        this.restorePointLog = restorePointLog;
    }
    
    /**
     * Returns `NO` for an instance built with the no-arg constructor, because of the field
     * initializer.
     */
    @JsonProperty("mirrorRestoreMode")
    public MirrorRestoreModeDto getMirrorRestoreMode() {
        return mirrorRestoreMode;
    }
    
    public void setMirrorRestoreMode(MirrorRestoreModeDto mirrorRestoreMode) {
        this.mirrorRestoreMode = mirrorRestoreMode;
    }
    
    /**
     * Stream error handling mode
     */
    @JsonProperty("errorHandlingMode")
    public StreamingErrorHandlingModeDto getErrorHandlingMode() {
        return errorHandlingMode;
    }
    
    public void setErrorHandlingMode(StreamingErrorHandlingModeDto errorHandlingMode) {
        this.errorHandlingMode = errorHandlingMode;
    }
    
    @JsonProperty("resumeHandler")
    public StreamingResumeHandlerDto getResumeHandler() {
        return resumeHandler;
    }
    
    public void setResumeHandler(StreamingResumeHandlerDto resumeHandler) {
        this.resumeHandler = resumeHandler;
    }
    
    /**
     * Unlike the other Boolean getters, this returns false rather than null on a fresh no-arg
     * instance.
     */
    @JsonProperty("isRunVerify")
    public Boolean getIsRunVerify() {
        return isRunVerify;
    }
    
    public void setIsRunVerify(Boolean isRunVerify) {
        this.isRunVerify = isRunVerify;
    }
    
    /**
     * Cluster Group
     */
    @JsonProperty("clusterGroup")
    public ClusterGroupShortInfoDto getClusterGroup() {
        return clusterGroup;
    }
    
    public void setClusterGroup(ClusterGroupShortInfoDto clusterGroup) {
        this.clusterGroup = clusterGroup;
    }
    
    @JsonProperty("isGroupPromote")
    public Boolean getIsGroupPromote() {
        return isGroupPromote;
    }
    
    public void setIsGroupPromote(Boolean isGroupPromote) {
        this.isGroupPromote = isGroupPromote;
    }
    
    /**
     * Value equality over all 30 fields. Two instances made with the no-arg constructor and left
     * untouched compare equal, because their defaults match and their empty lists are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with `getClass()` instead of `instanceof` means an instance of a subclass
        // never equals a plain `StreamDetailsDto`. This keeps `equals` symmetric in both
        // directions.
        if (o == null || getClass() != o.getClass()) return false;
        StreamDetailsDto streamDetails = (StreamDetailsDto) o;
        // `Objects.equals` treats two nulls as equal and a null against a non-null as unequal.
        // Lists are compared element by element, in order, through `List.equals`. The `&&` chain
        // stops at the first field that differs.
        return Objects.equals(this.id, streamDetails.id) &&
            Objects.equals(this.sourceClusterId, streamDetails.sourceClusterId) &&
            Objects.equals(this.sourceClusterGuid, streamDetails.sourceClusterGuid) &&
            Objects.equals(this.sourceClusterName, streamDetails.sourceClusterName) &&
            Objects.equals(this.targetClusterId, streamDetails.targetClusterId) &&
            Objects.equals(this.targetClusterGuid, streamDetails.targetClusterGuid) &&
            Objects.equals(this.targetClusterName, streamDetails.targetClusterName) &&
            Objects.equals(this.streamStatus, streamDetails.streamStatus) &&
            Objects.equals(this.startTime, streamDetails.startTime) &&
            Objects.equals(this.restorePointId, streamDetails.restorePointId) &&
            Objects.equals(this.restorePointName, streamDetails.restorePointName) &&
            Objects.equals(this.restoreType, streamDetails.restoreType) &&
            Objects.equals(this.databases, streamDetails.databases) &&
            Objects.equals(this.isDelta, streamDetails.isDelta) &&
            Objects.equals(this.isForceRestore, streamDetails.isForceRestore) &&
            Objects.equals(this.isForce, streamDetails.isForce) &&
            Objects.equals(this.processMax, streamDetails.processMax) &&
            Objects.equals(this.restoreId, streamDetails.restoreId) &&
            Objects.equals(this.username, streamDetails.username) &&
            Objects.equals(this.repositoryPath, streamDetails.repositoryPath) &&
            Objects.equals(this.actionData, streamDetails.actionData) &&
            Objects.equals(this.streamStatusHistory, streamDetails.streamStatusHistory) &&
            Objects.equals(this.replicationLag, streamDetails.replicationLag) &&
            Objects.equals(this.restorePointLog, streamDetails.restorePointLog) &&
            Objects.equals(this.mirrorRestoreMode, streamDetails.mirrorRestoreMode) &&
            Objects.equals(this.errorHandlingMode, streamDetails.errorHandlingMode) &&
            Objects.equals(this.resumeHandler, streamDetails.resumeHandler) &&
            Objects.equals(this.isRunVerify, streamDetails.isRunVerify) &&
            Objects.equals(this.clusterGroup, streamDetails.clusterGroup) &&
            Objects.equals(this.isGroupPromote, streamDetails.isGroupPromote);
    }
    
    /**
     * Hashes exactly the fields that `equals` compares, so equal objects always produce equal hash
     * codes. Because every field is mutable, changing one after the object is placed in a
     * hash-based set or map changes its hash and strands the entry.
     */
    @Override
    public int hashCode() {
        // `Objects.hash` wraps the values in an array and combines them in argument order, so the
        // order here affects the resulting number but not correctness.
        return Objects.hash(id, sourceClusterId, sourceClusterGuid, sourceClusterName, targetClusterId, targetClusterGuid, targetClusterName, streamStatus, startTime, restorePointId, restorePointName, restoreType, databases, isDelta, isForceRestore, isForce, processMax, restoreId, username, repositoryPath, actionData, streamStatusHistory, replicationLag, restorePointLog, mirrorRestoreMode, errorHandlingMode, resumeHandler, isRunVerify, clusterGroup, isGroupPromote);
    }
    
    /**
     * Produces a multi-line dump with one line per field, in declaration order. Each value goes
     * through `toIndentedString`, so a nested object's own multi-line output stays indented under
     * its field name.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // For example, a fresh instance starts with `class StreamDetailsDto {`, then lines such as
        // `    id: null` and `    streamStatus: INIT`, and ends with `}`. The exact text of enum
        // values comes from their own `toString`.
        sb.append("class StreamDetailsDto {\n");
        
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    sourceClusterId: ").append(toIndentedString(sourceClusterId)).append("\n");
        sb.append("    sourceClusterGuid: ").append(toIndentedString(sourceClusterGuid)).append("\n");
        sb.append("    sourceClusterName: ").append(toIndentedString(sourceClusterName)).append("\n");
        sb.append("    targetClusterId: ").append(toIndentedString(targetClusterId)).append("\n");
        sb.append("    targetClusterGuid: ").append(toIndentedString(targetClusterGuid)).append("\n");
        sb.append("    targetClusterName: ").append(toIndentedString(targetClusterName)).append("\n");
        sb.append("    streamStatus: ").append(toIndentedString(streamStatus)).append("\n");
        sb.append("    startTime: ").append(toIndentedString(startTime)).append("\n");
        sb.append("    restorePointId: ").append(toIndentedString(restorePointId)).append("\n");
        sb.append("    restorePointName: ").append(toIndentedString(restorePointName)).append("\n");
        sb.append("    restoreType: ").append(toIndentedString(restoreType)).append("\n");
        // Lists print through the list's own `toString`, for example `[db1, db2]` for two names,
        // or `[]` for the default empty list.
        sb.append("    databases: ").append(toIndentedString(databases)).append("\n");
        sb.append("    isDelta: ").append(toIndentedString(isDelta)).append("\n");
        sb.append("    isForceRestore: ").append(toIndentedString(isForceRestore)).append("\n");
        sb.append("    isForce: ").append(toIndentedString(isForce)).append("\n");
        sb.append("    processMax: ").append(toIndentedString(processMax)).append("\n");
        sb.append("    restoreId: ").append(toIndentedString(restoreId)).append("\n");
        sb.append("    username: ").append(toIndentedString(username)).append("\n");
        sb.append("    repositoryPath: ").append(toIndentedString(repositoryPath)).append("\n");
        sb.append("    actionData: ").append(toIndentedString(actionData)).append("\n");
        sb.append("    streamStatusHistory: ").append(toIndentedString(streamStatusHistory)).append("\n");
        sb.append("    replicationLag: ").append(toIndentedString(replicationLag)).append("\n");
        sb.append("    restorePointLog: ").append(toIndentedString(restorePointLog)).append("\n");
        sb.append("    mirrorRestoreMode: ").append(toIndentedString(mirrorRestoreMode)).append("\n");
        sb.append("    errorHandlingMode: ").append(toIndentedString(errorHandlingMode)).append("\n");
        sb.append("    resumeHandler: ").append(toIndentedString(resumeHandler)).append("\n");
        sb.append("    isRunVerify: ").append(toIndentedString(isRunVerify)).append("\n");
        sb.append("    clusterGroup: ").append(toIndentedString(clusterGroup)).append("\n");
        sb.append("    isGroupPromote: ").append(toIndentedString(isGroupPromote)).append("\n");
        // The closing brace carries no leading spaces. When this object is nested inside another
        // object's `toString`, `toIndentedString` in that other object adds the indentation for
        // it.
        sb.append("}");
        return sb.toString();
    }
    
    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Returning the literal text "null" avoids calling `toString` on a null reference, which
        // would throw `NullPointerException` for unset fields such as `startTime`.
        if (o == null) {
            return "null";
        }
        // Every newline is followed by four extra spaces, while the first line is left as is. For
        // example, "class X {\n    a: 1\n}" becomes "class X {\n        a: 1\n    }", so the block
        // lines up under its field label.
        return o.toString().replace("\n", "\n    ");
    }
}
