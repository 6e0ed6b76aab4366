/*
 * Holds the body of a request to restore a logical backup, which is chosen by its name. It can
 * carry optional overrides of the restore parameters. Null fields are left out of the JSON output.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

/**
 * Create logical restore request
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "CreateLogicalRestoreRequest", description = "Create logical restore request")
@JsonTypeName("CreateLogicalRestoreRequest")
public class CreateLogicalRestoreRequestDto {

  private String backupName;

  private LogicalRestoreParamsDto params;

  /**
   * Only a Jakarta validator enforces this; direct setter calls can still leave the name null.
   */
  @NotNull
  @Schema(name = "backupName", description = "Logical backup name", requiredMode = Schema.RequiredMode.REQUIRED)
  @JsonProperty("backupName")
  public String getBackupName() {
    return backupName;
  }

  public void setBackupName(String backupName) {
    this.backupName = backupName;
  }

  /**
   * Nested restore parameters are validated only when present, because a null params object skips
   * the cascade.
   */
  @Valid
  @Schema(name = "params", description = "Overrides of the restore parameters", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("params")
  public LogicalRestoreParamsDto getParams() {
    return params;
  }

  public void setParams(LogicalRestoreParamsDto params) {
    this.params = params;
  }
}
