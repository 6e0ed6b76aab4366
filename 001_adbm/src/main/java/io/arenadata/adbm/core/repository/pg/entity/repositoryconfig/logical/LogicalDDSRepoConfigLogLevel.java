/*
 * Log levels for DDS logical repository configs, each mapped to a string that matches its constant
 * name exactly.
 */
package io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical;

import io.arenadata.adbm.common.utils.EnumWithValue;

import java.beans.ConstructorProperties;

public enum LogicalDDSRepoConfigLogLevel implements EnumWithValue {
  DEBUG("DEBUG"),
  INFO("INFO"),
  NOTICE("NOTICE"),
  WARN("WARN"),
  ERROR("ERROR"),
  FATAL("FATAL");

  private final String value;

  /**
   * The lookup is exact and case-sensitive: "WARN" yields WARN, while "warn", "WARNING" or null
   * throw IllegalArgumentException. No Jackson annotations are present, so this method is not a
   * registered JSON creator.
   */
  public static LogicalDDSRepoConfigLogLevel fromValue(String value) {
    for (LogicalDDSRepoConfigLogLevel level : values()) {
      if (level.getValue().equals(value)) {
        return level;
      }
    }
    throw new IllegalArgumentException("Couldn't find corresponding logical dds repository config log level for value: " + value);
  }

  @ConstructorProperties("value")
  LogicalDDSRepoConfigLogLevel(final String value) {
    this.value = value;
  }

  @Override
  public String getValue() {
    return value;
  }
}
