/*
 * Describes a stored logical backup config: its id, the id of the repository config it points to,
 * and its parameters. It has the same shape as LogicalBackupConfigDto, but the parameters use the
 * BackupConfigParamsDetailsDto type. Null fields are omitted when the object is written as JSON.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

/**
 * Logical backup config details
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "LogicalBackupConfigDetails", description = "Logical backup config details")
@JsonTypeName("LogicalBackupConfigDetails")
public class LogicalBackupConfigDetailsDto {

  private Integer id;

  /**
   * Refers to a repository config by id only. No repository object is embedded, so resolving it is
   * left to the caller.
   */
  private Integer repoConfigId;

  private BackupConfigParamsDetailsDto configParams;

  @Schema(name = "id", description = "Logical backup config id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("id")
  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  @Schema(name = "repoConfigId", description = "Logical backup repository config id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("repoConfigId")
  public Integer getRepoConfigId() {
    return repoConfigId;
  }

  public void setRepoConfigId(Integer repoConfigId) {
    this.repoConfigId = repoConfigId;
  }

  /**
   * Valid sends validation into the nested parameters. When configParams is null, nothing is
   * checked.
   */
  @Valid
  @Schema(name = "configParams", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("configParams")
  public BackupConfigParamsDetailsDto getConfigParams() {
    return configParams;
  }

  public void setConfigParams(BackupConfigParamsDetailsDto configParams) {
    this.configParams = configParams;
  }
}
