/*
 * Holds the S3 settings of a backup repository config as a Lombok bean with a builder, with-copies
 * and both constructors. Jackson maps its fields to snake_case keys, so keySecret travels as
 * key_secret and backupRepositoryConfigId as backup_repository_config_id.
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
public class S3StorageConfigEntity implements StorageConfig {
  private Integer id;
  private String path;
  private String bucket;
  private String endpoint;
  private String region;
  private S3KeyType keyType;
  private String key;
  private String keySecret;
  private S3UriType uriType;
  private Integer backupRepositoryConfigId;
}
