/*
 * Holds a request to create a backup configuration: a stanza name plus five nested option groups
 * covering general, timeout, compression, workspace and storage settings. Jackson reads it through
 * the no-argument constructor and writes it back without null fields. Values are stored as given
 * with no checks, and equals, hashCode and toString all cover the same six fields.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

@JsonInclude(JsonInclude.Include.NON_NULL)

public class CreateBackupConfigRequestDto {

  /**
   * Defaults to "seg" for objects from the no-argument constructor, so a JSON request with no
   * stanzaName key still carries that value; the all-argument constructor or setStanzaName can set
   * it to null, which then drops the key from output.
   */
  @JsonProperty("stanzaName")
  private String stanzaName = "seg";

  /**
   * Each option group is a nested object kept by reference; equals and hashCode here delegate to
   * its own equals and hashCode, so comparing two requests is only as exact as those are.
   */
  @JsonProperty("generalOps")
  private BackupGeneralOptionDto generalOps;

  @JsonProperty("timeoutOps")
  private BackupTimeoutOptionDto timeoutOps;

  @JsonProperty("compressionOps")
  private BackupCompressionOptionDto compressionOps;

  @JsonProperty("workspaceOps")
  private BackupWorkspaceOptionDto workspaceOps;

  @JsonProperty("storageOps")
  private StorageOptionsDto storageOps;

  public CreateBackupConfigRequestDto() {
  }

  /**
   * Overwrites the stanzaName default with the argument even when it is null, unlike the
   * no-argument path.
   */
  public CreateBackupConfigRequestDto(String stanzaName, BackupGeneralOptionDto generalOps,
      BackupTimeoutOptionDto timeoutOps, BackupCompressionOptionDto compressionOps,
      BackupWorkspaceOptionDto workspaceOps, StorageOptionsDto storageOps) {
    this.stanzaName = stanzaName;
    this.generalOps = generalOps;
    this.timeoutOps = timeoutOps;
    this.compressionOps = compressionOps;
    this.workspaceOps = workspaceOps;
    this.storageOps = storageOps;
  }

  /**
   * Get stanzaName
   *
   * @return stanzaName
   **/
  public String getStanzaName() {
    return stanzaName;
  }

  public void setStanzaName(String stanzaName) {
    this.stanzaName = stanzaName;
  }

  /**
   * Get generalOps
   *
   * @return generalOps
   **/
  public BackupGeneralOptionDto getGeneralOps() {
    return generalOps;
  }

  public void setGeneralOps(BackupGeneralOptionDto generalOps) {
    this.generalOps = generalOps;
  }

  /**
   * Get timeoutOps
   *
   * @return timeoutOps
   **/
  public BackupTimeoutOptionDto getTimeoutOps() {
    return timeoutOps;
  }

  public void setTimeoutOps(BackupTimeoutOptionDto timeoutOps) {
    this.timeoutOps = timeoutOps;
  }

  /**
   * Get compressionOps
   *
   * @return compressionOps
   **/
  public BackupCompressionOptionDto getCompressionOps() {
    return compressionOps;
  }

  public void setCompressionOps(BackupCompressionOptionDto compressionOps) {
    this.compressionOps = compressionOps;
  }

  /**
   * Get workspaceOps
   *
   * @return workspaceOps
   **/
  public BackupWorkspaceOptionDto getWorkspaceOps() {
    return workspaceOps;
  }

  public void setWorkspaceOps(BackupWorkspaceOptionDto workspaceOps) {
    this.workspaceOps = workspaceOps;
  }

  /**
   * Get storageOps
   *
   * @return storageOps
   **/
  public StorageOptionsDto getStorageOps() {
    return storageOps;
  }

  public void setStorageOps(StorageOptionsDto storageOps) {
    this.storageOps = storageOps;
  }

  /**
   * Requires the exact same class, then compares all six fields with Objects.equals, where two
   * nulls count as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CreateBackupConfigRequestDto createBackupConfigRequest = (CreateBackupConfigRequestDto) o;
    return Objects.equals(this.stanzaName, createBackupConfigRequest.stanzaName) &&
        Objects.equals(this.generalOps, createBackupConfigRequest.generalOps) &&
        Objects.equals(this.timeoutOps, createBackupConfigRequest.timeoutOps) &&
        Objects.equals(this.compressionOps, createBackupConfigRequest.compressionOps) &&
        Objects.equals(this.workspaceOps, createBackupConfigRequest.workspaceOps) &&
        Objects.equals(this.storageOps, createBackupConfigRequest.storageOps);
  }

  /**
   * Hashes the same six fields equals compares, which keeps equal requests' hashes equal.
   */
  @Override
  public int hashCode() {
    return Objects.hash(stanzaName, generalOps, timeoutOps, compressionOps, workspaceOps, storageOps);
  }

  /**
   * Prints one field per line, indented by four spaces; nested option groups go through
   * toIndentedString so their own lines stay inside this block.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CreateBackupConfigRequestDto {\n");

    sb.append("    stanzaName: ").append(toIndentedString(stanzaName)).append("\n");
    sb.append("    generalOps: ").append(toIndentedString(generalOps)).append("\n");
    sb.append("    timeoutOps: ").append(toIndentedString(timeoutOps)).append("\n");
    sb.append("    compressionOps: ").append(toIndentedString(compressionOps)).append("\n");
    sb.append("    workspaceOps: ").append(toIndentedString(workspaceOps)).append("\n");
    sb.append("    storageOps: ").append(toIndentedString(storageOps)).append("\n");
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
    // Adds four spaces after each newline of a nested value's text, so a group printing as "{\n
    // x\n}" appears as "{\n      x\n    }".
    return o.toString().replace("\n", "\n    ");
  }
}
