/*
 * Carries a request to create a copy configuration: a source cluster id, a target cluster id, an
 * auto-start flag and a list of backup types. Jackson reads it through the no-argument constructor
 * and omits null fields when writing. Nothing here checks that the ids are present or different,
 * or that the list fits the flag.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateCopyConfigRequestDto {

  @JsonProperty("sourceClusterId")
  private Integer sourceClusterId;

  @JsonProperty("targetClusterId")
  private Integer targetClusterId;

  /**
   * Defaults to false instead of null, so a JSON request without isAutoStart reads as false; being
   * boxed, it still becomes null if the JSON sends an explicit null or the constructor or setter
   * receives null.
   */
  @JsonProperty("isAutoStart")
  private Boolean isAutoStart = false;

  /**
   * Kept by reference as given; nothing requires it to be non-empty when isAutoStart is true or
   * empty when it is false.
   */
  @JsonProperty("autoStartBackupTypes")
  private List<BackupTypeDto> autoStartBackupTypes;

  public CreateCopyConfigRequestDto() {
  }

  /**
   * Assigns the arguments directly; a null isAutoStart here replaces the false default.
   */
  public CreateCopyConfigRequestDto(Integer sourceClusterId, Integer targetClusterId, Boolean isAutoStart,
      List<BackupTypeDto> autoStartBackupTypes) {
    this.sourceClusterId = sourceClusterId;
    this.targetClusterId = targetClusterId;
    this.isAutoStart = isAutoStart;
    this.autoStartBackupTypes = autoStartBackupTypes;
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

  public void setAutoStartBackupTypes(List<BackupTypeDto> autoStartBackupTypes) {
    this.autoStartBackupTypes = autoStartBackupTypes;
  }

  /**
   * Requires the exact same class and compares the four fields with Objects.equals; the lists must
   * hold equal elements in the same order.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CreateCopyConfigRequestDto createCopyConfigRequest = (CreateCopyConfigRequestDto) o;
    return Objects.equals(this.sourceClusterId, createCopyConfigRequest.sourceClusterId) &&
        Objects.equals(this.targetClusterId, createCopyConfigRequest.targetClusterId) &&
        Objects.equals(this.isAutoStart, createCopyConfigRequest.isAutoStart) &&
        Objects.equals(this.autoStartBackupTypes, createCopyConfigRequest.autoStartBackupTypes);
  }

  /**
   * Hashes the four fields equals compares, so equal requests get equal hashes.
   */
  @Override
  public int hashCode() {
    return Objects.hash(sourceClusterId, targetClusterId, isAutoStart, autoStartBackupTypes);
  }

  /**
   * Produces a multi-line dump with one field per line; toIndentedString keeps a multi-line list
   * entry indented inside the block.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CreateCopyConfigRequestDto {\n");

    sb.append("    sourceClusterId: ").append(toIndentedString(sourceClusterId)).append("\n");
    sb.append("    targetClusterId: ").append(toIndentedString(targetClusterId)).append("\n");
    sb.append("    isAutoStart: ").append(toIndentedString(isAutoStart)).append("\n");
    sb.append("    autoStartBackupTypes: ").append(toIndentedString(autoStartBackupTypes)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Inserts four spaces after every newline of the value's text, so "a\nb" is printed as "a\n
    // b".
    return o.toString().replace("\n", "\n    ");
  }
}
