/*
 * Maps the compression type of logical backup data files between enum constants and lowercase JSON
 * strings. getValue writes the string, and fromValue turns it back into a constant.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Compression type of logical backup data files
 */
@Schema(name = "CompressionType", description = "Compression type of logical backup data files")
public enum CompressionTypeDto {

  GZIP("gzip"),

  ZSTD("zstd");

  private final String value;

  CompressionTypeDto(String value) {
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
  public static CompressionTypeDto fromValue(String value) {
    // Linear, case-sensitive scan. "zstd" returns ZSTD, while "ZSTD" or null matches nothing and
    // reaches the exception below.
    for (CompressionTypeDto b : CompressionTypeDto.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
