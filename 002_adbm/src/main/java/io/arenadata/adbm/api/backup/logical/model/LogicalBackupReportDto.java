/*
 * Wraps the report text of a logical backup in a single-field JSON object. A null report produces
 * an empty object, because NON_NULL drops the field.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Logical backup report
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "LogicalBackupReport", description = "Logical backup report")
@JsonTypeName("LogicalBackupReport")
public class LogicalBackupReportDto {

  /**
   * Plain string; its content is passed through as it is, with no parsing here.
   */
  private String report;

  @Schema(name = "report", description = "Report of the logical backup", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("report")
  public String getReport() {
    return report;
  }

  public void setReport(String report) {
    this.report = report;
  }
}
