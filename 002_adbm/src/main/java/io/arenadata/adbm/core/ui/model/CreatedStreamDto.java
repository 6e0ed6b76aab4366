/*
 * Holds the description of a created stream as a mutable Jackson bean: ids, GUIDs and names of the
 * source and target clusters, status and start time, restore options, a username, action data and
 * a cluster group. It is filled either through the no-argument constructor and setters or through
 * the 23-argument constructor. Getters annotated with JsonProperty fix the JSON keys, and fields
 * left null are omitted on output. Six fields start with defaults (status INIT, both modes NO,
 * resume handler NOOP, isForceRestore and isRunVerify false), which the all-arguments constructor
 * overwrites. equals, hashCode and toString all cover the same 23 fields.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * Created stream
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreatedStreamDto {

  /**
   * Like the source cluster id, GUID and name below it, this has no default and is omitted from
   * JSON while null.
   */
  private Integer id;


  private Integer sourceClusterId;


  private String sourceClusterGuid;


  private String sourceClusterName;


  /**
   * Target-side counterparts of the three source fields above, with the same null handling.
   */
  private Integer targetClusterId;


  private String targetClusterGuid;


  private String targetClusterName;


  /**
   * Starts at INIT, so a newly built object reports that status unless a setter or the
   * all-arguments constructor supplies another value; supplying null removes the key from JSON.
   */
  private StreamStatusDto streamStatus = StreamStatusDto.INIT;


  /**
   * Stored as a Long with no conversion in this class; it is written to JSON exactly as set and
   * omitted while null.
   */
  private Long startTime;


  private Integer restorePointId;


  /**
   * Declared with StreamingRestoreTypeDto, not the RestoreTypeDto used by CreateStreamRequestDto.
   */
  private StreamingRestoreTypeDto restoreType;


  /**
   * Unlike the request's list, this has no initializer, so a stream with no databases set omits
   * the key entirely instead of sending an empty array.
   */
  private List<String> databases;


  private Boolean isDelta;


  /**
   * This and isForce below are separate flags: isForceRestore defaults to false and is serialized
   * as false unless changed, while isForce has no default and stays out of the JSON until set;
   * equals compares them independently.
   */
  private Boolean isForceRestore = false;


  private Boolean isForce;


  /**
   * Has no default here, unlike the request's 1, so it is omitted from JSON until set.
   */
  private Integer processMax;


  private String username;


  private ActionDataDto actionData;


  /**
   * Starts at NO, the same default the request class uses.
   */
  private MirrorRestoreModeDto mirrorRestoreMode = MirrorRestoreModeDto.NO;


  private StreamingErrorHandlingModeDto errorHandlingMode = StreamingErrorHandlingModeDto.NO;


  /**
   * Defaults to NOOP, alongside the NO defaults of the two mode fields above and isRunVerify
   * false.
   */
  private StreamingResumeHandlerDto resumeHandler = StreamingResumeHandlerDto.NOOP;


  private Boolean isRunVerify = false;


  /**
   * A nested object whose own toString output is re-indented by toIndentedString when this object
   * is printed.
   */
  private ClusterGroupShortInfoDto clusterGroup;

  /**
   * Leaves all six initialized defaults in place; when Jackson reads JSON through this
   * constructor, keys that are missing, such as streamStatus, come back as their defaults, here
   * INIT.
   */
  public CreatedStreamDto() {
  }

  /**
   * Takes all 23 values positionally and assigns them unchanged, so a null replaces a default and
   * the databases list is kept by reference. Neighbouring parameters of one type, such as
   * sourceClusterGuid and sourceClusterName, or the Booleans isDelta, isForceRestore and isForce,
   * still compile when swapped, so callers must follow the declared order.
   */
  public CreatedStreamDto(Integer id, Integer sourceClusterId, String sourceClusterGuid, String sourceClusterName, Integer targetClusterId, String targetClusterGuid, String targetClusterName, StreamStatusDto streamStatus, Long startTime, Integer restorePointId, StreamingRestoreTypeDto restoreType, List<String> databases, Boolean isDelta, Boolean isForceRestore, Boolean isForce, Integer processMax, String username, ActionDataDto actionData, MirrorRestoreModeDto mirrorRestoreMode, StreamingErrorHandlingModeDto errorHandlingMode, StreamingResumeHandlerDto resumeHandler, Boolean isRunVerify, ClusterGroupShortInfoDto clusterGroup) {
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
    this.mirrorRestoreMode = mirrorRestoreMode;
    this.errorHandlingMode = errorHandlingMode;
    this.resumeHandler = resumeHandler;
    this.isRunVerify = isRunVerify;
    this.clusterGroup = clusterGroup;
  }

  /**
   * Stream ID
   *
   * @return id
   **/
  @JsonProperty("id")

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  /**
   * source cluster id
   *
   * @return sourceClusterId
   **/
  @JsonProperty("sourceClusterId")

  public Integer getSourceClusterId() {
    return sourceClusterId;
  }

  public void setSourceClusterId(Integer sourceClusterId) {
    this.sourceClusterId = sourceClusterId;
  }

  /**
   * Source cluster GUID
   *
   * @return sourceClusterGuid
   **/
  @JsonProperty("sourceClusterGuid")

  public String getSourceClusterGuid() {
    return sourceClusterGuid;
  }

  public void setSourceClusterGuid(String sourceClusterGuid) {
    this.sourceClusterGuid = sourceClusterGuid;
  }

  /**
   * Source cluster name
   *
   * @return sourceClusterName
   **/
  @JsonProperty("sourceClusterName")

  public String getSourceClusterName() {
    return sourceClusterName;
  }

  public void setSourceClusterName(String sourceClusterName) {
    this.sourceClusterName = sourceClusterName;
  }

  /**
   * Target cluster id
   *
   * @return targetClusterId
   **/
  @JsonProperty("targetClusterId")

  public Integer getTargetClusterId() {
    return targetClusterId;
  }

  public void setTargetClusterId(Integer targetClusterId) {
    this.targetClusterId = targetClusterId;
  }

  /**
   * Target cluster GUID
   *
   * @return targetClusterGuid
   **/
  @JsonProperty("targetClusterGuid")

  public String getTargetClusterGuid() {
    return targetClusterGuid;
  }

  public void setTargetClusterGuid(String targetClusterGuid) {
    this.targetClusterGuid = targetClusterGuid;
  }

  /**
   * Target cluster name
   *
   * @return targetClusterName
   **/
  @JsonProperty("targetClusterName")

  public String getTargetClusterName() {
    return targetClusterName;
  }

  public void setTargetClusterName(String targetClusterName) {
    this.targetClusterName = targetClusterName;
  }

  /**
   * Get streamStatus
   *
   * @return streamStatus
   **/
  @JsonProperty("streamStatus")

  public StreamStatusDto getStreamStatus() {
    return streamStatus;
  }

  /**
   * Accepts null, which leaves the object without a streamStatus key in JSON instead of INIT.
   */
  public void setStreamStatus(StreamStatusDto streamStatus) {
    this.streamStatus = streamStatus;
  }

  /**
   * Started time
   *
   * @return startTime
   **/
  @JsonProperty("startTime")

  public Long getStartTime() {
    return startTime;
  }

  public void setStartTime(Long startTime) {
    this.startTime = startTime;
  }

  /**
   * Restore point ID
   *
   * @return restorePointId
   **/
  @JsonProperty("restorePointId")

  public Integer getRestorePointId() {
    return restorePointId;
  }

  public void setRestorePointId(Integer restorePointId) {
    this.restorePointId = restorePointId;
  }

  /**
   * Get restoreType
   *
   * @return restoreType
   **/
  @JsonProperty("restoreType")

  public StreamingRestoreTypeDto getRestoreType() {
    return restoreType;
  }

  public void setRestoreType(StreamingRestoreTypeDto restoreType) {
    this.restoreType = restoreType;
  }

  /**
   * Databases list
   *
   * @return databases
   **/
  @JsonProperty("databases")

  public List<String> getDatabases() {
    return databases;
  }

  /**
   * Keeps the caller's list reference, so later edits to that list change this object's equality,
   * hash and printed output.
   */
  public void setDatabases(List<String> databases) {
    this.databases = databases;
  }

  /**
   * Is delta
   *
   * @return isDelta
   **/
  @JsonProperty("isDelta")

  public Boolean getIsDelta() {
    return isDelta;
  }

  public void setIsDelta(Boolean isDelta) {
    this.isDelta = isDelta;
  }

  /**
   * Is force restore
   *
   * @return isForceRestore
   **/
  @JsonProperty("isForceRestore")

  public Boolean getIsForceRestore() {
    return isForceRestore;
  }

  public void setIsForceRestore(Boolean isForceRestore) {
    this.isForceRestore = isForceRestore;
  }

  /**
   * Is Force
   *
   * @return isForce
   **/
  @JsonProperty("isForce")

  public Boolean getIsForce() {
    return isForce;
  }

  public void setIsForce(Boolean isForce) {
    this.isForce = isForce;
  }

  /**
   * process max limit
   *
   * @return processMax
   **/
  @JsonProperty("processMax")

  public Integer getProcessMax() {
    return processMax;
  }

  public void setProcessMax(Integer processMax) {
    this.processMax = processMax;
  }

  /**
   * User name
   *
   * @return username
   **/
  @JsonProperty("username")

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  /**
   * Get actionData
   *
   * @return actionData
   **/
  @JsonProperty("actionData")

  public ActionDataDto getActionData() {
    return actionData;
  }

  public void setActionData(ActionDataDto actionData) {
    this.actionData = actionData;
  }

  /**
   * Get mirrorRestoreMode
   *
   * @return mirrorRestoreMode
   **/
  @JsonProperty("mirrorRestoreMode")

  public MirrorRestoreModeDto getMirrorRestoreMode() {
    return mirrorRestoreMode;
  }

  public void setMirrorRestoreMode(MirrorRestoreModeDto mirrorRestoreMode) {
    this.mirrorRestoreMode = mirrorRestoreMode;
  }

  /**
   * Error handling mode
   *
   * @return errorHandlingMode
   **/
  @JsonProperty("errorHandlingMode")

  public StreamingErrorHandlingModeDto getErrorHandlingMode() {
    return errorHandlingMode;
  }

  public void setErrorHandlingMode(StreamingErrorHandlingModeDto errorHandlingMode) {
    this.errorHandlingMode = errorHandlingMode;
  }

  /**
   * Get resumeHandler
   *
   * @return resumeHandler
   **/
  @JsonProperty("resumeHandler")

  public StreamingResumeHandlerDto getResumeHandler() {
    return resumeHandler;
  }

  /**
   * Replacing the NOOP default with null drops resumeHandler from the serialized form.
   */
  public void setResumeHandler(StreamingResumeHandlerDto resumeHandler) {
    this.resumeHandler = resumeHandler;
  }

  /**
   * Is run verify
   *
   * @return isRunVerify
   **/
  @JsonProperty("isRunVerify")

  public Boolean getIsRunVerify() {
    return isRunVerify;
  }

  public void setIsRunVerify(Boolean isRunVerify) {
    this.isRunVerify = isRunVerify;
  }

  /**
   * Get clusterGroup
   *
   * @return clusterGroup
   **/
  @JsonProperty("clusterGroup")

  public ClusterGroupShortInfoDto getClusterGroup() {
    return clusterGroup;
  }

  public void setClusterGroup(ClusterGroupShortInfoDto clusterGroup) {
    this.clusterGroup = clusterGroup;
  }


  /**
   * Requires an exact class match, then compares all 23 fields with Objects.equals, so null
   * matches only null and databases must match element by element in order.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CreatedStreamDto createdStream = (CreatedStreamDto) o;
    return Objects.equals(this.id, createdStream.id) &&
        Objects.equals(this.sourceClusterId, createdStream.sourceClusterId) &&
        Objects.equals(this.sourceClusterGuid, createdStream.sourceClusterGuid) &&
        Objects.equals(this.sourceClusterName, createdStream.sourceClusterName) &&
        Objects.equals(this.targetClusterId, createdStream.targetClusterId) &&
        Objects.equals(this.targetClusterGuid, createdStream.targetClusterGuid) &&
        Objects.equals(this.targetClusterName, createdStream.targetClusterName) &&
        Objects.equals(this.streamStatus, createdStream.streamStatus) &&
        Objects.equals(this.startTime, createdStream.startTime) &&
        Objects.equals(this.restorePointId, createdStream.restorePointId) &&
        Objects.equals(this.restoreType, createdStream.restoreType) &&
        Objects.equals(this.databases, createdStream.databases) &&
        Objects.equals(this.isDelta, createdStream.isDelta) &&
        Objects.equals(this.isForceRestore, createdStream.isForceRestore) &&
        Objects.equals(this.isForce, createdStream.isForce) &&
        Objects.equals(this.processMax, createdStream.processMax) &&
        Objects.equals(this.username, createdStream.username) &&
        Objects.equals(this.actionData, createdStream.actionData) &&
        Objects.equals(this.mirrorRestoreMode, createdStream.mirrorRestoreMode) &&
        Objects.equals(this.errorHandlingMode, createdStream.errorHandlingMode) &&
        Objects.equals(this.resumeHandler, createdStream.resumeHandler) &&
        Objects.equals(this.isRunVerify, createdStream.isRunVerify) &&
        Objects.equals(this.clusterGroup, createdStream.clusterGroup);
  }

  /**
   * Uses the same 23 fields as equals so equal objects hash alike; mutating any field, including
   * the shared databases list, changes the hash.
   */
  @Override
  public int hashCode() {
    return Objects.hash(id, sourceClusterId, sourceClusterGuid, sourceClusterName, targetClusterId, targetClusterGuid, targetClusterName, streamStatus, startTime, restorePointId, restoreType, databases, isDelta, isForceRestore, isForce, processMax, username, actionData, mirrorRestoreMode, errorHandlingMode, resumeHandler, isRunVerify, clusterGroup);
  }

  /**
   * Emits one indented line per field between class CreatedStreamDto { and a closing brace,
   * passing nested values such as actionData and clusterGroup through toIndentedString so their
   * inner lines keep the indentation.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CreatedStreamDto {\n");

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
    // Prints the word null for a missing field; for other values each newline in their toString
    // gets four spaces after it, so "a\nb" becomes "a\n    b".
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
