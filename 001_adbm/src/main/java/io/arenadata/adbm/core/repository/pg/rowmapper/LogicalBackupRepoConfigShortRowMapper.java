/*
 * Maps a row to a LogicalBackupRepoConfigEntity that holds only id, cluster_id and repo type. No
 * storage-specific config is attached, so repoConfig is left unset for callers that need only the
 * repository identity and type.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;
import io.arenadata.adbm.core.utils.PgUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class LogicalBackupRepoConfigShortRowMapper implements RowMapper<LogicalBackupRepoConfigEntity> {

    private Map<String, Map<String, Integer>> rsMetadata;

    @Override
    public LogicalBackupRepoConfigEntity mapRow(ResultSet rs, int i) throws SQLException {
        if (rsMetadata == null) {
            rsMetadata = PgUtil.getResultSetFieldsByTable(rs);
        }

        LogicalBackupRepoConfigEntity entity = new LogicalBackupRepoConfigEntity();
        entity.setId(rs.getInt("id"));
        entity.setClusterId(rs.getInt("cluster_id"));
        // The repo type is converted with fromValue, but it does not pick any storage columns
        // here.
        entity.setRepoType(LogicalRepoType.fromValue(rs.getString("repo_type")));
        return entity;
    }
}
