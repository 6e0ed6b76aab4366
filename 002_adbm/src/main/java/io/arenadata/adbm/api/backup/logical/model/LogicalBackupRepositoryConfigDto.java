/*
 * Holds one logical backup repository configuration as it travels through the API as JSON: an id,
 * a repository type and four optional per-backend sections (s3, posix, cifs, dds). Each field has
 * a chaining setter that returns this, a plain bean setter, and an annotated getter that sets its
 * JSON name and schema entry. Because of NON_NULL, Jackson leaves null fields out of the output.
 * equals, hashCode and toString all cover the same six fields.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.Objects;

/**
 * Logical backup repository config
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "LogicalBackupRepositoryConfig", description = "Logical backup repository config information.")
@JsonTypeName("LogicalBackupRepositoryConfig")
public class LogicalBackupRepositoryConfigDto   {
  /**
   * Nullable; when null, the id key is left out of the serialized JSON rather than written as
   * null.
   */
  private Integer id;

  /**
   * Nothing in this class ties repoType to the backend sections, so any mix of s3, posix, cifs and
   * dds can be set at once, including none of them.
   */
  private LogicalBackupRepoTypeDto repoType;

  private LogicalS3RepoConfigDto s3;

  private LogicalPOSIXRepoConfigDto posix;

  private LogicalCIFSRepoConfigDto cifs;

  private LogicalDDSRepoConfigDto dds;

  /**
   * Returns this so calls can chain, for example new
   * LogicalBackupRepositoryConfigDto().id(1).repoType(type); setId assigns the same field but
   * returns nothing.
   */
  public LogicalBackupRepositoryConfigDto id(Integer id) {
    this.id = id;
    return this;
  }

  /**
   * Logical backup repository config id
   * @return id
  */
  @Schema(name = "id", description = "Logical backup repository config id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("id")
  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public LogicalBackupRepositoryConfigDto repoType(LogicalBackupRepoTypeDto repoType) {
    this.repoType = repoType;
    return this;
  }

  /**
   * Get repoType
   * @return repoType
  */
  @Valid 
  @Schema(name = "repoType", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("repoType")
  public LogicalBackupRepoTypeDto getRepoType() {
    return repoType;
  }

  public void setRepoType(LogicalBackupRepoTypeDto repoType) {
    this.repoType = repoType;
  }

  public LogicalBackupRepositoryConfigDto s3(LogicalS3RepoConfigDto s3) {
    this.s3 = s3;
    return this;
  }

  /**
   * Get s3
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

  public LogicalBackupRepositoryConfigDto posix(LogicalPOSIXRepoConfigDto posix) {
    this.posix = posix;
    return this;
  }

  /**
   * Get posix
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

  public LogicalBackupRepositoryConfigDto cifs(LogicalCIFSRepoConfigDto cifs) {
    this.cifs = cifs;
    return this;
  }

  /**
   * Get cifs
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

  public LogicalBackupRepositoryConfigDto dds(LogicalDDSRepoConfigDto dds) {
    this.dds = dds;
    return this;
  }

  /**
   * Get dds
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


  /**
   * Requires the exact same runtime class, so a subclass instance is never equal to this one; each
   * field is compared null-safely, so two nulls count as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LogicalBackupRepositoryConfigDto logicalBackupRepositoryConfig = (LogicalBackupRepositoryConfigDto) o;
    return Objects.equals(this.id, logicalBackupRepositoryConfig.id) &&
        Objects.equals(this.repoType, logicalBackupRepositoryConfig.repoType) &&
        Objects.equals(this.s3, logicalBackupRepositoryConfig.s3) &&
        Objects.equals(this.posix, logicalBackupRepositoryConfig.posix) &&
        Objects.equals(this.cifs, logicalBackupRepositoryConfig.cifs) &&
        Objects.equals(this.dds, logicalBackupRepositoryConfig.dds);
  }

  /**
   * Hashes the same six fields that equals compares, so equal objects produce equal hash codes.
   */
  @Override
  public int hashCode() {
    return Objects.hash(id, repoType, s3, posix, cifs, dds);
  }

  @Override
  public String toString() {

    // Each nested section is printed through toIndentedString, so its own multi-line output sits
    // inside this object's braces.
    String sb = "class LogicalBackupRepositoryConfigDto {\n" +
        "    id: " + toIndentedString(id) + "\n" +
        "    repoType: " + toIndentedString(repoType) + "\n" +
        "    s3: " + toIndentedString(s3) + "\n" +
        "    posix: " + toIndentedString(posix) + "\n" +
        "    cifs: " + toIndentedString(cifs) + "\n" +
        "    dds: " + toIndentedString(dds) + "\n" +
        "}";
    return sb;
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as the text null instead of throwing.
    if (o == null) {
      return "null";
    }
    // Adds four spaces after each newline, so a nested block of lines "class X {", "    a: 1", "}"
    // prints as "class X {", "        a: 1", "    }" under its field label.
    return o.toString().replace("\n", "\n    ");
  }
}
