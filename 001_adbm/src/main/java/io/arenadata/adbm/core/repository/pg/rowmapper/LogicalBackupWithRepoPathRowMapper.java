/*
 * Maps a logical backup row onto LogicalBackupWithRepoPathEntity and picks its repository path. A
 * non-null repo_path column always wins. Otherwise the repo_type chooses a storage-specific
 * column: for example, NULL repo_path with an S3 type takes s3_path.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupWithRepoPathEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class LogicalBackupWithRepoPathRowMapper implements RowMapper<LogicalBackupWithRepoPathEntity> {
    @Override
    public LogicalBackupWithRepoPathEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        LogicalBackupWithRepoPathEntity entity = new LogicalBackupWithRepoPathEntity();
        entity.setId(rs.getInt("id"));
        entity.setConfigId(rs.getInt("logical_backup_config_id"));
        entity.setActionId(rs.getObject("action_id", UUID.class));
        entity.setClusterId(rs.getInt("cluster_id"));
        entity.setName(rs.getString("name"));
        entity.setPluginConfig(rs.getString("plugin_config"));

        // The type is parsed before the path check because it both selects the fallback column and
        // is stored on the entity on every path.
        LogicalRepoType repoType = LogicalRepoType.fromValue(rs.getString("repo_type"));
        String repoPath = rs.getString("repo_path");
        if (repoPath != null) {
            entity.setRepoPath(repoPath);
        } else {
            switch (repoType) {
                case S3:
                    entity.setRepoPath(rs.getString("s3_path"));
                    break;
                case POSIX:
                    entity.setRepoPath(rs.getString("posix_path"));
                    break;
                case CIFS:
                    entity.setRepoPath(rs.getString("cifs_path"));
                    break;
                // DDS has no path column here, so the repo path is left unset.
                case DDS:
                    break;
                // Only reached by a LogicalRepoType constant that has no case above.
                default:
                    throw new UnsupportedOperationException("Unknown repository type: " + repoType);
            }
        }
        entity.setRepoType(repoType);
        return entity;
    }
}
