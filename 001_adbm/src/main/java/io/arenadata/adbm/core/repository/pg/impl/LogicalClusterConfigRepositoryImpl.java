/*
 * Keeps the versioned history of which logical backup configurations each cluster has used. The
 * schema-qualified names of that table, and of the tables it joins, come from substitutionMap.
 * create appends a row with the cluster's next version number, and remove deletes either all of a
 * cluster's rows or one cluster/config pair. cleanup prunes pairs that no backup references and
 * that are not the cluster's current config. getConfigVersion reads one pair's version, and
 * getAllExtended lists a cluster's history newest first, flagging the current config.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.repository.pg.LogicalClusterConfigRepository;
import io.arenadata.adbm.core.repository.pg.dto.LogicalClusterConfigCreateDto;
import io.arenadata.adbm.core.repository.pg.entity.cluster.LogicalClusterConfigExtendedEntity;
import io.arenadata.adbm.core.repository.pg.rowmapper.LogicalClusterConfigExtendedRowMapper;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;
import io.arenadata.adbm.core.utils.namedparam.BeanPropertySqlParameterSource;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;

import lombok.val;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class LogicalClusterConfigRepositoryImpl implements LogicalClusterConfigRepository {
    private static final Logger log = LoggerFactory.getLogger(LogicalClusterConfigRepositoryImpl.class);

    private final NamedParameterJdbcTemplate jdbcTemplate;

    private final Map<String, String> substitutionMap;

    public LogicalClusterConfigRepositoryImpl(NamedParameterJdbcTemplate jdbcTemplate,
                                              PgProperties pgProperties) {
        this.jdbcTemplate = jdbcTemplate;
        String schema = pgProperties.getSchema();
        // Holds four placeholder keys; each ${key} in the SQL below is replaced by the
        // schema-qualified name before the statement is run.
        this.substitutionMap = Map.of(
                "logical_cluster_config", PgUtil.pgFullName(schema, "logical_cluster_config"),
                "logical_backup_config", PgUtil.pgFullName(schema, "logical_backup_config"),
                "cluster", PgUtil.pgFullName(schema, "cluster"),
                "logical_backup", PgUtil.pgFullName(schema, "logical_backup")
        );
    }

    @Override
    public void create(final LogicalClusterConfigCreateDto dto) {
        // The version is computed in the same statement. An aggregate without GROUP BY yields one
        // row even when the cluster has no rows yet, so max(version) is then NULL and the new
        // version is 1. With versions 1 and 2 already stored for the cluster, the new row gets 3.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "INSERT INTO ${logical_cluster_config} " +
                        "(cluster_id, logical_backup_config_id, version) " +
                        "SELECT :clusterId, :logicalBackupConfigId, " +
                        "CASE WHEN max(version) IS NULL THEN 1 ELSE max(version) + 1 END " +
                        "FROM ${logical_cluster_config} " +
                        "WHERE cluster_id = :clusterId");
        // clusterId and logicalBackupConfigId are read from the dto's bean properties.
        jdbcTemplate.update(query, new BeanPropertySqlParameterSource(dto));
    }

    @Override
    public void remove(int clusterId) {
        // Deletes every version row of the cluster, whatever its backup config.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "DELETE FROM ${logical_cluster_config} " +
                        "WHERE cluster_id = :clusterId");
        jdbcTemplate.update(query, Map.of("clusterId", clusterId));
    }

    @Override
    public void remove(int clusterId, int backupConfigId) {
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "DELETE FROM ${logical_cluster_config} " +
                        "WHERE cluster_id = :clusterId " +
                        "AND logical_backup_config_id = :backupConfigId");
        jdbcTemplate.update(query, Map.of("clusterId", clusterId, "backupConfigId", backupConfigId));
    }

    @Override
    public void cleanup() {
        // A pair is deleted when the left joins find no logical_backup row with the same cluster
        // and config, and the cluster's current logical_backup_config_id is a different config.
        // For example, cluster 5 has pairs with configs 10 and 11, its current config is 11, and
        // no backup used 10; only (5, 10) is removed. The match conditions sit in the ON clauses,
        // so a missing match leaves b.guid and c.id NULL rather than dropping the row.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "DELETE FROM ${logical_cluster_config} as cc1 " +
                        "    USING (SELECT cc.cluster_id, cc.logical_backup_config_id " +
                        "           FROM ${logical_cluster_config} as cc " +
                        "                    LEFT JOIN ${logical_backup} as b ON b.logical_backup_config_id = cc.logical_backup_config_id " +
                        "               AND b.cluster_id = cc.cluster_id " +
                        "                    LEFT JOIN ${cluster} as c on c.id = cc.cluster_id " +
                        "               AND c.logical_backup_config_id = cc.logical_backup_config_id " +
                        "           WHERE b.guid IS NULL AND c.id IS NULL) as cc2 " +
                        "WHERE cc2.cluster_id = cc1.cluster_id AND cc2.logical_backup_config_id = cc1.logical_backup_config_id");
        // An empty parameter map is passed because the statement has no named parameters; the
        // deleted row count is only logged.
        int result = jdbcTemplate.update(query, Map.of());
        if (result == 0) {
            log.info("There are no any logical cluster configs to delete");
        } else {
            log.info("Total deleted logical cluster configs is {}", result);
        }
    }

    @Override
    public Optional<Integer> getConfigVersion(int clusterId, int backupConfigId) {
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT cc.version " +
                        "FROM ${logical_cluster_config} as cc " +
                        "WHERE cc.cluster_id = :clusterId " +
                        "AND cc.logical_backup_config_id = :backupConfigId");

        // queryForObject throws EmptyResultDataAccessException when the pair has no row, and that
        // becomes an empty Optional. More than one matching row would raise a different exception,
        // which is not caught here.
        try {
            return Optional.ofNullable(jdbcTemplate.queryForObject(query,
                    Map.of("clusterId", clusterId, "backupConfigId", backupConfigId),
                    Integer.class));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public Collection<LogicalClusterConfigExtendedEntity> getAllExtended(int clusterId) {
        // The inner join drops history rows whose config id is missing from logical_backup_config.
        // The left join to cluster matches only when that config is the cluster's current one,
        // which is what sets is_current to true.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT cc.cluster_id, cc.logical_backup_config_id, cc.version, " +
                        "CASE WHEN c.logical_backup_config_id IS NULL THEN false ELSE true END AS is_current " +
                        "FROM ${logical_cluster_config} as cc " +
                        "INNER JOIN ${logical_backup_config} as bc ON cc.logical_backup_config_id = bc.id " +
                        "LEFT JOIN ${cluster} as c ON cc.cluster_id = c.id AND c.logical_backup_config_id = bc.id " +
                        "WHERE cc.cluster_id = :clusterId " +
                        "ORDER BY cc.version DESC");

        // Each row is mapped by LogicalClusterConfigExtendedRowMapper in descending version order;
        // a cluster with no rows gives an empty collection.
        return jdbcTemplate.query(query,
                Map.of("clusterId", clusterId),
                new LogicalClusterConfigExtendedRowMapper());
    }
}
