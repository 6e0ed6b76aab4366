/*
 * Holds one replication stream as a mutable bean: its source and target clusters, status, restore
 * options and run flags, each exposed through a getter and setter pair whose getter carries an
 * explicit Jackson JSON key. Field initializers give defaults to five fields (status INIT, mirror
 * restore NO, error handling NO, resume handler NOOP, verify false). Only the no-arg constructor
 * keeps these defaults; the all-args constructor overwrites every field. equals, hashCode and
 * toString each walk the same 24 fields, and toString nests child values through toIndentedString.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * Jackson leaves out of the output any property whose getter returns null, so a field never set
 * (for example restoreType) produces no key at all. The defaulted fields always appear unless a
 * caller sets them to null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StreamDto {
  private Integer id;
  private Integer sourceClusterId;
  private String sourceClusterGuid;
  private String sourceClusterName;
  private Integer targetClusterId;
  private String targetClusterGuid;
  private String targetClusterName;
  /**
   * Starts as INIT only when the object comes from the no-arg constructor. Jackson uses that
   * constructor, so JSON that lacks streamStatus still deserializes with INIT.
   */
  private StreamStatusDto streamStatus = StreamStatusDto.INIT;
  private Long startTime;
  private Integer restorePointId;
  private StreamingRestoreTypeDto restoreType;
  /**
   * The setter and the all-args constructor store the caller's list itself, not a copy. Later
   * changes to that list show through getDatabases and also change the results of equals and
   * hashCode.
   */
  private List<String> databases;
  private Boolean isDelta;
  private Boolean isForceRestore;
  private Boolean isForce;
  private Integer processMax;
  private String username;
  private ActionDataDto actionData;
  private Long replicationLag;
  /**
   * This default and the two after it use the enums' NO and NOOP constants. A DTO filled from
   * partial JSON therefore carries explicit "off" modes rather than nulls.
   */
  private MirrorRestoreModeDto mirrorRestoreMode = MirrorRestoreModeDto.NO;
  private StreamingErrorHandlingModeDto errorHandlingMode = StreamingErrorHandlingModeDto.NO;
  private StreamingResumeHandlerDto resumeHandler = StreamingResumeHandlerDto.NOOP;
  /**
   * Boxed Boolean defaulting to false, so isRunVerify is written as false unless someone sets it,
   * even to null.
   */
  private Boolean isRunVerify = false;
  private ClusterGroupShortInfoDto clusterGroup;

  /**
   * Keeps every field-initializer default. Jackson needs this constructor to build the object
   * before calling the setters.
   */
  public StreamDto() {
  }

  /**
   * Assigns each of the 24 arguments as given, with no null checks and no fallback to the
   * defaults. Passing null for streamStatus leaves it null, and NON_NULL then drops it from the
   * JSON.
   */
  public StreamDto(Integer id,
                   Integer sourceClusterId,
                   String sourceClusterGuid,
                   String sourceClusterName,
                   Integer targetClusterId,
                   String targetClusterGuid,
                   String targetClusterName,
                   StreamStatusDto streamStatus,
                   Long startTime,
                   Integer restorePointId,
                   StreamingRestoreTypeDto restoreType,
                   List<String> databases,
                   Boolean isDelta,
                   Boolean isForceRestore,
                   Boolean isForce,
                   Integer processMax,
                   String username,
                   ActionDataDto actionData,
                   Long replicationLag,
                   MirrorRestoreModeDto mirrorRestoreMode,
                   StreamingErrorHandlingModeDto errorHandlingMode,
                   StreamingResumeHandlerDto resumeHandler,
                   Boolean isRunVerify,
                   ClusterGroupShortInfoDto clusterGroup) {
    this.id = id;
    this.sourceClusterId = sourceClusterId;
    this.sourceClusterGuid = sourceClusterGuid;
    this.sourceClusterName = sourceClusterName;
    this.targetClusterId = targetClusterId;
    this.targetClusterGuid = targetClusterGuid;
    this.targetClusterName = targetClusterName;
    this.streamStatus = streamStatus;
    this.startTime = startTime;
    this.restorePointId = restorePointId;
    this.restoreType = restoreType;
    this.databases = databases;
    this.isDelta = isDelta;
    this.isForceRestore = isForceRestore;
    this.isForce = isForce;
    this.processMax = processMax;
    this.username = username;
    this.actionData = actionData;
    this.replicationLag = replicationLag;
    this.mirrorRestoreMode = mirrorRestoreMode;
    this.errorHandlingMode = errorHandlingMode;
    this.resumeHandler = resumeHandler;
    this.isRunVerify = isRunVerify;
    this.clusterGroup = clusterGroup;
  }

  /**
   * Идентификатор потока репликации
   */
  @JsonProperty("id")
  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  /**
   * Идентификатор кластера источника
   */
  @JsonProperty("sourceClusterId")
  public Integer getSourceClusterId() {
    return sourceClusterId;
  }

  public void setSourceClusterId(Integer sourceClusterId) {
    this.sourceClusterId = sourceClusterId;
  }

  /**
   * Глобальный идентификатор кластера источника
   */
  @JsonProperty("sourceClusterGuid")
  public String getSourceClusterGuid() {
    return sourceClusterGuid;
  }

  public void setSourceClusterGuid(String sourceClusterGuid) {
    this.sourceClusterGuid = sourceClusterGuid;
  }

  /**
   * Наименование кластера источника
   */
  @JsonProperty("sourceClusterName")
  public String getSourceClusterName() {
    return sourceClusterName;
  }

  public void setSourceClusterName(String sourceClusterName) {
    this.sourceClusterName = sourceClusterName;
  }

  /**
   * Идентификатор кластера приемника
   */
  @JsonProperty("targetClusterId")
  public Integer getTargetClusterId() {
    return targetClusterId;
  }

  public void setTargetClusterId(Integer targetClusterId) {
    this.targetClusterId = targetClusterId;
  }

  /**
   * Глобальный идентификатор кластера приемника
   */
  @JsonProperty("targetClusterGuid")
  public String getTargetClusterGuid() {
    return targetClusterGuid;
  }

  public void setTargetClusterGuid(String targetClusterGuid) {
    this.targetClusterGuid = targetClusterGuid;
  }

  /**
   * Наименование кластера приемника
   */
  @JsonProperty("targetClusterName")
  public String getTargetClusterName() {
    return targetClusterName;
  }

  public void setTargetClusterName(String targetClusterName) {
    this.targetClusterName = targetClusterName;
  }

  /**
   * Get streamStatus
   */
  @JsonProperty("streamStatus")
  public StreamStatusDto getStreamStatus() {
    return streamStatus;
  }

  public void setStreamStatus(StreamStatusDto streamStatus) {
    this.streamStatus = streamStatus;
  }

  /**
   * Время старта потока
   */
  @JsonProperty("startTime")
  public Long getStartTime() {
    return startTime;
  }

  public void setStartTime(Long startTime) {
    this.startTime = startTime;
  }

  /**
   * Идентификатор точки восстановления
   */
  @JsonProperty("restorePointId")
  public Integer getRestorePointId() {
    return restorePointId;
  }

  public void setRestorePointId(Integer restorePointId) {
    this.restorePointId = restorePointId;
  }

  /**
   * Get restoreType
   */
  @JsonProperty("restoreType")
  public StreamingRestoreTypeDto getRestoreType() {
    return restoreType;
  }

  public void setRestoreType(StreamingRestoreTypeDto restoreType) {
    this.restoreType = restoreType;
  }

  /**
   * Массив репликационных баз
   */
  @JsonProperty("databases")
  public List<String> getDatabases() {
    return databases;
  }

  public void setDatabases(List<String> databases) {
    this.databases = databases;
  }

  /**
   * Признак delta-старта потока
   */
  @JsonProperty("isDelta")
  public Boolean getIsDelta() {
    return isDelta;
  }

  public void setIsDelta(Boolean isDelta) {
    this.isDelta = isDelta;
  }

  /**
   * Признак принудительного старта потока
   */
  @JsonProperty("isForceRestore")
  public Boolean getIsForceRestore() {
    return isForceRestore;
  }

  public void setIsForceRestore(Boolean isForceRestore) {
    this.isForceRestore = isForceRestore;
  }

  /**
   * Stored and serialized independently of isForceRestore. The two flags never affect each other
   * in this class.
   */
  @JsonProperty("isForce")
  public Boolean getIsForce() {
    return isForce;
  }

  public void setIsForce(Boolean isForce) {
    this.isForce = isForce;
  }

  /**
   * Максимальное количество процессов для репликации
   */
  @JsonProperty("processMax")
  public Integer getProcessMax() {
    return processMax;
  }

  public void setProcessMax(Integer processMax) {
    this.processMax = processMax;
  }

  /**
   * Логин пользователя
   */
  @JsonProperty("username")
  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  /**
   * Nested DTO serialized as a child object. NON_NULL on this class omits the key when actionData
   * is null.
   */
  @JsonProperty("actionData")
  public ActionDataDto getActionData() {
    return actionData;
  }

  /**
   * Stores the reference directly, so it shares the caller's instance in the same way as databases
   * does.
   */
  public void setActionData(
          ActionDataDto actionData) {
    this.actionData = actionData;
  }

  /**
   * Задержка репликации
   */
  @JsonProperty("replicationLag")
  public Long getReplicationLag() {
    return replicationLag;
  }

  public void setReplicationLag(Long replicationLag) {
    this.replicationLag = replicationLag;
  }

  /**
   * Get mirrorRestoreMode
   */
  @JsonProperty("mirrorRestoreMode")
  public MirrorRestoreModeDto getMirrorRestoreMode() {
    return mirrorRestoreMode;
  }

  public void setMirrorRestoreMode(MirrorRestoreModeDto mirrorRestoreMode) {
    this.mirrorRestoreMode = mirrorRestoreMode;
  }

  /**
   * Get errorHandlingMode
   */
  @JsonProperty("errorHandlingMode")
  public StreamingErrorHandlingModeDto getErrorHandlingMode() {
    return errorHandlingMode;
  }

  public void setErrorHandlingMode(StreamingErrorHandlingModeDto errorHandlingMode) {
    this.errorHandlingMode = errorHandlingMode;
  }

  /**
   * Get resumeHandler
   */
  @JsonProperty("resumeHandler")
  public StreamingResumeHandlerDto getResumeHandler() {
    return resumeHandler;
  }

  public void setResumeHandler(StreamingResumeHandlerDto resumeHandler) {
    this.resumeHandler = resumeHandler;
  }

  /**
   * Признак необходимости запуска верификации
   */
  @JsonProperty("isRunVerify")
  public Boolean getIsRunVerify() {
    return isRunVerify;
  }

  public void setIsRunVerify(Boolean isRunVerify) {
    this.isRunVerify = isRunVerify;
  }

  /**
   * Get clusterGroup
   */
  @JsonProperty("clusterGroup")
  public ClusterGroupShortInfoDto getClusterGroup() {
    return clusterGroup;
  }

  public void setClusterGroup(ClusterGroupShortInfoDto clusterGroup) {
    this.clusterGroup = clusterGroup;
  }

  /**
   * Uses getClass instead of instanceof, so a subclass instance is never equal to a plain
   * StreamDto even when every field matches. This keeps equals symmetric.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StreamDto stream = (StreamDto) o;
    // Compares all 24 fields with the null-safe Objects.equals, so two nulls count as equal.
    // databases is compared through List.equals, which depends on order: ["a","b"] differs from
    // ["b","a"].
    return Objects.equals(id, stream.id) && Objects.equals(sourceClusterId, stream.sourceClusterId) && Objects.equals(
            sourceClusterGuid,
            stream.sourceClusterGuid) && Objects.equals(sourceClusterName, stream.sourceClusterName) && Objects.equals(
            targetClusterId,
            stream.targetClusterId) && Objects.equals(targetClusterGuid, stream.targetClusterGuid) && Objects.equals(
            targetClusterName,
            stream.targetClusterName) && Objects.equals(streamStatus, stream.streamStatus) && Objects.equals(startTime,
            stream.startTime) && Objects.equals(restorePointId, stream.restorePointId) && Objects.equals(restoreType,
            stream.restoreType) && Objects.equals(databases, stream.databases) && Objects.equals(isDelta,
            stream.isDelta) && Objects.equals(isForceRestore, stream.isForceRestore) && Objects.equals(isForce,
            stream.isForce) && Objects.equals(processMax, stream.processMax) && Objects.equals(username,
            stream.username) && Objects.equals(actionData, stream.actionData) && Objects.equals(replicationLag,
            stream.replicationLag) && Objects.equals(mirrorRestoreMode,
            stream.mirrorRestoreMode) && Objects.equals(errorHandlingMode,
            stream.errorHandlingMode) && Objects.equals(resumeHandler,
            stream.resumeHandler) && Objects.equals(isRunVerify,
            stream.isRunVerify) && Objects.equals(clusterGroup, stream.clusterGroup);
  }

  /**
   * Hashes the same 24 fields that equals compares, so equal objects get equal hashes. Changing
   * any field after storing the object in a HashSet or as a HashMap key moves its hash, and the
   * object is then no longer found.
   */
  @Override
  public int hashCode() {
    return Objects.hash(id,
            sourceClusterId,
            sourceClusterGuid,
            sourceClusterName,
            targetClusterId,
            targetClusterGuid,
            targetClusterName,
            streamStatus,
            startTime,
            restorePointId,
            restoreType,
            databases,
            isDelta,
            isForceRestore,
            isForce,
            processMax,
            username,
            actionData,
            replicationLag,
            mirrorRestoreMode,
            errorHandlingMode,
            resumeHandler,
            isRunVerify,
            clusterGroup);
  }

  /**
   * Builds a multi-line dump with one "    name: value" line per field, in declaration order. Null
   * fields print as null here, unlike in the JSON, where they are omitted.
   */
  @Override
  public String toString() {
    // A single builder collects all 24 lines plus the header and the closing brace before any
    // string is produced.
    StringBuilder sb = new StringBuilder();
    sb.append("class StreamDto {\n");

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
    sb.append("    restoreType: ").append(toIndentedString(restoreType)).append("\n");
    sb.append("    databases: ").append(toIndentedString(databases)).append("\n");
    sb.append("    isDelta: ").append(toIndentedString(isDelta)).append("\n");
    sb.append("    isForceRestore: ").append(toIndentedString(isForceRestore)).append("\n");
    sb.append("    isForce: ").append(toIndentedString(isForce)).append("\n");
    sb.append("    processMax: ").append(toIndentedString(processMax)).append("\n");
    sb.append("    username: ").append(toIndentedString(username)).append("\n");
    sb.append("    actionData: ").append(toIndentedString(actionData)).append("\n");
    sb.append("    replicationLag: ").append(toIndentedString(replicationLag)).append("\n");
    sb.append("    mirrorRestoreMode: ").append(toIndentedString(mirrorRestoreMode)).append("\n");
    sb.append("    errorHandlingMode: ").append(toIndentedString(errorHandlingMode)).append("\n");
    sb.append("    resumeHandler: ").append(toIndentedString(resumeHandler)).append("\n");
    sb.append("    isRunVerify: ").append(toIndentedString(isRunVerify)).append("\n");
    sb.append("    clusterGroup: ").append(toIndentedString(clusterGroup)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    // Guards against calling toString on null, which would throw NullPointerException, and prints
    // the literal text instead.
    if (o == null) {
      return "null";
    }
    // Adds four spaces after every newline. A nested value printing "class X {\n    a: 1\n}"
    // becomes "class X {\n        a: 1\n    }", which indents its body one level deeper than the
    // parent's field lines. The first line gets no extra indent because it follows the label on
    // the same line.
    return o.toString().replace("\n", "\n    ");
  }
}
