/*
 * Stores and removes the settings kept in the logical data domain storage table for a logical
 * backup repository configuration: host, credentials, storage unit, directory, buffer sizes and
 * executable path. SQL is written with ${...} placeholders, which StringSubstitutorUtil.replace
 * fills from substitutionMap; the statement then runs with named parameters through
 * NamedParameterJdbcTemplate. create inserts one row for a repository config id and returns its
 * generated id. deleteByRepoConfigId removes all rows for that id and returns the count, and
 * getRepoType reports DDS.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.repository.pg.LogicalStorageConfigRepository;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalDDSRepositoryConfig;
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
public class LogicalDdsStorageConfigRepository implements LogicalStorageConfigRepository {
    private static final Logger log = LoggerFactory.getLogger(LogicalDdsStorageConfigRepository.class);

    private final NamedParameterJdbcTemplate jdbcTemplate;

    private final Map<String, String> substitutionMap;

    public LogicalDdsStorageConfigRepository(PgProperties pgProperties,
                                             NamedParameterJdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        String schema = pgProperties.getSchema();

        // Maps the table key to its schema-qualified name; the second entry maps a cast key to the
        // logical_dds_config_log_level type of the same schema.
        this.substitutionMap = Map.ofEntries(
            Map.entry("logical_data_domain_storage_config", PgUtil.pgFullName(schema, "logical_data_domain_storage_config")),
            Map.entry("::dds_config_log_level", PgUtil.castToPgType(schema, "logical_dds_config_log_level")));
    }

    @Override
    public int create(int repoConfigId, LogicalStorageConfig entity) {
        // Only a LogicalDDSRepositoryConfig is accepted; another LogicalStorageConfig subtype
        // throws ClassCastException here.
        val config = (LogicalDDSRepositoryConfig) entity;

        // Every column except logical_backup_repository_config_id is bound from a bean property
        // with the matching camel-case name, such as :writeBufferSize from the config's
        // writeBufferSize. RETURNING id yields the new row's key.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "INSERT INTO ${logical_data_domain_storage_config} " +
                        "(logical_backup_repository_config_id, hostname, username, password, " +
                        "storage_unit, directory, write_buffer_size, read_buffer_size, " +
                        "executable_path) " +
                        "VALUES (:repoConfigId, :hostname, :username, :password, " +
                        ":storageUnit, :directory, :writeBufferSize, :readBufferSize, " +
                        ":executablePath) " +
                        "RETURNING id");
        // The repository config id is not part of the config bean, so it is added through this map
        // and merged with the bean's properties by fromBeanAndMap.
        Map<String, Object> paramMap = new HashMap<String, Object>() {{
            put("repoConfigId", repoConfigId);
        }};

        val parameters = BeanPropertySqlParameterSource.fromBeanAndMap(config, paramMap);

        // A null from the integer extractor means no id came back; it is turned into
        // IllegalStateException, so callers never receive a missing id.
        val storageConfigId = jdbcTemplate.query(query, parameters, PgUtil.getIntegerResultExtractor());
        if (storageConfigId == null) {
            throw new IllegalStateException("Could not create logical data domain storage config");
        }
        return storageConfigId;
    }

    @Override
    public int deleteByRepoConfigId(int repoConfigId) {
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "DELETE FROM ${logical_data_domain_storage_config} " +
                        "WHERE logical_backup_repository_config_id = :repoConfigId");
        int result = jdbcTemplate.update(query, Map.of("repoConfigId", repoConfigId));
        // Zero deleted rows is treated as normal and only logged; the caller still gets the count.
        if (result == 0) {
            log.info("There is no logical data domain storage config with repository config id: {}", repoConfigId);
        } else {
            log.info("Deleted logical data domain storage config with repository config id: {}", repoConfigId);
        }

        return result;
    }

    @Override
    public LogicalRepoType getRepoType() {
        return LogicalRepoType.DDS;
    }
}
