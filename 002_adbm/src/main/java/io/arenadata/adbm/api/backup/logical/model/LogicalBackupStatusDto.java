/*
 * Maps the status values of a logical backup (init, running, failed, done) to and from their
 * lowercase JSON strings. fromValue backs JSON reading and getValue backs JSON writing.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Logical backup status
 */
@Schema(name = "LogicalBackupStatus", description = "Logical backup status")
public enum LogicalBackupStatusDto {

  INIT("init"),

  RUNNING("running"),

  FAILED("failed"),

  DONE("done");

  private final String value;

  LogicalBackupStatusDto(String value) {
    this.value = value;
  }

  @JsonValue
  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }

  @JsonCreator
  public static LogicalBackupStatusDto fromValue(String value) {
    // Compares exactly against the lowercase strings. "Done", "DONE" or null do not match and
    // throw the IllegalArgumentException below.
    for (LogicalBackupStatusDto b : LogicalBackupStatusDto.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
