/*
 * Flat holder for a logical backup joined with its repository's path, type and plugin
 * configuration, with Lombok-generated accessors, equals, hashCode and constructors.
 */
package io.arenadata.adbm.core.repository.pg.entity.backup.logical;

import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class LogicalBackupWithRepoPathEntity {
    /**
     * Boxed so it can stay null, unlike configId and clusterId, which default to 0.
     */
    private Integer id;
    private int configId;
    private UUID actionId;
    private int clusterId;
    private String name;
    private String repoPath;
    private LogicalRepoType repoType;
    private String pluginConfig;
}
