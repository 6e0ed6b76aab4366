/*
 * Holds one copy configuration as Jackson-mapped fields: the source and target clusters, each with
 * id, guid, name and issue list, plus a stream reference and status, a restore type, a user name,
 * auto-start settings and a cluster group. Jackson reads it through the no-argument constructor
 * and writes it back without any field that is null. The all-argument constructor and the setters
 * store values exactly as given with no checks, so any field may be null. equals, hashCode and
 * toString all cover the same sixteen fields, so adding a field means updating all three.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * NON_NULL makes serialization skip every field that holds null, so a reader of the JSON sees a
 * missing key instead of null; an empty list is not null and is still written as [].
 */
@JsonInclude(JsonInclude.Include.NON_NULL)

public class CopyConfigurationDto {

  @JsonProperty("id")
  private Integer id;

  @JsonProperty("sourceClusterId")
  private Integer sourceClusterId;

  @JsonProperty("sourceClusterGuid")
  private String sourceClusterGuid;

  @JsonProperty("sourceClusterName")
  private String sourceClusterName;

  /**
   * Kept by reference as passed in, not copied; it takes part in equals and hashCode through
   * List.equals, which compares element by element in order.
   */
  @JsonProperty("sourceClusterIssues")
  private List<ClusterIssueDto> sourceClusterIssues;

  @JsonProperty("targetClusterId")
  private Integer targetClusterId;

  @JsonProperty("targetClusterGuid")
  private String targetClusterGuid;

  @JsonProperty("targetClusterName")
  private String targetClusterName;

  @JsonProperty("targetClusterIssues")
  private List<ClusterIssueDto> targetClusterIssues;

  @JsonProperty("streamId")
  private Integer streamId;

  /**
   * Starts as INIT, so an object from the no-argument constructor reports INIT, including one
   * Jackson reads from JSON with no streamStatus key; the all-argument constructor replaces it
   * with whatever it receives, null included.
   */
  @JsonProperty("streamStatus")
  private StreamStatusDto streamStatus = StreamStatusDto.INIT;

  @JsonProperty("restoreType")
  private RestoreTypeDto restoreType;

  @JsonProperty("username")
  private String username;

  /**
   * Boxed Boolean, so it has three states: true, false and null; a null is left out of the JSON
   * rather than sent as false.
   */
  @JsonProperty("isAutoStart")
  private Boolean isAutoStart;

  @JsonProperty("autoStartBackupTypes")
  private List<BackupTypeDto> autoStartBackupTypes;

  @JsonProperty("clusterGroup")
  private ClusterGroupShortInfoDto clusterGroup;

  /**
   * Jackson uses this constructor; afterwards every field is null except streamStatus, which keeps
   * its INIT default until a setter or JSON value replaces it.
   */
  public CopyConfigurationDto() {
  }

  /**
   * Assigns each argument directly, with no null checks and no check that source and target
   * differ; passing null for streamStatus drops the INIT default that the no-argument path keeps.
   */
  public CopyConfigurationDto(Integer id, Integer sourceClusterId, String sourceClusterGuid, String sourceClusterName,
      List<ClusterIssueDto> sourceClusterIssues, Integer targetClusterId, String targetClusterGuid,
      String targetClusterName, List<ClusterIssueDto> targetClusterIssues, Integer streamId,
      StreamStatusDto streamStatus, RestoreTypeDto restoreType, String username, Boolean isAutoStart,
      List<BackupTypeDto> autoStartBackupTypes, ClusterGroupShortInfoDto clusterGroup) {
    this.id = id;
    this.sourceClusterId = sourceClusterId;
    this.sourceClusterGuid = sourceClusterGuid;
    this.sourceClusterName = sourceClusterName;
    this.sourceClusterIssues = sourceClusterIssues;
    this.targetClusterId = targetClusterId;
    this.targetClusterGuid = targetClusterGuid;
    this.targetClusterName = targetClusterName;
    this.targetClusterIssues = targetClusterIssues;
    this.streamId = streamId;
    this.streamStatus = streamStatus;
    this.restoreType = restoreType;
    this.username = username;
    this.isAutoStart = isAutoStart;
    this.autoStartBackupTypes = autoStartBackupTypes;
    this.clusterGroup = clusterGroup;
  }

