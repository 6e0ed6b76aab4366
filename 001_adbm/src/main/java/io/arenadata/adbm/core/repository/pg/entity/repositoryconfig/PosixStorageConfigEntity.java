/*
 * Mutable POSIX storage settings with the same shape as the CIFS entity: id, path and owning
 * repository config id. JSON uses snake case, e.g. backup_repository_config_id; the builder and
 * withX methods create variants.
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
public class PosixStorageConfigEntity implements StorageConfig {
  private Integer id;
  private String path;
  private Integer backupRepositoryConfigId;
}
