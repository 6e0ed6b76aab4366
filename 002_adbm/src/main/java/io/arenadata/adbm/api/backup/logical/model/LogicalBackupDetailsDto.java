/*
 * Describes one logical backup: its identity (id, name, cluster, config), the database and
 * directory it covers, its status and type, and its start and update timestamps. It also holds the
 * parameters it ran with. Status and type are enums that Jackson writes through their JsonValue
 * getters, so DONE appears as "done" and FULL as "full". No field is marked NotNull, and any field
 * left null is omitted from the JSON.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

/**
 * Logical backup details
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "LogicalBackupDetails", description = "Logical backup details")
@JsonTypeName("LogicalBackupDetails")
public class LogicalBackupDetailsDto {

  /**
   * Numeric id, kept separate from the name field, which is a string.
   */
  private Integer id;

  private String name;

  private Integer clusterId;

  /**
   * Links to a logical backup config by id; nothing here checks that the id exists.
   */
  private Integer configId;

  private String database;

  private String backupDir;

  /**
   * Nullable. Incoming JSON must use one of "init", "running", "failed" or "done". Any other
   * string makes LogicalBackupStatusDto.fromValue throw during deserialization.
   */
  private LogicalBackupStatusDto status;

  /**
   * Nullable. Incoming JSON must be exactly "incr" or "full", or LogicalBackupTypeDto.fromValue
   * rejects it.
   */
  private LogicalBackupTypeDto type;

  /**
   * A free-form string; nothing here parses or compares it.
   */
  private String version;

  /**
   * Epoch milliseconds as a boxed Long. For example, 1500 means 1.5 seconds after the epoch, and
   * null means the value is unknown and omitted from the JSON.
   */
  private Long startTime;

  /**
   * Same unit as startTime. Nothing here enforces that updateTime is not earlier than startTime.
   */
  private Long updateTime;

  private BackupConfigParamsDetailsDto configParams;

  @Schema(name = "id", description = "Logical backup id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("id")
  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  @Schema(name = "name", description = "Logical backup name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("name")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Schema(name = "clusterId", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("clusterId")
  public Integer getClusterId() {
    return clusterId;
  }

  public void setClusterId(Integer clusterId) {
    this.clusterId = clusterId;
  }

  @Schema(name = "configId", description = "Logical backup config id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("configId")
  public Integer getConfigId() {
    return configId;
  }

  public void setConfigId(Integer configId) {
    this.configId = configId;
  }

  @Schema(name = "database", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("database")
  public String getDatabase() {
    return database;
  }

  public void setDatabase(String database) {
    this.database = database;
  }

  @Schema(name = "backupDir", description = "Backup directory", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("backupDir")
  public String getBackupDir() {
    return backupDir;
  }

  public void setBackupDir(String backupDir) {
    this.backupDir = backupDir;
  }

  /**
   * Valid on an enum has no constraints to cascade into. The effective check on the value is
   * fromValue during deserialization.
   */
  @Valid
  @Schema(name = "status", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("status")
  public LogicalBackupStatusDto getStatus() {
    return status;
  }

  public void setStatus(LogicalBackupStatusDto status) {
    this.status = status;
  }

  @Valid
  @Schema(name = "type", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("type")
  public LogicalBackupTypeDto getType() {
    return type;
  }

  public void setType(LogicalBackupTypeDto type) {
    this.type = type;
  }

  @Schema(name = "version", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("version")
  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  @Schema(name = "startTime", description = "Start time, epoch milliseconds", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("startTime")
  public Long getStartTime() {
    return startTime;
  }

  public void setStartTime(Long startTime) {
    this.startTime = startTime;
  }

  @Schema(name = "updateTime", description = "Update time, epoch milliseconds", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("updateTime")
  public Long getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(Long updateTime) {
    this.updateTime = updateTime;
  }

  /**
   * The same parameter type as in CreateLogicalBackupRequestDto, so the overrides can be shown in
   * the same shape they were sent.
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
