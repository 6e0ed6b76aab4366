/*
 * Reduced form of a logical-backup repository config that holds only the id, cluster and repo
 * type, without storage settings. JSON names are snake_case, so clusterId is written as
 * cluster_id.
 */
package io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical;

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
public class LogicalBackupRepoConfigShortEntity {
  private Integer id;
  /**
   * This is a primitive, so an instance made without a value holds 0, not null.
   */
  private int clusterId;
  private LogicalRepoType repoType;
}
