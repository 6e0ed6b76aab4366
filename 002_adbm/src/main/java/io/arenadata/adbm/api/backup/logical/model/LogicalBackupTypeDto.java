/*
 * Gives the logical backup type, incremental or full, and converts it to and from the JSON strings
 * "incr" and "full".
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Logical backup type
 */
@Schema(name = "LogicalBackupType", description = "Logical backup type")
public enum LogicalBackupTypeDto {

  INCR("incr"),

  FULL("full");

  private final String value;

  LogicalBackupTypeDto(String value) {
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
  public static LogicalBackupTypeDto fromValue(String value) {
    // Only the two lowercase strings are accepted. For example, "incremental" or null falls
    // through and throws IllegalArgumentException.
    for (LogicalBackupTypeDto b : LogicalBackupTypeDto.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
