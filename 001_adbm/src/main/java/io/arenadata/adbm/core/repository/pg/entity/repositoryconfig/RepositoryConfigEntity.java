/*
 * Mutable holder for a repository's archive settings and its storage settings, with
 * Lombok-generated accessors, constructors and with-copies. The storage settings are polymorphic
 * and are serialized together with their concrete class name.
 */
package io.arenadata.adbm.core.repository.pg.entity.repositoryconfig;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.With;

@With
@AllArgsConstructor
@NoArgsConstructor
@Data
public class RepositoryConfigEntity {
  private Integer id;
  private String archiveCommand;
  private Integer archiveTimeout;
  private String excludePath;
  private RepoType repoType;
  /**
   * Jackson writes the implementation's fully qualified class name under "class" and needs it when
   * reading to choose the concrete StorageConfig type.
   */
  @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "class")
  private StorageConfig storageConfig;
}
