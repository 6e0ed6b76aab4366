/*
 * Holds the settings of a DDS repository for logical backups: the host and credentials, a storage
 * unit and directory, read and write buffer sizes, and an executable path. All fields are
 * optional. Null fields are left out of the JSON, and any field that is set, the password
 * included, is written out as stored.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Logical backup DDS repository config
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "LogicalDDSRepoConfig", description = "Logical backup DDS repository config")
@JsonTypeName("LogicalDDSRepoConfig")
public class LogicalDDSRepoConfigDto {

  private Integer id;

  private String hostname;

  private String username;

  /**
   * Kept as plain text. Because of NON_NULL, it appears in any JSON produced from this object
   * whenever it is non-null.
   */
  private String password;

  /**
   * Stored as an opaque string together with directory. Nothing here combines the two or checks
   * them.
   */
  private String storageUnit;

  private String directory;

  /**
   * Boxed Integer with no unit or range enforced here. Null means unset and is omitted from the
   * JSON, while 0 or a negative number would be kept and written out.
   */
  private Integer writeBufferSize;

  /**
   * Read-side counterpart of writeBufferSize, with the same nullability and the same lack of range
   * checks.
   */
  private Integer readBufferSize;

  /**
   * A path string kept as given; nothing here resolves it or checks that it exists.
   */
  private String executablePath;

  @Schema(name = "id", description = "Repository config id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("id")
  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  @Schema(name = "hostname", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("hostname")
  public String getHostname() {
    return hostname;
  }

  public void setHostname(String hostname) {
    this.hostname = hostname;
  }

  @Schema(name = "username", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("username")
  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  @Schema(name = "password", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("password")
  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  @Schema(name = "storageUnit", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("storageUnit")
  public String getStorageUnit() {
    return storageUnit;
  }

  public void setStorageUnit(String storageUnit) {
    this.storageUnit = storageUnit;
  }

  @Schema(name = "directory", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("directory")
  public String getDirectory() {
    return directory;
  }

  public void setDirectory(String directory) {
    this.directory = directory;
  }

  @Schema(name = "writeBufferSize", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("writeBufferSize")
  public Integer getWriteBufferSize() {
    return writeBufferSize;
  }

  public void setWriteBufferSize(Integer writeBufferSize) {
    this.writeBufferSize = writeBufferSize;
  }

  @Schema(name = "readBufferSize", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("readBufferSize")
  public Integer getReadBufferSize() {
    return readBufferSize;
  }

  public void setReadBufferSize(Integer readBufferSize) {
    this.readBufferSize = readBufferSize;
  }

  @Schema(name = "executablePath", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("executablePath")
  public String getExecutablePath() {
    return executablePath;
  }

  public void setExecutablePath(String executablePath) {
    this.executablePath = executablePath;
  }
}
