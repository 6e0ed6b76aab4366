/*
 * Empty marker type for logical storage settings, such as LogicalDDSRepositoryConfig.
 */
package io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical;

public interface LogicalStorageConfig {
}
