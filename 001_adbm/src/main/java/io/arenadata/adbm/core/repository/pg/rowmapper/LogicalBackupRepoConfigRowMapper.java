/*
 * Maps rows that join a logical backup repository record with its storage-specific configuration.
 * The repo_type column decides which storage table's columns are read into the nested config
 * object. The storage tables repeat column names such as id and path, so columns are reached by
 * index. The index comes from a per-table map of column names that is built once, on the first
 * row, and cached in the mapper.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.S3UriType;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalCIFSRepositoryConfig;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalDDSRepositoryConfig;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalPOSIXRepositoryConfig;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalS3KeyType;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalS3RepositoryConfig;
import io.arenadata.adbm.core.utils.PgUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class LogicalBackupRepoConfigRowMapper implements RowMapper<LogicalBackupRepoConfigEntity> {

    /**
     * Keyed first by table name and then by column name, and gives the column index to pass to
     * ResultSet getters. The map is filled lazily and then reused for every later row and call. A
     * single instance therefore assumes the same column layout in every result set it maps.
     */
    private Map<String, Map<String, Integer>> rsMetadata;

    @Override
    public LogicalBackupRepoConfigEntity mapRow(ResultSet rs, int i) throws SQLException {
        // Builds the map only once, from the first row this instance sees, so the column metadata
        // is not read again for each row.
        if (rsMetadata == null) {
            rsMetadata = PgUtil.getResultSetFieldsByTable(rs);
        }

        LogicalBackupRepoConfigEntity entity = new LogicalBackupRepoConfigEntity();
        // The base columns are read by name, while the storage columns below are read by index
        // through rsMetadata.
        entity.setId(rs.getInt("id"));
        entity.setClusterId(rs.getInt("cluster_id"));
        LogicalRepoType repoType = LogicalRepoType.fromValue(rs.getString("repo_type"));
        entity.setRepoType(repoType);
        // Only the table that matches the repo type is read. Columns from the other storage tables
        // in the same row are ignored.
        switch (repoType) {
            case S3:
                entity.setRepoConfig(mapS3Config(rs));
                break;
            case DDS:
                entity.setRepoConfig(mapDDSConfig(rs));
                break;
            case POSIX:
                entity.setRepoConfig(mapPOSIXConfig(rs));
                break;
            case CIFS:
                entity.setRepoConfig(mapCIFSConfig(rs));
                break;
            // Reached only by a LogicalRepoType constant that has no case above, so such a row
            // fails instead of being left without a config.
            default:
                throw new UnsupportedOperationException("Unknown repository type: " + repoType);
        }

        return entity;
    }

    private LogicalS3RepositoryConfig mapS3Config(ResultSet rs) throws SQLException {
        // If the result set has no columns from this table, tableColumns is null and the first
        // lookup throws NullPointerException. The same holds for a missing column, whose null
        // index fails on unboxing.
        Map<String, Integer> tableColumns = rsMetadata.get("logical_s3_storage_config");
        return LogicalS3RepositoryConfig.builder()
                .id(rs.getInt(tableColumns.get("id")))
                .path(rs.getString(tableColumns.get("path")))
                .bucket(rs.getString(tableColumns.get("bucket")))
                .key(rs.getString(tableColumns.get("key")))
                .endpoint(rs.getString(tableColumns.get("endpoint")))
                .keySecret(rs.getString(tableColumns.get("key_secret")))
                .keyType(LogicalS3KeyType.fromValue(rs.getString(tableColumns.get("key_type"))))
                .uriType(S3UriType.fromValue(rs.getString(tableColumns.get("uri_type"))))
                .region(rs.getString(tableColumns.get("region")))
                .caFile(rs.getString(tableColumns.get("ca_file")))
                .build();
    }

    /**
     * POSIX and CIFS configs have the same shape and read only id and path from their own tables.
     */
    private LogicalPOSIXRepositoryConfig mapPOSIXConfig(ResultSet rs) throws SQLException {
        Map<String, Integer> tableColumns = rsMetadata.get("logical_posix_storage_config");
        return LogicalPOSIXRepositoryConfig.builder()
                .id(rs.getInt(tableColumns.get("id")))
                .path(rs.getString(tableColumns.get("path")))
                .build();
    }

    private LogicalCIFSRepositoryConfig mapCIFSConfig(ResultSet rs) throws SQLException {
        Map<String, Integer> tableColumns = rsMetadata.get("logical_cifs_storage_config");
        return LogicalCIFSRepositoryConfig.builder()
                .id(rs.getInt(tableColumns.get("id")))
                .path(rs.getString(tableColumns.get("path")))
                .build();
    }

    private LogicalDDSRepositoryConfig mapDDSConfig(ResultSet rs) throws SQLException {
        Map<String, Integer> tableColumns = rsMetadata.get("logical_data_domain_storage_config");
        // Only the DDS id is read with getObject, so a NULL id stays null here. The other storage
        // mappers use getInt, which yields 0. The buffer sizes also become 0 when NULL.
        return LogicalDDSRepositoryConfig.builder()
                .id(rs.getObject(tableColumns.get("id"), Integer.class))
                .directory(rs.getString(tableColumns.get("directory")))
                .hostname(rs.getString(tableColumns.get("hostname")))
                .username(rs.getString(tableColumns.get("username")))
                .password(rs.getString(tableColumns.get("password")))
                .storageUnit(rs.getString(tableColumns.get("storage_unit")))
                .readBufferSize(rs.getInt(tableColumns.get("read_buffer_size")))
                .writeBufferSize(rs.getInt(tableColumns.get("write_buffer_size")))
                .executablePath(rs.getString(tableColumns.get("executable_path")))
                .build();
    }
}
