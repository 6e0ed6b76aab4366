/*
 * Pairs an id with a full repository config entity, with Lombok-generated accessors, constructors
 * and with-copies.
 */
package io.arenadata.adbm.core.repository.pg.entity.repositoryconfig;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.With;

@NoArgsConstructor
@AllArgsConstructor
@With
@Data
public class RepositoryConfigWrapper {
  private Integer id;
  private RepositoryConfigEntity repositoryConfig;
}
