/*
 * Lists the supported backup repository types with their lowercase string values; fromValue
 * reverses getValue.
 */
package io.arenadata.adbm.core.repository.pg.entity.repositoryconfig;

import io.arenadata.adbm.common.utils.EnumWithValue;

public enum RepoType implements EnumWithValue {
  AZURE("azure"),
  CIFS("cifs"),
  GCS("gcs"),
  POSIX("posix"),
  S3("s3");

  private final String value;

  RepoType(String value) {
    this.value = value;
  }

  /**
   * Exact, case-sensitive match; "S3" or null throws IllegalArgumentException rather than
   * returning null.
   */
  public static RepoType fromValue(String value) {
    for (RepoType type : values()) {
      if (type.getValue().equals(value)) {
        return type;
      }
    }
    throw new IllegalArgumentException("Cannot find corresponding key type for value: " + value);
  }

  @Override
  public String getValue() {
    return value;
  }
}
