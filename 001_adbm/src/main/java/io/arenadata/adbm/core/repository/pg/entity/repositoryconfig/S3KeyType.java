/*
 * Maps the single S3 key type to its JSON string form: getValue serializes it as "shared", and
 * fromValue parses that string back.
 */
package io.arenadata.adbm.core.repository.pg.entity.repositoryconfig;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import io.arenadata.adbm.common.utils.EnumWithValue;

public enum S3KeyType implements EnumWithValue {
  SHARED("shared");

  private final String value;

  S3KeyType(String value) {
    this.value = value;
  }

  @Override
  @JsonValue
  public String getValue() {
    return value;
  }

  @JsonCreator
  public static S3KeyType fromValue(String value) {
    // Linear scan over the constants with an exact, case-sensitive match, so "Shared" or null
    // reaches the throw.
    for (S3KeyType type : S3KeyType.values()) {
      if (type.getValue().equals(value)) {
        return type;
      }
    }

    throw new IllegalArgumentException("Cannot find corresponding key type for value: " + value);
  }
}
