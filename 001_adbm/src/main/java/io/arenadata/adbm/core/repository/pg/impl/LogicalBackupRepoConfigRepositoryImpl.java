/*
 * Stores and reads logical backup repository configs, the parent rows that the storage setting
 * tables reference through logical_backup_repository_config_id. As in the backup config
 * repository, each SQL text uses ${...} placeholders filled from a schema-based map built once in
 * the constructor. Single-row reads either join all four storage tables so the row mapper can fill
 * the storage settings, or read only the base row. Deleting by id requires a matching row, while
 * deleting by cluster does not check the count.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.repository.pg.LogicalBackupRepoConfigRepository;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.repository.pg.rowmapper.LogicalBackupRepoConfigRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.LogicalBackupRepoConfigShortRowMapper;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;
import io.arenadata.adbm.core.utils.namedparam.BeanPropertySqlParameterSource;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
public class LogicalBackupRepoConfigRepositoryImpl implements LogicalBackupRepoConfigRepository {

    private final NamedParameterJdbcTemplate jdbcTemplate;
    /**
     * Immutable placeholder map from Map.ofEntries; the :: key holds the cast to the repository
     * type enum that is placed after :repoType.
     */
    private final Map<String, String> substitutionMap;

    public LogicalBackupRepoConfigRepositoryImpl(PgProperties pgProperties,
                                                 NamedParameterJdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        String schema = pgProperties.getSchema();
        this.substitutionMap = Map.ofEntries(
                Map.entry("logical_backup_config", PgUtil.pgFullName(schema, "logical_backup_config")),
                Map.entry("logical_cluster_config", PgUtil.pgFullName(schema, "logical_cluster_config")),
                Map.entry("logical_backup_repository_config", PgUtil.pgFullName(schema, "logical_backup_repository_config")),
                Map.entry("logical_data_domain_storage_config", PgUtil.pgFullName(schema, "logical_data_domain_storage_config")),
                Map.entry("logical_s3_storage_config", PgUtil.pgFullName(schema, "logical_s3_storage_config")),
                Map.entry("logical_posix_storage_config", PgUtil.pgFullName(schema, "logical_posix_storage_config")),
                Map.entry("logical_cifs_storage_config", PgUtil.pgFullName(schema, "logical_cifs_storage_config")),
                Map.entry("::logical_backup_repo_type", PgUtil.castToPgType(schema, "logical_backup_repo_type")),
                Map.entry("cluster", PgUtil.pgFullName(schema, "cluster"))
        );
    }

    @Override
    public int create(LogicalBackupRepoConfigEntity entity) {
        // Only the base row with cluster and repo type is inserted; storage settings are not
        // written here. The repo type is bound as a parameter and cast to the schema's enum type.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "INSERT INTO ${logical_backup_repository_config} (cluster_id, repo_type) " +
                        "VALUES (:clusterId, :repoType ${::logical_backup_repo_type}) RETURNING id");
        // BeanPropertySqlParameterSource reads clusterId and repoType from the entity, and a null
        // from the integer extractor means RETURNING gave no id.
        val repoConfigId = jdbcTemplate.query(query, new BeanPropertySqlParameterSource(entity), PgUtil.getIntegerResultExtractor());
        if (repoConfigId == null) {
            throw new IllegalStateException("Could not create logical backup repository config");
        }

        return repoConfigId;
    }

    @Override
    public void delete(int id) {
        val query = StringSubstitutorUtil.replace(substitutionMap, "DELETE FROM ${logical_backup_repository_config} WHERE id = :id");
        // No affected row is reported as ResourceNotFoundException with the repo-config-not-found
        // code, unlike the IllegalStateException thrown by the backup config delete.
        if (0 == jdbcTemplate.update(query, Map.of("id", id))) {
            throw new ResourceNotFoundException(String.format("Logical backup repository not found by id %d", id), InternalCoreApiCode.API_LOGICAL_BACKUP_REPO_CONFIG_NOT_FOUND);
        } else {
            log.info("Logical backup repository config deleted successfully by id: {}", id);
        }
    }

    @Override
    public Optional<LogicalBackupRepoConfigEntity> get(int id) {
        try {
            // LEFT JOIN keeps the base row even when a storage table has no matching row, in which
            // case that table's columns come back null; the row mapper reads the storage columns
            // from this combined row.
            val query = StringSubstitutorUtil.replace(substitutionMap,
                    "SELECT lbrc.id, lbrc.cluster_id, lbrc.repo_type, cifs.*, posix.*, s3.*, dds.* " +
                            "FROM ${logical_backup_repository_config} as lbrc " +
                            "LEFT JOIN ${logical_cifs_storage_config} as cifs ON cifs.logical_backup_repository_config_id = lbrc.id " +
                            "LEFT JOIN ${logical_posix_storage_config} as posix ON posix.logical_backup_repository_config_id = lbrc.id " +
                            "LEFT JOIN ${logical_s3_storage_config} as s3 ON s3.logical_backup_repository_config_id = lbrc.id " +
                            "LEFT JOIN ${logical_data_domain_storage_config} as dds ON dds.logical_backup_repository_config_id = lbrc.id " +
                            "WHERE lbrc.id = :id");
            return Optional.ofNullable(
                    jdbcTemplate.queryForObject(query, Map.of("id", id), new LogicalBackupRepoConfigRowMapper())
            );
        } catch (DataAccessException exp) {
            return Optional.empty();
        }
    }

    @Override
    public Optional<LogicalBackupRepoConfigEntity> getWithoutStorageConfig(int id) {
        try {
            // Reads only the three base columns into the short mapper, skipping the storage joins.
            val query = StringSubstitutorUtil.replace(substitutionMap,
                    "SELECT lbrc.id, lbrc.cluster_id, lbrc.repo_type " +
                            "FROM ${logical_backup_repository_config} as lbrc " +
                            "WHERE lbrc.id = :id");
            return Optional.ofNullable(
                    jdbcTemplate.queryForObject(query, Map.of("id", id), new LogicalBackupRepoConfigShortRowMapper())
            );
        } catch (DataAccessException exp) {
            return Optional.empty();
        }
    }

    @Override
    public Collection<LogicalBackupRepoConfigEntity> getAll(int clusterId) {
        // Same joins as get, applied to every config of the cluster and ordered by id so callers
        // see a stable order; an unknown cluster gives an empty collection.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                        "SELECT lbrc.id, lbrc.cluster_id, lbrc.repo_type, cifs.*, posix.*, s3.*, dds.* " +
                        "FROM ${logical_backup_repository_config} as lbrc " +
                        "LEFT JOIN ${logical_cifs_storage_config} as cifs ON cifs.logical_backup_repository_config_id = lbrc.id " +
                        "LEFT JOIN ${logical_posix_storage_config} as posix ON posix.logical_backup_repository_config_id = lbrc.id " +
                        "LEFT JOIN ${logical_s3_storage_config} as s3 ON s3.logical_backup_repository_config_id = lbrc.id " +
                        "LEFT JOIN ${logical_data_domain_storage_config} as dds ON dds.logical_backup_repository_config_id = lbrc.id " +
                        "WHERE lbrc.cluster_id = :clusterId " +
                        "ORDER BY lbrc.id ASC");
        return jdbcTemplate.query(query, Map.of("clusterId", clusterId), new LogicalBackupRepoConfigRowMapper());
    }

    @Override
    public void deleteByClusterId(int clusterId) {
        // Unlike delete, the affected row count is not checked, so the success message is logged
        // even when the cluster had no repository configs.
        val query = StringSubstitutorUtil.replace(substitutionMap, "DELETE FROM ${logical_backup_repository_config} WHERE cluster_id = :clusterId");
        jdbcTemplate.update(query, Map.of("clusterId", clusterId));
        log.info("Logical backup repository configs deleted successfully by clusterId: {}", clusterId);
    }
}
