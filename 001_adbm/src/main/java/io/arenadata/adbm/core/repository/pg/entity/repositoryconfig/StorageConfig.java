/*
 * Contract for storage settings that expose a path and produce a StorageConfig carrying a
 * replacement path.
 */
package io.arenadata.adbm.core.repository.pg.entity.repositoryconfig;

public interface StorageConfig {
  String getPath();
  StorageConfig withPath(String path);
}
