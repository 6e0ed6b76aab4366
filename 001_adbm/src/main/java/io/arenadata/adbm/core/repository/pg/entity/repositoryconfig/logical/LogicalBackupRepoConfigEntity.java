/*
 * Logical-backup repository settings for one cluster, with snake_case JSON names. The polymorphic
 * repoConfig records its concrete class under "class" so Jackson can rebuild it. getRepoPath
 * derives the storage path from repoConfig according to repoType and is left out of JSON.
 */
package io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.With;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@With
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class LogicalBackupRepoConfigEntity {
  private Integer id;
  private int clusterId;
  private LogicalRepoType repoType;
  @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "class")
  private LogicalStorageConfig repoConfig;

  /**
   * For S3, CIFS and POSIX, repoConfig must implement LogicalStorageConfigWithPath, or the cast
   * throws ClassCastException. A null repoType makes the switch throw NullPointerException.
   */
  @JsonIgnore
  public String getRepoPath() {
    switch (repoType) {
      case S3:
      case CIFS:
      case POSIX:
        return ((LogicalStorageConfigWithPath) repoConfig).getRepoPath();
      case DDS:
        // Storage path isn't required for DDS type
        return null;
      default:
        // Reached by any LogicalRepoType constant not listed in the cases above.
        throw new IllegalArgumentException(String.format("Incorrect repo type %s", repoConfig));
    }
  }
}
