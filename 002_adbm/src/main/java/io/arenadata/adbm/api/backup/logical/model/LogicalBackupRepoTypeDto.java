/*
 * Lists the kinds of logical backup repository (cifs, dds, posix, s3) and converts each one to and
 * from its lowercase JSON string. Each constant has a matching repository config class in this
 * package.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Logical backup repository type
 */
@Schema(name = "LogicalBackupRepoType", description = "Logical backup repository type")
public enum LogicalBackupRepoTypeDto {

  CIFS("cifs"),

  DDS("dds"),

  POSIX("posix"),

  S3("s3");

  private final String value;

  LogicalBackupRepoTypeDto(String value) {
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
  public static LogicalBackupRepoTypeDto fromValue(String value) {
    // Matches exactly and is case-sensitive. "s3" gives S3, but "S3", "Posix" or null ends in the
    // IllegalArgumentException below.
    for (LogicalBackupRepoTypeDto b : LogicalBackupRepoTypeDto.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
