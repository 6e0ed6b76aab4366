/*
 * Mutable CIFS storage settings: a path tied to a backup repository config by id. Snake-case JSON
 * naming maps backupRepositoryConfigId to backup_repository_config_id; @With returns altered
 * copies.
 */
package io.arenadata.adbm.core.repository.pg.entity.repositoryconfig;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.With;

@Data
@Builder
@With
@AllArgsConstructor
@NoArgsConstructor
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class CifsStorageConfigEntity implements StorageConfig {
  private Integer id;
  private String path;
  private Integer backupRepositoryConfigId;
}
