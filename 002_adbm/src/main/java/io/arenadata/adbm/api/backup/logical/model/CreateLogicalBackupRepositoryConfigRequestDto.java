/*
 * Carries a request to create a logical backup repository configuration: a repository type plus
 * four optional configuration blocks, one per repository kind. Jackson reads and writes each block
 * under its own property name and leaves null blocks out of the output. This class does not link
 * the chosen repoType to which block is filled, so any mix of blocks, including none, is accepted
 * at this level. equals, hashCode and toString cover all five fields.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.Objects;

/**
 * Information about logical backup repository configuration parameters.
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "CreateLogicalBackupRepositoryConfigRequest", description = "Information about logical backup repository configuration parameters.")
@JsonTypeName("CreateLogicalBackupRepositoryConfigRequest")
public class CreateLogicalBackupRepositoryConfigRequestDto {

  private LogicalBackupRepoTypeDto repoType;

  private LogicalS3RepoConfigDto s3;

  private LogicalPOSIXRepoConfigDto posix;

  private LogicalCIFSRepoConfigDto cifs;

  private LogicalDDSRepoConfigDto dds;

  /**
   * Leaves every field null; repoType must be set afterwards for validation to pass.
   */
  public CreateLogicalBackupRepositoryConfigRequestDto() {
  }

  /**
   * Sets the required repoType only; the four configuration blocks stay null until set.
   */
  public CreateLogicalBackupRepositoryConfigRequestDto(LogicalBackupRepoTypeDto repoType) {
    this.repoType = repoType;
  }

  public CreateLogicalBackupRepositoryConfigRequestDto repoType(LogicalBackupRepoTypeDto repoType) {
    this.repoType = repoType;
    return this;
  }

  /**
   * Get repoType
   *
   * @return repoType
   */
  @NotNull
  @Valid
  @Schema(name = "repoType", requiredMode = Schema.RequiredMode.REQUIRED)
  @JsonProperty("repoType")
  public LogicalBackupRepoTypeDto getRepoType() {
    return repoType;
  }

  public void setRepoType(LogicalBackupRepoTypeDto repoType) {
    this.repoType = repoType;
  }

  /**
   * Stores the given block by reference and returns this, so calls can be chained after repoType.
   */
  public CreateLogicalBackupRepositoryConfigRequestDto s3(LogicalS3RepoConfigDto s3) {
    this.s3 = s3;
    return this;
  }

  /**
   * Get s3
   *
   * @return s3
   */
  @Valid
  @Schema(name = "s3", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("s3")
  public LogicalS3RepoConfigDto getS3() {
    return s3;
  }

  public void setS3(LogicalS3RepoConfigDto s3) {
    this.s3 = s3;
  }

  /**
   * Same fluent pattern as s3; setting one block leaves the others as they were.
   */
  public CreateLogicalBackupRepositoryConfigRequestDto posix(LogicalPOSIXRepoConfigDto posix) {
    this.posix = posix;
    return this;
  }

  /**
   * Get posix
   *
   * @return posix
   */
  @Valid
  @Schema(name = "posix", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("posix")
  public LogicalPOSIXRepoConfigDto getPosix() {
    return posix;
  }

  public void setPosix(LogicalPOSIXRepoConfigDto posix) {
    this.posix = posix;
  }

  public CreateLogicalBackupRepositoryConfigRequestDto cifs(LogicalCIFSRepoConfigDto cifs) {
    this.cifs = cifs;
    return this;
  }

  /**
   * Get cifs
   *
   * @return cifs
   */
  @Valid
  @Schema(name = "cifs", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("cifs")
  public LogicalCIFSRepoConfigDto getCifs() {
    return cifs;
  }

  public void setCifs(LogicalCIFSRepoConfigDto cifs) {
    this.cifs = cifs;
  }

  public CreateLogicalBackupRepositoryConfigRequestDto dds(LogicalDDSRepoConfigDto dds) {
    this.dds = dds;
    return this;
  }

  /**
   * Get dds
   *
   * @return dds
   */
  @Valid
  @Schema(name = "dds", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("dds")
  public LogicalDDSRepoConfigDto getDds() {
    return dds;
  }

  public void setDds(LogicalDDSRepoConfigDto dds) {
    this.dds = dds;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CreateLogicalBackupRepositoryConfigRequestDto createLogicalBackupRepositoryConfigRequest = (CreateLogicalBackupRepositoryConfigRequestDto) o;
    // All five fields must match; a request holding an empty posix block and one with posix null
    // are not equal, even with the same repoType.
    return Objects.equals(this.repoType, createLogicalBackupRepositoryConfigRequest.repoType) &&
        Objects.equals(this.s3, createLogicalBackupRepositoryConfigRequest.s3) &&
        Objects.equals(this.posix, createLogicalBackupRepositoryConfigRequest.posix) &&
        Objects.equals(this.cifs, createLogicalBackupRepositoryConfigRequest.cifs) &&
        Objects.equals(this.dds, createLogicalBackupRepositoryConfigRequest.dds);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields equals compares, so equal requests give equal hashes.
    return Objects.hash(repoType, s3, posix, cifs, dds);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Nested blocks are printed through toIndentedString so their multi-line output stays indented
    // under the field name.
    sb.append("class CreateLogicalBackupRepositoryConfigRequestDto {\n");
    sb.append("    repoType: ").append(toIndentedString(repoType)).append("\n");
    sb.append("    s3: ").append(toIndentedString(s3)).append("\n");
    sb.append("    posix: ").append(toIndentedString(posix)).append("\n");
    sb.append("    cifs: ").append(toIndentedString(cifs)).append("\n");
    sb.append("    dds: ").append(toIndentedString(dds)).append("\n");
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
    // Adds four spaces after each line break; a null value prints as null instead.
    return o.toString().replace("\n", "\n    ");
  }
}
