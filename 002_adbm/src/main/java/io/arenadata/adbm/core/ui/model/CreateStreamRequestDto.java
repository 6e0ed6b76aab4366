/*
 * Holds the twelve values of a create-stream request as a mutable Jackson bean. The fields are
 * filled either through the no-argument constructor plus setters or through the all-arguments
 * constructor, and the annotated getters fix the JSON keys. Under the NON_NULL setting, any field
 * left null is dropped from serialized JSON, while initialized defaults are written unless
 * replaced by null. equals and hashCode cover the same twelve fields, and toString prints them one
 * per line through toIndentedString.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Request to create stream
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateStreamRequestDto {

  /**
   * Has no initializer, like restoreType, restorePointId and repositoryPath, so it stays null
   * until set and is left out of serialized JSON under NON_NULL.
   */
  private Integer copyConfigId;


  private RestoreTypeDto restoreType;


  private Integer restorePointId;


  /**
   * Starts as an empty mutable list, so a request naming no databases still serializes as an empty
   * array rather than being omitted; only an explicit null from the setter or the all-arguments
   * constructor makes the key disappear.
   */
  private List<String> databases = new ArrayList<>();


  /**
   * This and the fields below carry defaults (isDelta true, isForce false, processMax 1, both
   * modes NO, isRunVerify and isGroupPromote false) that hold only for objects built through the
   * no-argument constructor.
   */
  private Boolean isDelta = true;


  private Boolean isForce = false;


  private Integer processMax = 1;


  private String repositoryPath;


  private MirrorRestoreModeDto mirrorRestoreMode = MirrorRestoreModeDto.NO;


  private StreamingErrorHandlingModeDto errorHandlingMode = StreamingErrorHandlingModeDto.NO;


  private Boolean isRunVerify = false;


  private Boolean isGroupPromote = false;

  /**
   * Keeps every field initializer, so when Jackson creates the object here and then calls setters,
   * keys absent from the incoming JSON keep their defaults; for example, a body without processMax
   * yields 1.
   */
  public CreateStreamRequestDto() {
  }

  /**
   * Assigns each argument as given with no null checks, so passing null for isDelta replaces its
   * default true with null and drops the key from JSON; the databases list is stored by reference.
   */
  public CreateStreamRequestDto(Integer copyConfigId, RestoreTypeDto restoreType, Integer restorePointId, List<String> databases, Boolean isDelta, Boolean isForce, Integer processMax, String repositoryPath, MirrorRestoreModeDto mirrorRestoreMode, StreamingErrorHandlingModeDto errorHandlingMode, Boolean isRunVerify, Boolean isGroupPromote) {
    this.copyConfigId = copyConfigId;
    this.restoreType = restoreType;
    this.restorePointId = restorePointId;
    this.databases = databases;
    this.isDelta = isDelta;
    this.isForce = isForce;
    this.processMax = processMax;
    this.repositoryPath = repositoryPath;
    this.mirrorRestoreMode = mirrorRestoreMode;
    this.errorHandlingMode = errorHandlingMode;
    this.isRunVerify = isRunVerify;
    this.isGroupPromote = isGroupPromote;
  }

  /**
   * Copy config id
   *
   * @return copyConfigId
   **/
  @JsonProperty("copyConfigId")

  public Integer getCopyConfigId() {
    return copyConfigId;
  }

  public void setCopyConfigId(Integer copyConfigId) {
    this.copyConfigId = copyConfigId;
  }

  /**
   * Get restoreType
   *
   * @return restoreType
   **/
  @JsonProperty("restoreType")

  public RestoreTypeDto getRestoreType() {
    return restoreType;
  }

  public void setRestoreType(RestoreTypeDto restoreType) {
    this.restoreType = restoreType;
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
   * A list of database names
   *
   * @return databases
   **/
  @JsonProperty("databases")

  public List<String> getDatabases() {
    return databases;
  }

  /**
   * Stores the caller's list itself, so later changes to that list show up in getDatabases,
   * equals, hashCode and the serialized output.
   */
  public void setDatabases(List<String> databases) {
    this.databases = databases;
  }

  /**
   * Is Delta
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
   * Process max limit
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
   * Repository path
   *
   * @return repositoryPath
   **/
  @JsonProperty("repositoryPath")

  public String getRepositoryPath() {
    return repositoryPath;
  }

  public void setRepositoryPath(String repositoryPath) {
    this.repositoryPath = repositoryPath;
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
   * Is group promote
   *
   * @return isGroupPromote
   **/
  @JsonProperty("isGroupPromote")

  public Boolean getIsGroupPromote() {
    return isGroupPromote;
  }

  public void setIsGroupPromote(Boolean isGroupPromote) {
    this.isGroupPromote = isGroupPromote;
  }


  /**
   * Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
   * CreateStreamRequestDto; Objects.equals makes two nulls match, and databases must hold the same
   * names in the same order.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CreateStreamRequestDto createStreamRequest = (CreateStreamRequestDto) o;
    return Objects.equals(this.copyConfigId, createStreamRequest.copyConfigId) &&
        Objects.equals(this.restoreType, createStreamRequest.restoreType) &&
        Objects.equals(this.restorePointId, createStreamRequest.restorePointId) &&
        Objects.equals(this.databases, createStreamRequest.databases) &&
        Objects.equals(this.isDelta, createStreamRequest.isDelta) &&
        Objects.equals(this.isForce, createStreamRequest.isForce) &&
        Objects.equals(this.processMax, createStreamRequest.processMax) &&
        Objects.equals(this.repositoryPath, createStreamRequest.repositoryPath) &&
        Objects.equals(this.mirrorRestoreMode, createStreamRequest.mirrorRestoreMode) &&
        Objects.equals(this.errorHandlingMode, createStreamRequest.errorHandlingMode) &&
        Objects.equals(this.isRunVerify, createStreamRequest.isRunVerify) &&
        Objects.equals(this.isGroupPromote, createStreamRequest.isGroupPromote);
  }

  /**
   * Hashes exactly the fields equals compares, so equal objects get equal hashes; because every
   * field is mutable, changing one after the object is placed in a hash-based collection changes
   * its hash.
   */
  @Override
  public int hashCode() {
    return Objects.hash(copyConfigId, restoreType, restorePointId, databases, isDelta, isForce, processMax, repositoryPath, mirrorRestoreMode, errorHandlingMode, isRunVerify, isGroupPromote);
  }

  /**
   * Builds one four-space-indented line per field, such as processMax: 1, wrapped between class
   * CreateStreamRequestDto { and a closing brace.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CreateStreamRequestDto {\n");

    sb.append("    copyConfigId: ").append(toIndentedString(copyConfigId)).append("\n");
    sb.append("    restoreType: ").append(toIndentedString(restoreType)).append("\n");
    sb.append("    restorePointId: ").append(toIndentedString(restorePointId)).append("\n");
    sb.append("    databases: ").append(toIndentedString(databases)).append("\n");
    sb.append("    isDelta: ").append(toIndentedString(isDelta)).append("\n");
    sb.append("    isForce: ").append(toIndentedString(isForce)).append("\n");
    sb.append("    processMax: ").append(toIndentedString(processMax)).append("\n");
    sb.append("    repositoryPath: ").append(toIndentedString(repositoryPath)).append("\n");
    sb.append("    mirrorRestoreMode: ").append(toIndentedString(mirrorRestoreMode)).append("\n");
    sb.append("    errorHandlingMode: ").append(toIndentedString(errorHandlingMode)).append("\n");
    sb.append("    isRunVerify: ").append(toIndentedString(isRunVerify)).append("\n");
    sb.append("    isGroupPromote: ").append(toIndentedString(isGroupPromote)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    // Returns the text null for a missing value; otherwise each newline in the value's own
    // toString gains four spaces after it, so "x\ny" becomes "x\n    y" and nested output lines up
    // under its field.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
