/*
 * Lists the S3 key types a logical backup repository can use (shared, auto, web_id). It converts
 * each one to and from its exact lowercase JSON string.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * S3 key type of a logical backup repository
 */
@Schema(name = "LogicalS3KeyType", description = "S3 key type of a logical backup repository")
public enum LogicalS3KeyTypeDto {

  SHARED("shared"),

  AUTO("auto"),

  WEB_ID("web_id");

  private final String value;

  LogicalS3KeyTypeDto(String value) {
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
  public static LogicalS3KeyTypeDto fromValue(String value) {
    // The underscore and the case must match. "web_id" gives WEB_ID, while "WEB_ID", "web-id" or
    // null throw the exception below.
    for (LogicalS3KeyTypeDto b : LogicalS3KeyTypeDto.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
