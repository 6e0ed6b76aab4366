/*
 * Stores and removes the S3 settings row for a logical backup repository configuration through
 * named-parameter SQL. The constructor builds a substitution map from the configured schema once.
 * Both queries then run their SQL templates through that map before executing. create inserts a
 * row and returns the database-generated id. deleteByRepoConfigId removes rows by the parent
 * repository config id. getRepoType reports S3 for this implementation.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.repository.pg.LogicalStorageConfigRepository;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalS3RepositoryConfig;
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

import static io.arenadata.adbm.core.utils.PgUtil.getIntegerResultExtractor;
import static io.arenadata.adbm.core.utils.PgUtil.pgFullName;
import static java.util.Map.entry;

@Repository
public class LogicalS3StorageConfigRepository implements LogicalStorageConfigRepository {
    private static final Logger log = LoggerFactory.getLogger(LogicalS3StorageConfigRepository.class);

    private final NamedParameterJdbcTemplate jdbcTemplate;
    /**
     * Maps each ${...} placeholder in the SQL templates to text built from the configured schema;
     * it is immutable and shared by every query.
     */
    private final Map<String, String> substitutionMap;

    public LogicalS3StorageConfigRepository(PgProperties pgProperties,
                                            NamedParameterJdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        val schema = pgProperties.getSchema();
        // The two keys starting with "::" are inserted directly after a bind parameter in the
        // INSERT, so their values act as type casts on :keyType and :uriType.
        this.substitutionMap = Map.ofEntries(
                entry("logical_s3_storage_config", pgFullName(schema, "logical_s3_storage_config")),
                entry("::s3_key_type", PgUtil.castToPgType(schema, "s3_key_type")),
                entry("::s3_uri_type", PgUtil.castToPgType(schema, "s3_uri_type"))
        );
    }

    @Override
    public int create(int repoConfigId, LogicalStorageConfig entity) {
        // The entity must be a LogicalS3RepositoryConfig, otherwise this cast throws
        // ClassCastException.
        val config = (LogicalS3RepositoryConfig) entity;
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "INSERT INTO ${logical_s3_storage_config} "
                        + "(logical_backup_repository_config_id, path, bucket, endpoint, region, key_type, key, key_secret, ca_file, uri_type) "
                        + "VALUES (:repoConfigId, :path, :bucket, :endpoint, :region, :keyType ${::s3_key_type}, :key, :keySecret, :caFile, :uriType ${::s3_uri_type}) RETURNING id");
        // Enum-typed fields are passed as the string form of their value so the appended casts can
        // convert them to the database types; the other parameters such as path and bucket are
        // resolved from the config's bean properties.
        Map<String, Object> paramMap = new HashMap<String, Object>() {{
            put("repoConfigId", repoConfigId);
            // A null key type or URI type fails here with NullPointerException before any SQL
            // runs.
            put("keyType", String.valueOf(config.getKeyType().getValue()));
            put("uriType", String.valueOf(config.getUriType().getValue()));
        }};

        val parameters = BeanPropertySqlParameterSource.fromBeanAndMap(config, paramMap);
        // RETURNING id makes the insert yield one row, which the extractor reads as the new id.
        val storageConfigId = jdbcTemplate.query(query, parameters, getIntegerResultExtractor());
        // A null id means no id was read back, which is treated as a failed insert.
        if (storageConfigId == null) {
            throw new IllegalStateException("Could not create logical s3 storage config");
        }
        return storageConfigId;
    }

    @Override
    public int deleteByRepoConfigId(int repoConfigId) {
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "DELETE FROM ${logical_s3_storage_config} WHERE logical_backup_repository_config_id = :repoConfigId");
        // update returns the number of rows deleted; zero is logged rather than treated as an
        // error.
        val result = jdbcTemplate.update(query, Map.of("repoConfigId", repoConfigId));
        if (result == 0) {
            log.info("There is no logical s3 storage config with repository config id: {}", repoConfigId);
        } else {
            log.info("Deleted logical s3 storage config with repository config id: {}", repoConfigId);
        }
        return result;
    }

    @Override
    public LogicalRepoType getRepoType() {
        return LogicalRepoType.S3;
    }
}
