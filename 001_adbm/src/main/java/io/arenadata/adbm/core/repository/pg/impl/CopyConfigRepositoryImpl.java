/*
 * Reads and writes copy configuration rows in PostgreSQL through named-parameter SQL. The
 * constructor qualifies every table name with the configured schema and prebuilds one shared
 * SELECT that joins each copy_config row to its source and target clusters, its current stream and
 * that stream's restore; get and getList append their WHERE clauses to it. save upserts a row and
 * then re-reads it through get, so callers receive the joined view rather than the entity they
 * passed in. delete and updateAutoStart throw when no row matched the id.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.api.ui.binary.copyconfig.dto.CopyConfigsCriteriaDto;
import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.exception.EntityUpdateException;
import io.arenadata.adbm.core.repository.pg.CopyConfigRepository;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.copy.CopyConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.copy.CopyConfigInfoEntity;
import io.arenadata.adbm.core.repository.pg.rowmapper.CopyConfigInfoRowMapper;
import io.arenadata.adbm.core.ui.model.BackupTypeDto;
import io.arenadata.adbm.core.ui.model.UpdateCopyConfigRequestDto;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;
import io.arenadata.adbm.core.utils.namedparam.BeanPropertySqlParameterSource;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

@Component("pgCopyConfigRepository")
public class CopyConfigRepositoryImpl implements CopyConfigRepository {
    private static final Logger log = LoggerFactory.getLogger(CopyConfigRepositoryImpl.class);

    /**
     * Uses the cc alias defined in copyConfigQuery, so it is only valid in queries built on that
     * SELECT.
     */
    protected static final String ID_SORT_FIELD = "cc.id";

    private final NamedParameterJdbcTemplate jdbcTemplate;
    private final Map<String, String> substitutionMap;

    private final String copyConfigQuery;

    public CopyConfigRepositoryImpl(NamedParameterJdbcTemplate namedParameterJdbcTemplate,
                                    PgProperties pgProperties) {
        this.jdbcTemplate = namedParameterJdbcTemplate;
        String schema = pgProperties.getSchema();
        // Keys are the ${...} placeholders used in the SQL strings below; each value is the
        // schema-qualified table name, so every query targets the configured schema.
        this.substitutionMap = Map.of(
                "copy_config", PgUtil.pgFullName(schema, "copy_config"),
                "cluster", PgUtil.pgFullName(schema, "cluster"),
                "stream", PgUtil.pgFullName(schema, "stream"),
                "restore", PgUtil.pgFullName(schema, "restore")
        );
        // Built once and reused; the trailing newline lets callers append WHERE directly. Clusters
        // are inner joins, so a config whose source or target cluster row is gone is not returned,
        // while stream and restore are left joins, so stream_status and restore_type come back
        // null when there is no current stream or restore.
        this.copyConfigQuery = StringSubstitutorUtil.replace(this.substitutionMap, "SELECT\n" +
                "    cc.id,\n" +
                "    cc.source_cluster_id, sc.name source_cluster_name, sc.guid source_cluster_guid,\n" +
                "    cc.target_cluster_id, tc.name target_cluster_name, tc.guid target_cluster_guid,\n" +
                "    cc.current_stream_id,\n" +
                "    cc.username, cc.is_auto_start, cc.auto_start_backup_types,\n" +
                "    s.status stream_status,\n" +
                "    r.type restore_type\n" +
                "FROM ${copy_config} cc\n" +
                "INNER JOIN ${cluster} sc on sc.id = cc.source_cluster_id\n" +
                "INNER JOIN ${cluster} tc on tc.id = cc.target_cluster_id\n" +
                "LEFT JOIN ${stream} s on s.id = cc.current_stream_id\n" +
                "LEFT JOIN ${restore} r on r.id = s.restore_id\n");
    }

    @Override
    public Optional<CopyConfigInfoEntity> get(int id) {
        String query = copyConfigQuery +
                "WHERE cc.id = :id";
        try {
            // queryForObject throws EmptyResultDataAccessException when no row matches, which is
            // turned into an empty Optional.
            return Optional.ofNullable(jdbcTemplate.queryForObject(query, Map.of("id", id), new CopyConfigInfoRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public Collection<CopyConfigInfoEntity> getList(CopyConfigsCriteriaDto criteriaDto) {
        try {
            PaginationSortingCriteriaDto paginationCriteria = criteriaDto.getPaginationCriteria();
            if (paginationCriteria == null) {
                // Without pagination criteria, the first two constructor values are null and the
                // only sort is on the id column.
                paginationCriteria = new PaginationSortingCriteriaDto(null, null,
                        List.of(new PaginationSortingCriteriaDto.SortField(ID_SORT_FIELD, false)));
            }
            // The id sort is added when it is absent, so rows that tie on the other sort fields
            // still come back in a fixed order from page to page.
            boolean hasIdSort = paginationCriteria.getSortFields().stream()
                    .anyMatch(sortField -> sortField.getSortField().equals(ID_SORT_FIELD));
            if (!hasIdSort) {
                paginationCriteria.addSort(ID_SORT_FIELD, false);
            }

            // WHERE 1=1 lets each optional filter start with AND. The named parameters are read
            // from the criteria bean, so username, sourceClusterName and targetClusterName must
            // match its property names.
            String query = copyConfigQuery +
                    " WHERE 1=1 " +
                    (criteriaDto.getUsername() != null ? "AND cc.username = :username " : "") +
                    (criteriaDto.getSourceClusterName() != null ? "AND sc.name = :sourceClusterName " : "") +
                    (criteriaDto.getTargetClusterName() != null ? "AND tc.name = :targetClusterName " : "") +
                    PgUtil.createPagination(paginationCriteria);
            return jdbcTemplate.query(query,
                    new BeanPropertySqlParameterSource(criteriaDto),
                    new CopyConfigInfoRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public Optional<CopyConfigInfoEntity> save(CopyConfigEntity entity) {
        // The %s is filled before substitution: a null id inserts "default" so the column default
        // generates the id, otherwise :id is bound. On a conflict only current_stream_id changes;
        // for example, saving an existing id 5 with stream 12 updates just the stream and leaves
        // user, clusters and auto-start settings as stored.
        String query = StringSubstitutorUtil.replace(substitutionMap, ("INSERT INTO ${copy_config} (\n" +
                "    id,\n" +
                "    source_cluster_id, target_cluster_id, current_stream_id, username, is_auto_start,\n" +
                "    auto_start_backup_types\n" +
                ")\n" +
                "VALUES (\n" +
                "    %s,\n" +
                "    :sourceClusterId,\n" +
                "    :targetClusterId,\n" +
                "    :currentStreamId,\n" +
                "    :username,\n" +
                "    :autoStart,\n" +
                "    :autoStartBackupTypes\n" +
                ")\n" +
                "ON CONFLICT (id)\n" +
                "DO UPDATE SET\n" +
                "    current_stream_id = :currentStreamId\n" +
                "RETURNING id")
                .formatted(entity.getId() != null ? ":id" : "default"));
        // Backup types are bound as a String array of their values; the list must not be null
        // because stream() is called on it. The extractor reads the id from RETURNING, yielding
        // null when no row comes back.
        Integer copyConfigId = jdbcTemplate.query(query,
                BeanPropertySqlParameterSource.fromBeanAndMap(entity, Map.of(
                        "autoStartBackupTypes", entity.getAutoStartBackupTypes().stream()
                                .map(BackupType::getValue)
                                .toArray(String[]::new)
                )),
                PgUtil.getIntegerResultExtractor());
        if (copyConfigId == null) {
            throw new EntityUpdateException(entity.getId(), "copy configuration");
        }
        // Re-reading returns the joined view with cluster names and stream status rather than
        // echoing the input.
        return get(copyConfigId);
    }

    @Override
    public void delete(int id) {
        String query = StringSubstitutorUtil.replace(substitutionMap,
                "DELETE FROM ${copy_config} WHERE id = :id");
        // An update count of zero means no row had this id.
        if (0 == jdbcTemplate.update(query, Map.of("id", id))) {
            throw new IllegalArgumentException(String.format("Error in deleting copy config with id [%s]", id));
        }
    }

    @Override
    public void updateAutoStart(int id, UpdateCopyConfigRequestDto updateRequest) {
        // Backup types are written only when the list is non-empty; a null or empty list leaves
        // the stored types unchanged while is_auto_start is always set.
        boolean isAutoStartBackupTypesUpdated = CollectionUtils.isNotEmpty(updateRequest.getAutoStartBackupTypes());
        String query = StringSubstitutorUtil.replace(substitutionMap,
                "UPDATE ${copy_config} SET is_auto_start = :isAutoStart " +
                        (isAutoStartBackupTypesUpdated ? ", auto_start_backup_types = :autoStartBackupTypes " : "") +
                        "WHERE id = :id");
        // Map.of rejects null values, so getIsAutoStart must not be null, and an empty array is
        // bound when the types clause is absent from the query.
        if (0 == jdbcTemplate.update(query, Map.of(
                "id", id,
                "isAutoStart", updateRequest.getIsAutoStart(),
                "autoStartBackupTypes", isAutoStartBackupTypesUpdated ?
                        updateRequest.getAutoStartBackupTypes().stream().map(BackupTypeDto::getValue).toArray(String[]::new) :
                        new String[]{}))) {
            throw new IllegalArgumentException(String.format("Error in updating copy config with id [%s]", id));
        }
    }
}
