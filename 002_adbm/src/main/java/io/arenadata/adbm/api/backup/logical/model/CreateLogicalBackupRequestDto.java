/*
 * Holds the body of a request to start a logical backup of one database. Only the database name is
 * required. The config id, backup directory and parameter overrides may be left out, and the
 * schema text says the cluster default config and the repository path are used in their place.
 * Null fields are left out when the object is written as JSON.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

/**
 * Create logical backup request
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "CreateLogicalBackupRequest", description = "Create logical backup request")
@JsonTypeName("CreateLogicalBackupRequest")
public class CreateLogicalBackupRequestDto {

  /**
   * Boxed Integer, so an absent id stays null and is not read as 0.
   */
  private Integer configId;

  private String database;

  private String backupDir;

  private BackupConfigParamsDetailsDto configParams;

  @Schema(name = "configId", description = "Logical backup config id; the cluster default when absent", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("configId")
  public Integer getConfigId() {
    return configId;
  }

  public void setConfigId(Integer configId) {
    this.configId = configId;
  }

  /**
   * The check on the getter runs only when a Jakarta validator inspects the object. The setter
   * still accepts null.
   */
  @NotNull
  @Schema(name = "database", description = "Database to back up", requiredMode = Schema.RequiredMode.REQUIRED)
  @JsonProperty("database")
  public String getDatabase() {
    return database;
  }

  public void setDatabase(String database) {
    this.database = database;
  }

  @Schema(name = "backupDir", description = "Backup directory; the repository path when absent", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("backupDir")
  public String getBackupDir() {
    return backupDir;
  }

  public void setBackupDir(String backupDir) {
    this.backupDir = backupDir;
  }

  /**
   * Valid sends validation into the nested overrides. A null value skips that step and is not
   * rejected.
   */
  @Valid
  @Schema(name = "configParams", description = "Overrides of the logical backup config parameters", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("configParams")
  public BackupConfigParamsDetailsDto getConfigParams() {
    return configParams;
  }

  public void setConfigParams(BackupConfigParamsDetailsDto configParams) {
    this.configParams = configParams;
  }
}
