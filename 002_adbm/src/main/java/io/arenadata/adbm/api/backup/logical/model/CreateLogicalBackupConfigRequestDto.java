package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.Objects;

/**
 * Create logical backup config request
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "CreateLogicalBackupConfigRequest", description = "Create logical backup config request")
@JsonTypeName("CreateLogicalBackupConfigRequest")
public class CreateLogicalBackupConfigRequestDto {

  private Integer repoConfigId;

  /**
   * Defaults to parameters with every flag false, as a request that omits configParams asks for.
   */
  private BackupConfigParamsDetailsDto configParams = new BackupConfigParamsDetailsDto();

  /**
   * No-argument constructor used for deserialization. repoConfigId stays null until set.
   */
  public CreateLogicalBackupConfigRequestDto() {
  }

  /**
   * Convenience constructor taking the single required field. configParams keeps its default.
   */
  public CreateLogicalBackupConfigRequestDto(Integer repoConfigId) {
    this.repoConfigId = repoConfigId;
  }

  public CreateLogicalBackupConfigRequestDto repoConfigId(Integer repoConfigId) {
    this.repoConfigId = repoConfigId;
    return this;
  }

  /**
   * Logical backup repository config id
   *
   * @return repoConfigId
   */
  @NotNull
  @Schema(name = "repoConfigId", description = "Logical backup repository config id", requiredMode = Schema.RequiredMode.REQUIRED)
  @JsonProperty("repoConfigId")
  public Integer getRepoConfigId() {
    return repoConfigId;
  }

  public void setRepoConfigId(Integer repoConfigId) {
    this.repoConfigId = repoConfigId;
  }

  public CreateLogicalBackupConfigRequestDto configParams(BackupConfigParamsDetailsDto configParams) {
    this.configParams = configParams;
    return this;
  }

  /**
   * Get configParams
   *
   * @return configParams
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


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequest = (CreateLogicalBackupConfigRequestDto) o;
    // Two requests are equal only if both the repository id and the nested params are equal, with
    // null counting as equal to null.
    return Objects.equals(this.repoConfigId, createLogicalBackupConfigRequest.repoConfigId) &&
        Objects.equals(this.configParams, createLogicalBackupConfigRequest.configParams);
  }

  @Override
  public int hashCode() {
    return Objects.hash(repoConfigId, configParams);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CreateLogicalBackupConfigRequestDto {\n");
    sb.append("    repoConfigId: ").append(toIndentedString(repoConfigId)).append("\n");
    sb.append("    configParams: ").append(toIndentedString(configParams)).append("\n");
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
    return o.toString().replace("\n", "\n    ");
  }
}
