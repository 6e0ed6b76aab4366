/*
 * Holds the settings of a POSIX repository for logical backups: a repository config id and a
 * filesystem path. It has the same shape as the CIFS config, both fields are optional, and null
 * fields are omitted from the JSON.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Logical backup POSIX repository config
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "LogicalPOSIXRepoConfig", description = "Logical backup POSIX repository config")
@JsonTypeName("LogicalPOSIXRepoConfig")
public class LogicalPOSIXRepoConfigDto {

  private Integer id;

  /**
   * Stored exactly as given; this class does not check whether the path is absolute or whether it
   * exists.
   */
  private String path;

  @Schema(name = "id", description = "Repository config id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("id")
  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  @Schema(name = "path", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("path")
  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }
}