  /**
   * Get id
   *
   * @return id
   **/
  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  /**
   * Get sourceClusterId
   *
   * @return sourceClusterId
   **/
  public Integer getSourceClusterId() {
    return sourceClusterId;
  }

  public void setSourceClusterId(Integer sourceClusterId) {
    this.sourceClusterId = sourceClusterId;
  }

  /**
   * Get sourceClusterGuid
   *
   * @return sourceClusterGuid
   **/
  public String getSourceClusterGuid() {
    return sourceClusterGuid;
  }

  public void setSourceClusterGuid(String sourceClusterGuid) {
    this.sourceClusterGuid = sourceClusterGuid;
  }

  /**
   * Get sourceClusterName
   *
   * @return sourceClusterName
   **/
  public String getSourceClusterName() {
    return sourceClusterName;
  }

  public void setSourceClusterName(String sourceClusterName) {
    this.sourceClusterName = sourceClusterName;
  }

  /**
   * Get sourceClusterIssues
   *
   * @return sourceClusterIssues
   **/
  public List<ClusterIssueDto> getSourceClusterIssues() {
    return sourceClusterIssues;
  }

  public void setSourceClusterIssues(List<ClusterIssueDto> sourceClusterIssues) {
    this.sourceClusterIssues = sourceClusterIssues;
  }

  /**
   * Get targetClusterId
   *
   * @return targetClusterId
   **/
  public Integer getTargetClusterId() {
    return targetClusterId;
  }

  public void setTargetClusterId(Integer targetClusterId) {
    this.targetClusterId = targetClusterId;
  }

  /**
   * Get targetClusterGuid
   *
   * @return targetClusterGuid
   **/
  public String getTargetClusterGuid() {
    return targetClusterGuid;
  }

  public void setTargetClusterGuid(String targetClusterGuid) {
    this.targetClusterGuid = targetClusterGuid;
  }

  /**
   * Get targetClusterName
   *
   * @return targetClusterName
   **/
  public String getTargetClusterName() {
    return targetClusterName;
  }

  public void setTargetClusterName(String targetClusterName) {
    this.targetClusterName = targetClusterName;
  }

  /**
   * Get targetClusterIssues
   *
   * @return targetClusterIssues
   **/
  public List<ClusterIssueDto> getTargetClusterIssues() {
    return targetClusterIssues;
  }

  public void setTargetClusterIssues(List<ClusterIssueDto> targetClusterIssues) {
    this.targetClusterIssues = targetClusterIssues;
  }

  /**
   * Get streamId
   *
   * @return streamId
   **/
  public Integer getStreamId() {
    return streamId;
  }

  public void setStreamId(Integer streamId) {
    this.streamId = streamId;
  }

  /**
   * Get streamStatus
   *
   * @return streamStatus
   **/
  public StreamStatusDto getStreamStatus() {
    return streamStatus;
  }

  /**
   * Accepts null, which removes the INIT default and makes streamStatus vanish from serialized
   * output.
   */
  public void setStreamStatus(StreamStatusDto streamStatus) {
    this.streamStatus = streamStatus;
  }

  /**
   * Get restoreType
   *
   * @return restoreType
   **/
  public RestoreTypeDto getRestoreType() {
    return restoreType;
  }

  public void setRestoreType(RestoreTypeDto restoreType) {
    this.restoreType = restoreType;
  }

  /**
   * Get username
   *
   * @return username
   **/
  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  /**
   * Get isAutoStart
   *
   * @return isAutoStart
   **/
  public Boolean getIsAutoStart() {
    return isAutoStart;
  }

  public void setIsAutoStart(Boolean isAutoStart) {
    this.isAutoStart = isAutoStart;
  }

  /**
   * Get autoStartBackupTypes
   *
   * @return autoStartBackupTypes
   **/
  public List<BackupTypeDto> getAutoStartBackupTypes() {
    return autoStartBackupTypes;
  }

  /**
   * Stores the caller's list itself, so later changes to that list show through this object and
   * change its hashCode.
   */
  public void setAutoStartBackupTypes(List<BackupTypeDto> autoStartBackupTypes) {
    this.autoStartBackupTypes = autoStartBackupTypes;
  }

  /**
   * Get clusterGroup
   *
   * @return clusterGroup
   **/
  public ClusterGroupShortInfoDto getClusterGroup() {
    return clusterGroup;
  }

  public void setClusterGroup(ClusterGroupShortInfoDto clusterGroup) {
    this.clusterGroup = clusterGroup;
  }

