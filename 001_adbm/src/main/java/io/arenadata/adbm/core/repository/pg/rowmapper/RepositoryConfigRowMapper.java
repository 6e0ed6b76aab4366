/*
 * Maps a repository configuration row onto RepositoryConfigEntity. The plain columns are copied
 * first. The repo_type then selects which StorageConfig class the JSON text in repo_config is
 * turned into. For example, a POSIX type yields a PosixStorageConfigEntity.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.CifsStorageConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.PosixStorageConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.RepoType;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.RepositoryConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.S3StorageConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.StorageConfig;
import io.vertx.core.json.JsonObject;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class RepositoryConfigRowMapper implements RowMapper<RepositoryConfigEntity> {
    @Override
    public RepositoryConfigEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        RepositoryConfigEntity repositoryConfig = new RepositoryConfigEntity();
        repositoryConfig.setId(rs.getInt("id"));
        repositoryConfig.setArchiveCommand(rs.getString("archive_command"));
        repositoryConfig.setArchiveTimeout(rs.getInt("archive_timeout"));
        repositoryConfig.setExcludePath(rs.getString("exclude_path"));
        RepoType repoType = RepoType.fromValue(rs.getString("repo_type"));
        repositoryConfig.setRepoType(repoType);
        Class<? extends StorageConfig> repositoryConfigClass;
        // Each supported type is bound to its storage class. Any other constant fails the whole
        // row with IllegalStateException before the JSON is read.
        switch (repoType) {
            case CIFS:
                repositoryConfigClass = CifsStorageConfigEntity.class;
                break;
            case POSIX:
                repositoryConfigClass = PosixStorageConfigEntity.class;
                break;
            case S3:
                repositoryConfigClass = S3StorageConfigEntity.class;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + repoType);
        }
        repositoryConfig.setStorageConfig(getJsonObject(rs, "repo_config", repositoryConfigClass));
        return repositoryConfig;
    }

    /**
     * Returns null for a NULL column. Otherwise it parses the text with Vert.x JsonObject and
     * converts it to the given class. Malformed JSON or fields that cannot map onto the class
     * raise unchecked exceptions, which propagate out of mapRow.
     */
    private static <T> T getJsonObject(ResultSet rs, String columnLabel, Class<T> aClass) throws SQLException {
        String value = rs.getString(columnLabel);
        if (value == null) {
            return null;
        }
        return new JsonObject(value).mapTo(aClass);
    }
}
