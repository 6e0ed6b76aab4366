/*
 * S3 addressing styles, host or path, that serialize to lowercase strings and parse back from
 * them.
 */
package io.arenadata.adbm.core.repository.pg.entity.repositoryconfig;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import io.arenadata.adbm.common.utils.EnumWithValue;

import java.beans.ConstructorProperties;

public enum S3UriType implements EnumWithValue {

  HOST("host"),
  PATH("path");

  @JsonValue
  private final String value;

  @JsonCreator
  public static S3UriType fromValue(String value) {
    // The match is exact and case-sensitive, so "HOST" or null falls through to the
    // IllegalArgumentException.
    for (S3UriType type: values()) {
      if (type.getValue().equals(value)) {
        return type;
      }
    }
    throw new IllegalArgumentException("Cannot find corresponding uri type for value: " + value);
  }

  @ConstructorProperties("value")
  S3UriType(final String value) {
    this.value = value;
  }

  @Override
  public String getValue() {
    return value;
  }
}