  /**
   * Uses getClass rather than instanceof, so a subclass instance never equals a plain
   * CopyConfigurationDto; each field is compared with Objects.equals, which treats two nulls as
   * equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CopyConfigurationDto copyConfiguration = (CopyConfigurationDto) o;
    return Objects.equals(this.id, copyConfiguration.id) &&
        Objects.equals(this.sourceClusterId, copyConfiguration.sourceClusterId) &&
        Objects.equals(this.sourceClusterGuid, copyConfiguration.sourceClusterGuid) &&
        Objects.equals(this.sourceClusterName, copyConfiguration.sourceClusterName) &&
        Objects.equals(this.sourceClusterIssues, copyConfiguration.sourceClusterIssues) &&
        Objects.equals(this.targetClusterId, copyConfiguration.targetClusterId) &&
        Objects.equals(this.targetClusterGuid, copyConfiguration.targetClusterGuid) &&
        Objects.equals(this.targetClusterName, copyConfiguration.targetClusterName) &&
        Objects.equals(this.targetClusterIssues, copyConfiguration.targetClusterIssues) &&
        Objects.equals(this.streamId, copyConfiguration.streamId) &&
        Objects.equals(this.streamStatus, copyConfiguration.streamStatus) &&
        Objects.equals(this.restoreType, copyConfiguration.restoreType) &&
        Objects.equals(this.username, copyConfiguration.username) &&
        Objects.equals(this.isAutoStart, copyConfiguration.isAutoStart) &&
        Objects.equals(this.autoStartBackupTypes, copyConfiguration.autoStartBackupTypes) &&
        Objects.equals(this.clusterGroup, copyConfiguration.clusterGroup);
  }

  /**
   * Hashes exactly the fields equals compares, so equal objects get equal hashes; since every
   * field is mutable, changing one after the object is used as a HashMap key or HashSet element
   * makes that entry unreachable by lookup.
   */
  @Override
  public int hashCode() {
    return Objects.hash(id, sourceClusterId, sourceClusterGuid, sourceClusterName, sourceClusterIssues,
        targetClusterId, targetClusterGuid, targetClusterName, targetClusterIssues, streamId, streamStatus,
        restoreType, username, isAutoStart, autoStartBackupTypes, clusterGroup);
  }

  /**
   * Builds a multi-line dump with one field per line, indented by four spaces; nested values pass
   * through toIndentedString so their own lines stay inside this block.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CopyConfigurationDto {\n");

    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    sourceClusterId: ").append(toIndentedString(sourceClusterId)).append("\n");
    sb.append("    sourceClusterGuid: ").append(toIndentedString(sourceClusterGuid)).append("\n");
    sb.append("    sourceClusterName: ").append(toIndentedString(sourceClusterName)).append("\n");
    sb.append("    sourceClusterIssues: ").append(toIndentedString(sourceClusterIssues)).append("\n");
    sb.append("    targetClusterId: ").append(toIndentedString(targetClusterId)).append("\n");
    sb.append("    targetClusterGuid: ").append(toIndentedString(targetClusterGuid)).append("\n");
    sb.append("    targetClusterName: ").append(toIndentedString(targetClusterName)).append("\n");
    sb.append("    targetClusterIssues: ").append(toIndentedString(targetClusterIssues)).append("\n");
    sb.append("    streamId: ").append(toIndentedString(streamId)).append("\n");
    sb.append("    streamStatus: ").append(toIndentedString(streamStatus)).append("\n");
    sb.append("    restoreType: ").append(toIndentedString(restoreType)).append("\n");
    sb.append("    username: ").append(toIndentedString(username)).append("\n");
    sb.append("    isAutoStart: ").append(toIndentedString(isAutoStart)).append("\n");
    sb.append("    autoStartBackupTypes: ").append(toIndentedString(autoStartBackupTypes)).append("\n");
    sb.append("    clusterGroup: ").append(toIndentedString(clusterGroup)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as the text null instead of throwing on the toString call below.
    if (o == null) {
      return "null";
    }
    // Each newline in the nested text gains four spaces after it: a value printing as "class X {\n
    // a: 1\n}" becomes "class X {\n        a: 1\n    }", putting its closing brace in line with
    // the field name.
    return o.toString().replace("\n", "\n    ");
  }
}
