/*
 * Stores and removes the CIFS path settings of a logical backup repository configuration in a
 * Postgres table whose schema comes from PgProperties. Each SQL text carries ${...} placeholders,
 * which StringSubstitutorUtil.replace fills from substitutionMap before NamedParameterJdbcTemplate
 * binds the :named parameters. create inserts one row tied to a repository config id and returns
 * its generated id. deleteByRepoConfigId removes every row for that id and returns the count, and
 * getRepoType reports CIFS as this repository's type.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.repository.pg.LogicalStorageConfigRepository;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalCIFSRepositoryConfig;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalStorageConfig;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;
import io.arenadata.adbm.core.utils.namedparam.BeanPropertySqlParameterSource;

import java.util.HashMap;
import java.util.Map;

import lombok.val;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class LogicalCifsStorageConfigRepository implements LogicalStorageConfigRepository {
    private static final Logger log = LoggerFactory.getLogger(LogicalCifsStorageConfigRepository.class);

    private final NamedParameterJdbcTemplate jdbcTemplate;

    /**
     * Built once in the constructor and never changed: the key logical_cifs_storage_config maps to
     * that table name joined with the configured schema by PgUtil.pgFullName.
     */
    private final Map<String, String> substitutionMap;

    public LogicalCifsStorageConfigRepository(PgProperties pgProperties,
                                              NamedParameterJdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        String schema = pgProperties.getSchema();

        this.substitutionMap = Map.ofEntries(
                Map.entry("logical_cifs_storage_config", PgUtil.pgFullName(schema, "logical_cifs_storage_config")));
    }

    @Override
    public int create(int repoConfigId, LogicalStorageConfig entity) {
        // The caller must pass a LogicalCIFSRepositoryConfig; any other LogicalStorageConfig fails
        // here with ClassCastException before any SQL runs.
        val config = (LogicalCIFSRepositoryConfig) entity;

        val query = StringSubstitutorUtil.replace(substitutionMap,
                "INSERT INTO ${logical_cifs_storage_config} (logical_backup_repository_config_id, path) " +
                        "VALUES (:repoConfigId, :path) " +
                        "RETURNING id");
        // repoConfigId comes from the method argument rather than from the config bean, so it is
        // supplied by map, while :path is read from the bean's properties by fromBeanAndMap.
        Map<String, Object> paramMap = new HashMap<String, Object>() {{
            put("repoConfigId", repoConfigId);
        }};

        val parameters = BeanPropertySqlParameterSource.fromBeanAndMap(config, paramMap);

        // RETURNING id makes the insert yield one row, which the integer extractor reads; a null
        // result becomes an IllegalStateException, so the method either returns an id or throws.
        val storageConfigId = jdbcTemplate.query(query, parameters, PgUtil.getIntegerResultExtractor());
        if (storageConfigId == null) {
            throw new IllegalStateException("Could not create logical cifs storage config");
        }
        return storageConfigId;
    }

    @Override
    public int deleteByRepoConfigId(int repoConfigId) {
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "DELETE FROM ${logical_cifs_storage_config} " +
                        "WHERE logical_backup_repository_config_id = :repoConfigId");
        int result = jdbcTemplate.update(query, Map.of("repoConfigId", repoConfigId));
        // Finding nothing to delete is not an error: it is only logged, and the returned count of
        // 0 tells the caller.
        if (result == 0) {
            log.info("There is no logical cifs storage config with repository config id: {}", repoConfigId);
        } else {
            log.info("Deleted logical cifs storage configs with repository config id: {}", repoConfigId);
        }

        return result;
    }

    @Override
    public LogicalRepoType getRepoType() {
        return LogicalRepoType.CIFS;
    }
}
