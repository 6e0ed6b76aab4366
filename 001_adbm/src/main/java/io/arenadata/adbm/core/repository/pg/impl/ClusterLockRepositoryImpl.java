/*
 * Manages per-cluster lock rows in PostgreSQL. A row is looked up by cluster ID and lock type and
 * carries the last health check time, the root action ID and an aggregation flag. The constructor
 * resolves the schema-specific table name and the lock_type suffix once into a map, and every
 * method substitutes them into its SQL template before binding named parameters. Reads return one
 * lock, or collections filtered by cluster, by root action, or not at all. Of the three writes
 * (insert, flag update, delete), only insert and delete check that a row was affected.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.repository.pg.ClusterLockRepository;
import io.arenadata.adbm.core.repository.pg.entity.ClusterLockEntity;
import io.arenadata.adbm.core.repository.pg.rowmapper.ClusterLockMapper;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
@Slf4j
public class ClusterLockRepositoryImpl implements ClusterLockRepository {

    private final NamedParameterJdbcTemplate jdbcTemplate;
    /**
     * The ::lock_type entry is appended right after each :lockType parameter, so the
     * lockType.getValue() string is stored and compared through it.
     */
    private final Map<String, String> substitutionMap;

    public ClusterLockRepositoryImpl(NamedParameterJdbcTemplate namedParameterJdbcTemplate,
                                     PgProperties pgProperties) {
        this.jdbcTemplate = namedParameterJdbcTemplate;
        String schema = pgProperties.getSchema();
        this.substitutionMap = Map.of(
                "cluster_lock", PgUtil.pgFullName(schema, "cluster_lock"),
                "::lock_type", PgUtil.castToPgType(pgProperties.getSchema(), "lock_type")
        );
    }

    @Override
    public Optional<ClusterLockEntity> get(int clusterId, ClusterLockType lockType) {
        String query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT cluster_id, lock_type, last_health_check, root_action_id, is_aggregation " +
                        "FROM ${cluster_lock} WHERE cluster_id = :clusterId AND lock_type = :lockType ${::lock_type}");

        try {
            // queryForObject expects at most one row. Zero rows raise
            // EmptyResultDataAccessException, which is returned as an empty Optional. Several rows
            // would raise a result-size exception that is not caught here.
            return Optional.ofNullable(jdbcTemplate.queryForObject(query,
                    Map.of(
                            "clusterId", clusterId,
                            "lockType", lockType.getValue()),
                    new ClusterLockMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public Collection<ClusterLockEntity> getByClusterId(int clusterId) {
        // Returns every lock type held for the cluster, or an empty collection when it has none.
        String query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT cluster_id, lock_type, last_health_check, root_action_id, is_aggregation " +
                        "FROM ${cluster_lock} WHERE cluster_id = :clusterId");

        return jdbcTemplate.query(query,
                Map.of("clusterId", clusterId),
                new ClusterLockMapper());
    }

    /**
     * Returns the locks from any cluster whose root_action_id equals the given ID, or an empty
     * collection if none match.
     */
    @Override
    public Collection<ClusterLockEntity> getByActionId(UUID rootActionId) {
        String query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT\n" +
                        "    cluster_id, lock_type, last_health_check,\n" +
                        "    root_action_id, is_aggregation\n" +
                        "FROM\n" +
                        "    ${cluster_lock}\n" +
                        "WHERE\n" +
                        "    root_action_id = :rootActionId");

        return jdbcTemplate.query(query,
                Map.of("rootActionId", rootActionId),
                new ClusterLockMapper());
    }

    @Override
    public Collection<ClusterLockEntity> getAll() {
        // There is no WHERE clause, so every lock row in the table is loaded at once.
        String query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT cluster_id, lock_type, last_health_check, root_action_id, is_aggregation " +
                        "FROM ${cluster_lock} ");

        return jdbcTemplate.query(query, new ClusterLockMapper());
    }

    @Override
    public void save(ClusterLockEntity clusterLockEntity) {
        // The insert has no ON CONFLICT clause, so it never overwrites an existing row.
        String query = StringSubstitutorUtil.replace(substitutionMap,
                "INSERT INTO ${cluster_lock} ( " +
                        "    cluster_id, " +
                        "    lock_type, " +
                        "    last_health_check, " +
                        "    root_action_id, " +
                        "    is_aggregation " +
                        ") VALUES (" +
                        "    :clusterId, " +
                        "    :lockType ${::lock_type}, " +
                        "    :lastHealthCheck, " +
                        "    :rootActionId, " +
                        "    :isAggregation " +
                        ")");

        // Map.of throws NullPointerException on a null value, so lastHealthCheck and rootActionId
        // must be set before saving.
        int result = jdbcTemplate.update(query, Map.of(
                "clusterId", clusterLockEntity.getClusterId(),
                "lockType", clusterLockEntity.getLockType().getValue(),
                "lastHealthCheck", clusterLockEntity.getLastHealthCheck(),
                "rootActionId", clusterLockEntity.getRootActionId(),
                "isAggregation", clusterLockEntity.isAggregation())
        );

        if (result == 0) {
            throw new IllegalStateException(
                    String.format("Cluster lock %s was not saved in postgres for cluster id %d",
                            clusterLockEntity.getLockType(), clusterLockEntity.getClusterId()));
        }
    }

    /**
     * Only the is_aggregation flag changes, and the affected count is ignored, so a missing lock
     * is skipped silently, unlike in remove.
     */
    @Override
    public void setAggregation(int clusterId, ClusterLockType lockType, boolean isAggregation) {
        String query = StringSubstitutorUtil.replace(substitutionMap,
                "UPDATE ${cluster_lock} SET is_aggregation = :isAggregation " +
                        "WHERE cluster_id = :clusterId AND lock_type = :lockType ${::lock_type}");

        jdbcTemplate.update(query, Map.of(
                "clusterId", clusterId,
                "lockType", lockType.getValue(),
                "isAggregation", isAggregation));
    }

    @Override
    public void remove(int clusterId, ClusterLockType lockType) {
        String query = StringSubstitutorUtil.replace(substitutionMap,
                "DELETE FROM ${cluster_lock} WHERE cluster_id = :clusterId AND lock_type = :lockType ${::lock_type}");

        // A zero delete count means no lock of that type existed for the cluster, and this is
        // reported as an exception so that the caller sees the lock was already gone.
        if (0 == jdbcTemplate.update(query,
                Map.of(
                        "clusterId", clusterId,
                        "lockType", lockType.getValue()))) {
            throw new IllegalStateException(
                    String.format("Error deleting cluster lock %s for cluster id %d", lockType, clusterId));
        }
    }
}
