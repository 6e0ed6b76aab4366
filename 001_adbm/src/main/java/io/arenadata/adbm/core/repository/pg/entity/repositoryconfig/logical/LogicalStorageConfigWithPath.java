/*
 * Marker for logical storage settings that also carry a readable and writable repository path.
 */
package io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical;

public interface LogicalStorageConfigWithPath extends LogicalStorageConfig {
    String getRepoPath();
    void setRepoPath(String path);

}
