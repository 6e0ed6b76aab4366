/*
 * Stores and reads clusters, their optional CLUSTER_GG extension row, cluster issues, allowed
 * actions and cluster groups in PostgreSQL through jOOQ, using the injected DSLContext as its only
 * state. Single-cluster reads select BASIC_FIELD_LIST over CLUSTER left-joined to CLUSTER_GG and
 * CLUSTER_GROUP_MAP, and mapRecordToClusterEntity turns each row into a ClusterEntity. save picks
 * one of three paths: an upsert keyed on GUID, an update of a GUID-less row with the same name, or
 * a plain insert. It then upserts the port delta separately. Group reads join group, membership
 * map and cluster rows and fold them per group in getClusterGroups.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.api.ui.binary.clustergroup.dto.ClusterGroupsCriteriaDto;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.exception.ClusterUpdateException;
import io.arenadata.adbm.core.repository.pg.ClusterRepository;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.dto.ClusterCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.ui.model.AvailableClusterActionDto;
import io.arenadata.adbm.db.model.Tables;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import io.arenadata.adbm.db.model.enums.ClusterState;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.enums.GroupState;
import io.arenadata.adbm.db.model.tables.Cluster;
import io.arenadata.adbm.db.model.tables.ClusterGg;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupMapRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterRecord;
import io.vertx.core.json.Json;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.val;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.InsertValuesStep7;
import org.jooq.JSONB;
import org.jooq.Record;
import org.jooq.Record1;
import org.jooq.ResultQuery;
import org.jooq.SelectConnectByStep;
import org.jooq.SelectFieldOrAsterisk;
import org.jooq.SelectJoinStep;
import org.jooq.SelectOnConditionStep;
import org.jooq.SortField;
import org.jooq.Table;
import org.jooq.impl.DSL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.stereotype.Component;

/**
 * Registered under the bean name "pgClusterRepository"; every method issues its SQL immediately
 * through dsl and holds no cache between calls.
 */
@Component("pgClusterRepository")
public class ClusterRepositoryImpl implements ClusterRepository {
    private static final Logger log = LoggerFactory.getLogger(ClusterRepositoryImpl.class);

    /**
     * Columns for the joined cluster reads. Because it names CLUSTER_GG and CLUSTER_GROUP_MAP
     * columns, every query selecting it must include both left joins. A cluster mapped to several
     * groups therefore yields one row per mapping.
     */
    static final List<? extends Field<?>> BASIC_FIELD_LIST = List.of(Cluster.CLUSTER.ID,
                                                                     Cluster.CLUSTER.NAME,
                                                                     Cluster.CLUSTER.GUID,
                                                                     Cluster.CLUSTER.TYPE,
                                                                     Cluster.CLUSTER.VERSION,
                                                                     Cluster.CLUSTER.BACKUP_CONFIG_ID,
                                                                     Cluster.CLUSTER.IS_ACTIVE,
                                                                     Cluster.CLUSTER.TIMELINE_ID,
                                                                     Cluster.CLUSTER.LOGICAL_BACKUP_CONFIG_ID,
                                                                     Cluster.CLUSTER.STATE,
                                                                     ClusterGg.CLUSTER_GG.INTERNAL_VERSION,
                                                                     ClusterGg.CLUSTER_GG.IC_PROXY_PORT_DELTA,
                                                                     Cluster.CLUSTER.IS_BACKUP_CONFIG_VALID,
                                                                     Tables.CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID,
                                                                     Tables.CLUSTER_GROUP_MAP.CLUSTER_ID);

    /**
     * Columns of the CLUSTER table alone, used in the RETURNING clauses of save, where the joined
     * tables are not available; mapRecordToClusterEntity yields null for the missing internal
     * version, port delta and group id.
     */
    static final List<? extends Field<?>> CLUSTER_ONLY_FIELD_LIST = List.of(Cluster.CLUSTER.ID,
                                                                            Cluster.CLUSTER.NAME,
                                                                            Cluster.CLUSTER.GUID,
                                                                            Cluster.CLUSTER.TYPE,
                                                                            Cluster.CLUSTER.VERSION,
                                                                            Cluster.CLUSTER.BACKUP_CONFIG_ID,
                                                                            Cluster.CLUSTER.IS_ACTIVE,
                                                                            Cluster.CLUSTER.TIMELINE_ID,
                                                                            Cluster.CLUSTER.LOGICAL_BACKUP_CONFIG_ID,
                                                                            Cluster.CLUSTER.STATE,
                                                                            Cluster.CLUSTER.IS_BACKUP_CONFIG_VALID);

    private final DSLContext dsl;

    public ClusterRepositoryImpl(DSLContext pgDslContext) {
        this.dsl = pgDslContext;
    }

    @Override
    public List<ClusterEntity> getAll(ClusterCriteriaDto clusterCriteriaDto) {
        // Always-true seed so each optional filter can simply be ANDed on; with both criteria
        // null, every cluster is returned.
        Condition condition = DSL.val(1).eq(DSL.val(1));
        if (clusterCriteriaDto.getGuid() != null) {
            condition = condition.and(Cluster.CLUSTER.GUID.eq(clusterCriteriaDto.getGuid()));
        }
        if (clusterCriteriaDto.getIsActive() != null) {
            condition = condition.and(Cluster.CLUSTER.IS_ACTIVE.eq(clusterCriteriaDto.getIsActive()));
        }

        // Left joins keep clusters that have no CLUSTER_GG row or no group membership; their
        // joined columns map to null.
        return dsl.select(BASIC_FIELD_LIST)
            .from(Cluster.CLUSTER)
            .leftJoin(ClusterGg.CLUSTER_GG).on(ClusterGg.CLUSTER_GG.ID.eq(Cluster.CLUSTER.ID))
            .leftJoin(Tables.CLUSTER_GROUP_MAP).on(Tables.CLUSTER_GROUP_MAP.CLUSTER_ID.eq(Cluster.CLUSTER.ID))
            .where(condition)
            .fetch()
            .map(ClusterRepositoryImpl::mapRecordToClusterEntity);
    }

    @Override
    public List<ClusterEntity> getList(PaginationSortingCriteriaDto criteriaDto) {
        final List<SortField<?>> sorting = new ArrayList<>();
        // Sort names are resolved only against CLUSTER columns, so joined columns cannot be sorted
        // on; the list order becomes the ORDER BY priority.
        criteriaDto.getSortFields().forEach(sortField -> {
            final Field<?> sf = Cluster.CLUSTER.field(sortField.getSortField());
            if (sf == null) {
                // An unknown name aborts before any SQL is sent.
                throw new IllegalArgumentException("Unknown sort field: " + sortField);
            }

            sorting.add(sortField.isAsc() ? sf.asc() : sf.desc());
        });

        // Limit and offset apply to joined rows, so a cluster in two groups takes two slots of a
        // page.
        return dsl.select(BASIC_FIELD_LIST)
            .from(Cluster.CLUSTER)
            .leftJoin(ClusterGg.CLUSTER_GG).on(ClusterGg.CLUSTER_GG.ID.eq(Cluster.CLUSTER.ID))
            .leftJoin(Tables.CLUSTER_GROUP_MAP).on(Tables.CLUSTER_GROUP_MAP.CLUSTER_ID.eq(Cluster.CLUSTER.ID))
            .orderBy(sorting.toArray(new SortField[0]))
            .limit(criteriaDto.getLimit())
            .offset(criteriaDto.getOffset())
            .fetch()
            .map(ClusterRepositoryImpl::mapRecordToClusterEntity);
    }

    @Override
    public List<ClusterEntity> getByName(String clusterName) {
        // Names are not treated as unique here: every matching cluster is returned, and
        // saveClusterByNameInternal relies on seeing all of them.
        return dsl.select(BASIC_FIELD_LIST)
            .from(Cluster.CLUSTER)
            .leftJoin(ClusterGg.CLUSTER_GG).on(ClusterGg.CLUSTER_GG.ID.eq(Cluster.CLUSTER.ID))
            .leftJoin(Tables.CLUSTER_GROUP_MAP).on(Tables.CLUSTER_GROUP_MAP.CLUSTER_ID.eq(Cluster.CLUSTER.ID))
            .where(Cluster.CLUSTER.NAME.eq(clusterName))
            .fetch(ClusterRepositoryImpl::mapRecordToClusterEntity);
    }

    @Override
    public Optional<ClusterEntity> getByGuid(UUID clusterGuid) {
        // fetchOne returns null when no row matches, which becomes an empty Optional; jOOQ throws
        // if the join produces more than one row.
        return Optional.ofNullable(dsl.select(BASIC_FIELD_LIST)
            .from(Cluster.CLUSTER)
            .leftJoin(ClusterGg.CLUSTER_GG).on(ClusterGg.CLUSTER_GG.ID.eq(Cluster.CLUSTER.ID))
            .leftJoin(Tables.CLUSTER_GROUP_MAP).on(Tables.CLUSTER_GROUP_MAP.CLUSTER_ID.eq(Cluster.CLUSTER.ID))
            .where(Cluster.CLUSTER.GUID.eq(clusterGuid))
            .fetchOne(ClusterRepositoryImpl::mapRecordToClusterEntity)
        );
    }

    @Override
    public ClusterEntity save(ClusterEntity cluster) {
        // Built but not executed; both insert paths extend this seven-column statement. STATE,
        // IS_ACTIVE and IS_BACKUP_CONFIG_VALID are not set on insert, so a new row gets whatever
        // the table supplies for them.
        val insertCommonPart = dsl
            .insertInto(Cluster.CLUSTER)
            .columns(
                Cluster.CLUSTER.NAME,
                Cluster.CLUSTER.GUID,
                Cluster.CLUSTER.TYPE,
                Cluster.CLUSTER.VERSION,
                Cluster.CLUSTER.BACKUP_CONFIG_ID,
                Cluster.CLUSTER.TIMELINE_ID,
                Cluster.CLUSTER.LOGICAL_BACKUP_CONFIG_ID
            )
            .values(
                cluster.getName(),
                cluster.getGuid(),
                cluster.getType(),
                cluster.getVersion(),
                cluster.getBackupConfigId(),
                cluster.getTimelineId(),
                cluster.getLogicalBackupConfigId()
        );

        final ResultQuery<ClusterRecord> resultQuery;
        // A GUID only leads to the upsert path when a row with that GUID already exists. Otherwise
        // the name-based path runs.
        if (cluster.getGuid() != null) {
            val sameGuidCluster = getByGuid(cluster.getGuid());
            val existsWithSameGuid = sameGuidCluster.isPresent();
            if (existsWithSameGuid) {
                // On a GUID conflict, type, name and version are always replaced with the incoming
                // values taken through EXCLUDED.
                var insertQuery = insertCommonPart.onConflict(Cluster.CLUSTER.GUID)
                    .doUpdate()
                    .set(Cluster.CLUSTER.TYPE, DSL.excluded(Cluster.CLUSTER.TYPE))
                    .set(Cluster.CLUSTER.NAME, DSL.excluded(Cluster.CLUSTER.NAME))
                    .set(Cluster.CLUSTER.VERSION, DSL.excluded(Cluster.CLUSTER.VERSION));
                // Optional references overwrite only when non-null. For example, a stored
                // BACKUP_CONFIG_ID of 5 with a null in the entity stays 5.
                if (cluster.getBackupConfigId() != null) {
                    insertQuery = insertQuery.set(Cluster.CLUSTER.BACKUP_CONFIG_ID, cluster.getBackupConfigId());
                }
                if (cluster.getTimelineId() != null) {
                    insertQuery = insertQuery.set(Cluster.CLUSTER.TIMELINE_ID, cluster.getTimelineId());
                }
                if (cluster.getLogicalBackupConfigId() != null) {
                    insertQuery = insertQuery.set(Cluster.CLUSTER.LOGICAL_BACKUP_CONFIG_ID, cluster.getLogicalBackupConfigId());
                }

                // RETURNING makes the saved row available to fetchOne below without a second
                // select.
                resultQuery = insertQuery.returning(CLUSTER_ONLY_FIELD_LIST);
            } else {
                // A new GUID can still be attached to an older GUID-less row that has the same
                // name.
                resultQuery = saveClusterByNameInternal(cluster, insertCommonPart);
            }
        } else {
            // Without a GUID the name path also runs; if it updates an existing row, it writes the
            // null GUID back, so that row stays GUID-less.
            resultQuery = saveClusterByNameInternal(cluster, insertCommonPart);
        }

        // Executes the chosen statement; a null result means no row was inserted or updated.
        val savedCluster = resultQuery.fetchOne(ClusterRepositoryImpl::mapRecordToClusterEntity);

        if (savedCluster == null) {
            throw new ClusterUpdateException(cluster.getId());
        }

        // The delta is written only when it is present and non-zero. A zero therefore leaves a
        // previously stored delta untouched rather than clearing it.
        if (cluster.getIcProxyPortDelta() != null && cluster.getIcProxyPortDelta() != 0) {
            // Upsert keyed on cluster id, so the extension row is created on first use and only
            // its port delta is replaced afterwards.
            dsl.insertInto(ClusterGg.CLUSTER_GG)
                .columns(ClusterGg.CLUSTER_GG.ID, ClusterGg.CLUSTER_GG.IC_PROXY_PORT_DELTA)
                .values(savedCluster.getId(), cluster.getIcProxyPortDelta())
                .onConflict(ClusterGg.CLUSTER_GG.ID)
                .doUpdate()
                .set(ClusterGg.CLUSTER_GG.IC_PROXY_PORT_DELTA, DSL.excluded(ClusterGg.CLUSTER_GG.IC_PROXY_PORT_DELTA))
                .execute();

            // RETURNING covered only CLUSTER columns, so the delta is copied onto the returned
            // entity by hand; the internal version and group id stay null on it.
            savedCluster.setIcProxyPortDelta(cluster.getIcProxyPortDelta());
        }

        return savedCluster;
    }

    // Reuses a cluster registered under the same name without a GUID, otherwise inserts a new one
    private ResultQuery<ClusterRecord> saveClusterByNameInternal(ClusterEntity cluster,
                                                                 InsertValuesStep7<ClusterRecord, String, UUID, ClusterType, String, Integer, Integer, Integer> insertCommonPart) {
        val existingClusters = getByName(cluster.getName());
        // Rows that already carry a GUID are never reused. If several GUID-less rows share the
        // name, any one of them may be picked.
        val existingClusterWithSameName = existingClusters.stream()
                .filter(c -> c.getGuid() == null)
                .findAny();

        final ResultQuery<ClusterRecord> resultQuery;
        if (existingClusterWithSameName.isPresent()) {
            // Type, version and GUID are set unconditionally; the name is left as is because it
            // already matches.
            var updateQuery = dsl.update(Cluster.CLUSTER)
                    .set(Cluster.CLUSTER.TYPE, cluster.getType())
                    .set(Cluster.CLUSTER.VERSION, cluster.getVersion())
                    .set(Cluster.CLUSTER.GUID, cluster.getGuid());
            // As in the GUID upsert, null references keep the stored values.
            if (cluster.getBackupConfigId() != null) {
                updateQuery = updateQuery.set(Cluster.CLUSTER.BACKUP_CONFIG_ID, cluster.getBackupConfigId());
            }
            if (cluster.getTimelineId() != null) {
                updateQuery = updateQuery.set(Cluster.CLUSTER.TIMELINE_ID, cluster.getTimelineId());
            }
            if (cluster.getLogicalBackupConfigId() != null) {
                updateQuery = updateQuery.set(Cluster.CLUSTER.LOGICAL_BACKUP_CONFIG_ID, cluster.getLogicalBackupConfigId());
            }

            // Targets the chosen row by its id, so only one row is rewritten even when several
            // share the name.
            resultQuery = updateQuery
                    .where(Cluster.CLUSTER.ID.eq(existingClusterWithSameName.get().getId()))
                    .returning(CLUSTER_ONLY_FIELD_LIST);
        } else {
            // No conflict clause here: the insert either creates a new row or fails with the
            // database error.
            resultQuery = insertCommonPart
                    .returning(CLUSTER_ONLY_FIELD_LIST);
        }
        return resultQuery;
    }

    @Override
    public void updateStatus(int clusterId, ClusterState status) {
        // Any affected-row count other than one is treated as failure and raised as an
        // EmptyResultDataAccessException expecting one row.
        int result = dsl.update(Cluster.CLUSTER)
            .set(Cluster.CLUSTER.STATE, status)
            .where(Cluster.CLUSTER.ID.eq(clusterId))
            .execute();

        if (result != 1) {
            String errorMessage = "Can't update cluster " + clusterId;
            log.error(errorMessage);
            throw new EmptyResultDataAccessException(errorMessage, 1);
        }
    }

    @Override
    public void updateStatusAndInternalVersion(int clusterId, ClusterState status, String version) {
        // Both statements run inside a transactionResult block. Only the state update's count is
        // returned and checked; the CLUSTER_GG upsert's count is ignored.
        int result = dsl.transactionResult(conf -> {
            int res = dsl.update(Cluster.CLUSTER)
                    .set(Cluster.CLUSTER.STATE, status)
                    .where(Cluster.CLUSTER.ID.eq(clusterId))
                    .execute();

            // Creates the extension row when it is missing; otherwise it replaces only
            // INTERNAL_VERSION, leaving port delta and topology as stored.
            dsl.insertInto(ClusterGg.CLUSTER_GG)
                    .columns(ClusterGg.CLUSTER_GG.ID, ClusterGg.CLUSTER_GG.INTERNAL_VERSION)
                    .values(clusterId, version)
                    .onConflict(ClusterGg.CLUSTER_GG.ID)
                    .doUpdate()
                    .set(ClusterGg.CLUSTER_GG.INTERNAL_VERSION, DSL.excluded(ClusterGg.CLUSTER_GG.INTERNAL_VERSION))
                    .execute();

            return res;
        });

        // The check runs after the block has returned, so a missing cluster surfaces as an
        // exception only after both statements were issued.
        if (result != 1) {
            String errorMessage = "Can't update cluster " + clusterId;
            log.error(errorMessage);
            throw new EmptyResultDataAccessException(errorMessage, 1);
        }
    }

    @Override
    public void updateBackupConfigValid(int clusterId, boolean backupConfigValid) {
        // Same one-row rule as updateStatus.
        int result = dsl.update(Cluster.CLUSTER)
            .set(Cluster.CLUSTER.IS_BACKUP_CONFIG_VALID, backupConfigValid)
            .where(Cluster.CLUSTER.ID.eq(clusterId))
            .execute();

        if (result != 1) {
            String errorMessage = "Can't update cluster " + clusterId;
            log.error(errorMessage);
            throw new EmptyResultDataAccessException(errorMessage, 1);
        }
    }

    @Override
    public void delete(int id) {
        // Unlike the update methods, a missing row here raises IllegalStateException.
        int result = dsl.delete(Cluster.CLUSTER)
                .where(Cluster.CLUSTER.ID.eq(id))
                .execute();

        if (0 == result) {
            throw new IllegalStateException(String.format("Error in deleting cluster with id [%s]", id));
        }
    }

    @Override
    public Optional<ClusterEntity> get(int clusterId) {
        try {
            // A missing cluster makes fetchOne return null and so an empty Optional; the catch
            // maps the Spring empty-result exception to empty as well.
            return Optional.ofNullable(
                dsl.select(BASIC_FIELD_LIST)
                    .from(Cluster.CLUSTER)
                    .leftJoin(ClusterGg.CLUSTER_GG).on(ClusterGg.CLUSTER_GG.ID.eq(Cluster.CLUSTER.ID))
                    .leftJoin(Tables.CLUSTER_GROUP_MAP).on(Tables.CLUSTER_GROUP_MAP.CLUSTER_ID.eq(Cluster.CLUSTER.ID))
                    .where(Cluster.CLUSTER.ID.eq(clusterId))
                    .fetchOne(ClusterRepositoryImpl::mapRecordToClusterEntity));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public void disabled(int clusterId) {
        // A soft disable: the row stays and only IS_ACTIVE turns false, which getAll can filter
        // on. Zero affected rows raise ClusterUpdateException.
        int result = dsl.update(Cluster.CLUSTER)
            .set(Cluster.CLUSTER.IS_ACTIVE, false)
            .where(Cluster.CLUSTER.ID.eq(clusterId))
                .execute();

        if (0 == result) {
            throw new ClusterUpdateException(clusterId);
        }
    }

    @Override
    public void nullifyBackupConfigId(int clusterId) {
        // Clears only the reference column; zero affected rows raise ClusterUpdateException.
        int result = dsl.update(Cluster.CLUSTER)
                .setNull(Cluster.CLUSTER.BACKUP_CONFIG_ID)
                .where(Cluster.CLUSTER.ID.eq(clusterId))
                .execute();

        if (0 == result) {
            throw new ClusterUpdateException(clusterId);
        }
    }

    @Override
    public void nullifyLogicalBackupConfigId(int clusterId) {
        // Same rule as nullifyBackupConfigId, for the logical backup reference.
        int result = dsl.update(Cluster.CLUSTER)
                .setNull(Cluster.CLUSTER.LOGICAL_BACKUP_CONFIG_ID)
                .where(Cluster.CLUSTER.ID.eq(clusterId))
                .execute();

        if (0 == result) {
            throw new ClusterUpdateException(clusterId);
        }
    }

    @Override
    public void saveActiveClusterTopology(int clusterId, ActiveClusterTopology activeClusterTopology, UUID lastActiveActionId) {
        // The topology is serialized to JSON with Vert.x Json.encode and stored as JSONB, upserted
        // on cluster id so the extension row is created if absent. lastActiveActionId appears only
        // in the error message.
        int result = dsl.insertInto(ClusterGg.CLUSTER_GG)
                .columns(ClusterGg.CLUSTER_GG.ID, ClusterGg.CLUSTER_GG.ACTIVE_CLUSTER_TOPOLOGY)
                .values(clusterId, JSONB.valueOf(Json.encode(activeClusterTopology)))
                .onConflict(ClusterGg.CLUSTER_GG.ID)
                .doUpdate()
                .set(ClusterGg.CLUSTER_GG.ACTIVE_CLUSTER_TOPOLOGY, DSL.excluded(ClusterGg.CLUSTER_GG.ACTIVE_CLUSTER_TOPOLOGY))
                .execute();

        // PostgreSQL reports one affected row for both the insert and the conflict-update branch,
        // so any other count is treated as failure.
        if (result != 1) {
            throw new EmptyResultDataAccessException(
                String.format("Can't save cluster topology for cluster %s and action %s", clusterId, lastActiveActionId),
                1
            );
        }
    }

    @Override
    public Optional<ActiveClusterTopology> getActiveClusterTopology(int clusterId) {
        // Empty when the cluster has no extension row or its topology column is null; otherwise
        // the JSONB text is decoded back with Json.decodeValue.
        return Optional.ofNullable(
            dsl.select(ClusterGg.CLUSTER_GG.ACTIVE_CLUSTER_TOPOLOGY)
                .from(ClusterGg.CLUSTER_GG)
                .where(ClusterGg.CLUSTER_GG.ID.eq(clusterId))
                .fetchOne(record -> record.get(ClusterGg.CLUSTER_GG.ACTIVE_CLUSTER_TOPOLOGY))
        ).map(topology -> Json.decodeValue(topology.data(), ActiveClusterTopology.class));
    }

    @Override
    public void removeActiveClusterTopology(int clusterId) {
        // No count check: a cluster without an extension row is silently left as is.
        dsl.update(ClusterGg.CLUSTER_GG)
            .setNull(ClusterGg.CLUSTER_GG.ACTIVE_CLUSTER_TOPOLOGY)
            .where(ClusterGg.CLUSTER_GG.ID.eq(clusterId))
            .execute();
    }

    @Override
    public List<AvailableClusterActionDto> getAllowedActions(int clusterId) {
        // A null array comes both from a missing cluster and from a null column, and both cases
        // throw. An empty array yields an empty list.
        String[] allowedActions = dsl.select(Cluster.CLUSTER.ALLOWED_ACTIONS)
                .from(Cluster.CLUSTER)
                .where(Cluster.CLUSTER.ID.eq(clusterId))
                .fetchOne(record -> record.get(Cluster.CLUSTER.ALLOWED_ACTIONS));

        if (allowedActions == null) {
            throw new EmptyResultDataAccessException(String.format("Can't get allowed actions for cluster %s", clusterId), 1);
        }

        // Each stored string is turned back into its enum through fromValue, keeping the stored
        // order.
        return Stream.of(allowedActions)
                .map(AvailableClusterActionDto::fromValue)
                .collect(Collectors.toList());
    }

    @Override
    public void updateAllowedActions(int clusterId, Collection<AvailableClusterActionDto> allowedActions) {
        // Replaces the whole array; an empty collection stores an empty array rather than null.
        int result = dsl.update(Cluster.CLUSTER)
            .set(Cluster.CLUSTER.ALLOWED_ACTIONS,
                allowedActions.stream()
                    .map(AvailableClusterActionDto::getValue)
                    .toArray(String[]::new)
            )
            .where(Cluster.CLUSTER.ID.eq(clusterId)).execute();

        if (0 == result) {
            throw new ClusterUpdateException(clusterId);
        }
    }

    @Override
    public void replaceIssues(int clusterId, List<ClusterIssueRecord> issues, ClusterIssueType type) {
        // Deletes only this cluster's issues of the given type, so issues of other types survive,
        // and then inserts the new list inside a transaction block.
        dsl.transaction(config -> {
            dsl.deleteFrom(Tables.CLUSTER_ISSUE)
                .where(Tables.CLUSTER_ISSUE.ID.eq(clusterId))
                .and(Tables.CLUSTER_ISSUE.ISSUE_TYPE.eq(type))
                .execute();

            // The records are inserted as given; their cluster id and type are not stamped here,
            // so callers must fill them to match clusterId and type or the next replace will not
            // remove them.
            if (CollectionUtils.isNotEmpty(issues)) {
                dsl.insertInto(Tables.CLUSTER_ISSUE)
                    .set(issues)
                    .execute();
            }

            log.info("Successfully replaced cluster issues of type {}.", type);
        });
    }

    @Override
    public List<ClusterIssueRecord> getIssues(int clusterId) {
        // Returns issues of every type for the cluster; CLUSTER_ISSUE.ID holds the cluster id
        // here.
        return dsl.selectFrom(Tables.CLUSTER_ISSUE).where(Tables.CLUSTER_ISSUE.ID.eq(clusterId)).fetch();
    }

    /**
     * Shared mapper for joined rows and RETURNING rows. The r.field checks avoid reading columns a
     * record lacks, since jOOQ rejects a get on an absent field. A null timeline becomes 0, and
     * the logical backup config id is converted to Integer.
     */
    private static ClusterEntity mapRecordToClusterEntity(Record r) {
        return new ClusterEntity(
                r.get(Cluster.CLUSTER.ID),
                r.get(Cluster.CLUSTER.NAME),
                r.get(Cluster.CLUSTER.GUID),
                r.get(Cluster.CLUSTER.TYPE),
                r.get(Cluster.CLUSTER.VERSION),
                r.get(Cluster.CLUSTER.BACKUP_CONFIG_ID),
                r.get(Cluster.CLUSTER.IS_ACTIVE),
                r.get(Cluster.CLUSTER.TIMELINE_ID) != null ? r.get(Cluster.CLUSTER.TIMELINE_ID) : 0,
                r.get(Cluster.CLUSTER.LOGICAL_BACKUP_CONFIG_ID, Integer.class),
                r.get(Cluster.CLUSTER.STATE),
                r.field(ClusterGg.CLUSTER_GG.INTERNAL_VERSION) != null ? r.get(ClusterGg.CLUSTER_GG.INTERNAL_VERSION) : null,
                r.get(Cluster.CLUSTER.IS_BACKUP_CONFIG_VALID),
                r.field(ClusterGg.CLUSTER_GG.IC_PROXY_PORT_DELTA) != null ? r.get(ClusterGg.CLUSTER_GG.IC_PROXY_PORT_DELTA) : null,
                r.field(Tables.CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID) != null ? r.get(Tables.CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID) : null
        );
    }

    @Override
    public void addClusterToGroup(int clusterId, int groupId, Integer originalBackupConfigId) {
        // A new membership starts in INIT, stamped with the application clock. If the cluster and
        // group pair already exists, nothing changes, including its state and original backup
        // config id.
        dsl.insertInto(Tables.CLUSTER_GROUP_MAP)
                .set(Tables.CLUSTER_GROUP_MAP.CLUSTER_ID, clusterId)
                .set(Tables.CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID, groupId)
                .set(Tables.CLUSTER_GROUP_MAP.ORIGINAL_BACKUP_CONFIG_ID, originalBackupConfigId)
                .set(Tables.CLUSTER_GROUP_MAP.GROUP_STATE, GroupState.INIT)
                .set(Tables.CLUSTER_GROUP_MAP.CREATE_TIME, LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK))
                .onConflict(Tables.CLUSTER_GROUP_MAP.CLUSTER_ID, Tables.CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID)
                .doNothing()
                .execute();
    }

    @Override
    public void removeClusterFromGroup(int clusterId, int groupId) {
        // Removing a pair that does not exist is silently a no-op.
        dsl.deleteFrom(Tables.CLUSTER_GROUP_MAP)
                .where(Tables.CLUSTER_GROUP_MAP.CLUSTER_ID.eq(clusterId))
                .and(Tables.CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID.eq(groupId))
                .execute();
    }

    @Override
    public ClusterGroupRecord saveGroup(ClusterGroupRecord group) {
        // Upsert on group id. On conflict, each of the four listed columns keeps its stored value
        // when the incoming one is null, for example a null NAME over "g1" keeps "g1". Other
        // columns are not touched on conflict, and the full resulting row is returned.
        return dsl.insertInto(Tables.CLUSTER_GROUP)
                .set(group)
                .onConflict(Tables.CLUSTER_GROUP.ID)
                .doUpdate()
                .set(Tables.CLUSTER_GROUP.NAME, DSL.ifnull(DSL.excluded(Tables.CLUSTER_GROUP.NAME), Tables.CLUSTER_GROUP.NAME))
                .set(Tables.CLUSTER_GROUP.ORIGINAL_CLUSTER_ID, DSL.ifnull(DSL.excluded(Tables.CLUSTER_GROUP.ORIGINAL_CLUSTER_ID), Tables.CLUSTER_GROUP.ORIGINAL_CLUSTER_ID))
                .set(Tables.CLUSTER_GROUP.TIMELINE_ID, DSL.ifnull(DSL.excluded(Tables.CLUSTER_GROUP.TIMELINE_ID), Tables.CLUSTER_GROUP.TIMELINE_ID))
                .set(Tables.CLUSTER_GROUP.LAST_LEADER_ELECTION, DSL.ifnull(DSL.excluded(Tables.CLUSTER_GROUP.LAST_LEADER_ELECTION), Tables.CLUSTER_GROUP.LAST_LEADER_ELECTION))
                .returning(Tables.CLUSTER_GROUP.asterisk())
                .fetchOne();
    }

    @Override
    public ClusterGroupEntity getGroup(int groupId) {
        // Left joins keep a group with no members as a single row with null map columns;
        // getClusterGroups drops that row, giving an empty cluster list.
        List<Record> result = dsl.select(Tables.CLUSTER_GROUP.asterisk(), Tables.CLUSTER_GROUP_MAP.asterisk(), Cluster.CLUSTER.asterisk())
                .from(Tables.CLUSTER_GROUP)
                .leftJoin(Tables.CLUSTER_GROUP_MAP)
                    .on(Tables.CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID.eq(Tables.CLUSTER_GROUP.ID))
                .leftJoin(Cluster.CLUSTER)
                    .on(Cluster.CLUSTER.ID.eq(Tables.CLUSTER_GROUP_MAP.CLUSTER_ID))
                .where(Tables.CLUSTER_GROUP.ID.eq(groupId))
                .fetch();
        // No rows means the group id does not exist, and the method returns null.
        if (result.isEmpty()) {
            return null;
        }

        Map<Integer, ClusterGroupEntity> clusterGroups = getClusterGroups(result);
        return clusterGroups.get(groupId);
    }

    @Override
    public ClusterGroupEntity getGroupByCluster(int clusterId) {
        // The aliased map join only selects groups containing clusterId; the separate unaliased
        // join then brings in every member of those groups, not just that cluster.
        val clusterGroupMapFilter = Tables.CLUSTER_GROUP_MAP.as("filterCGM");
        List<Record> result = dsl.select(Tables.CLUSTER_GROUP.asterisk(), Tables.CLUSTER_GROUP_MAP.asterisk(), Cluster.CLUSTER.asterisk())
                .from(Tables.CLUSTER_GROUP)
                .innerJoin(clusterGroupMapFilter)
                    .on(clusterGroupMapFilter.CLUSTER_GROUP_ID.eq(Tables.CLUSTER_GROUP.ID))
                .leftJoin(Tables.CLUSTER_GROUP_MAP)
                    .on(Tables.CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID.eq(Tables.CLUSTER_GROUP.ID))
                .leftJoin(Cluster.CLUSTER)
                    .on(Cluster.CLUSTER.ID.eq(Tables.CLUSTER_GROUP_MAP.CLUSTER_ID))
                .where(clusterGroupMapFilter.CLUSTER_ID.eq(clusterId))
                .fetch();
        if (result.isEmpty()) {
            return null;
        }

        Map<Integer, ClusterGroupEntity> clusterGroups = getClusterGroups(result);
        // groupingBy collects into a hash map, so if the cluster belongs to several groups, which
        // one is returned is not defined by id.
        return clusterGroups.values().stream().findFirst().orElse(null);
    }

    // Groups joined rows by group id; the group's backup config is taken from its leader
    private static Map<Integer, ClusterGroupEntity> getClusterGroups(List<Record> result) {
        // Every row carries the full group columns, so the group record is rebuilt per row and
        // used as the grouping key by its id.
        Map<Integer, ClusterGroupEntity> clusterGroups = result.stream()
                .map(record -> {
                    ClusterGroupRecord clusterGroup = record.into(Tables.CLUSTER_GROUP);
                    return Pair.of(clusterGroup, record);
                })
                .collect(Collectors.groupingBy(pair -> pair.getKey().getId(),
                        Collectors.collectingAndThen(Collectors.toList(),
                                pairs -> {
                                    // A holder the lambda can write to. The backup config id of
                                    // the last LEADER row seen wins, and it stays null when the
                                    // group has no leader.
                                    AtomicReference<Integer> backupConfigId = new AtomicReference<>();
                                    ClusterGroupEntity.ClusterGroupEntityBuilder builder = ClusterGroupEntity.builder()
                                            .clusters(pairs.stream()
                                                    .flatMap(pair -> {
                                                        Record r = pair.getValue();
                                                        ClusterRecord cluster = r.into(Cluster.CLUSTER);
                                                        ClusterGroupMapRecord clusterGroupMap = r.into(Tables.CLUSTER_GROUP_MAP);
                                                        // A null group id in the map columns marks the
                                                        // placeholder row of a member-less group, which
                                                        // contributes no element.
                                                        if (clusterGroupMap.getClusterGroupId() == null) {
                                                            return Stream.empty();
                                                        }

                                                        if (clusterGroupMap.getGroupState().equals(GroupState.LEADER)) {
                                                            backupConfigId.set(cluster.getBackupConfigId());
                                                        }

                                                        return Stream.of(ClusterGroupElementEntity.builder()
                                                                .clusterGroupId(clusterGroupMap.getClusterGroupId())
                                                                .groupState(clusterGroupMap.getGroupState())
                                                                .originalBackupConfigId(clusterGroupMap.getOriginalBackupConfigId())
                                                                .lastRestorePointId(clusterGroupMap.getLastRestorePointId())
                                                                .clusterGuid(cluster.getGuid())
                                                                .clusterName(cluster.getName())
                                                                .clusterVersion(cluster.getVersion())
                                                                .clusterId(cluster.getId())
                                                                .build());
                                                    })
                                                    .collect(Collectors.toList()));
                                    // All rows in this bucket share one group id, so the first
                                    // row's group record represents the group.
                                    return builder.clusterGroup(pairs.get(0).getKey())
                                            .backupConfigId(backupConfigId.get())
                                            .build();
                                })
                        ));
        return clusterGroups;
    }

    @Override
    public List<ClusterGroupEntity> getGroups(ClusterGroupsCriteriaDto criteriaDto) {
        // Paginate over group ids first, then join members of the selected groups
        Field<Integer> cgId = Tables.CLUSTER_GROUP.ID.as("cg_id");
        SelectConnectByStep<Record1<Integer>> tmpQry = dsl.select(cgId)
                .from(Tables.CLUSTER_GROUP);

        // Without filters the inner select pages over all groups.
        if (criteriaDto.id() != null || criteriaDto.name() != null) {
            List<Condition> conditions = new ArrayList<>();
            if (criteriaDto.id() != null) {
                conditions.add(Tables.CLUSTER_GROUP.ID.eq(criteriaDto.id()));
            }
            if (criteriaDto.name() != null) {
                // Substring match; any % or _ inside the given name also act as wildcards.
                conditions.add(Tables.CLUSTER_GROUP.NAME.like("%" + criteriaDto.name() + "%"));
            }

            // The object returned by from() is a SelectJoinStep, which accepts a condition
            // collection; the conditions are ANDed.
            tmpQry = ((SelectJoinStep<Record1<Integer>>) tmpQry).where(conditions);
        }
        // The two-argument limit takes offset then row count, and pages over distinct group ids
        // ordered by id. For example, offset 20 and limit 10 select the 21st to 30th ids, however
        // many members each group has.
        final Table<Record1<Integer>> limitTable = tmpQry
                .orderBy(Tables.CLUSTER_GROUP.ID)
                .limit(criteriaDto.paginationCriteria().getOffset(), criteriaDto.paginationCriteria().getLimit())
                .asTable("limitTable");

        final SelectConnectByStep<Record> selectStep = dsl
                .select(Tables.CLUSTER_GROUP.asterisk(), Tables.CLUSTER_GROUP_MAP.asterisk(), Cluster.CLUSTER.asterisk())
                .from(Tables.CLUSTER_GROUP)
                .innerJoin(limitTable)
                    .on(limitTable.field("cg_id", Integer.class).eq(Tables.CLUSTER_GROUP.ID))
                .leftJoin(Tables.CLUSTER_GROUP_MAP)
                    .on(Tables.CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID.eq(Tables.CLUSTER_GROUP.ID))
                .leftJoin(Cluster.CLUSTER)
                    .on(Cluster.CLUSTER.ID.eq(Tables.CLUSTER_GROUP_MAP.CLUSTER_ID));

        List<Record> result = selectStep.orderBy(Tables.CLUSTER_GROUP.ID).fetch();
        if (result.isEmpty()) {
            return Collections.emptyList();
        }

        // The values come from the hash map built by getClusterGroups, so the list order is not
        // guaranteed to follow the id ordering of the query.
        Map<Integer, ClusterGroupEntity> clusterGroups = getClusterGroups(result);
        return new ArrayList<>(clusterGroups.values());
    }

    @Override
    public void changeClusterStateInGroup(int clusterId, int groupId, GroupState groupState) {
        // No count check: an unknown cluster and group pair is silently ignored.
        dsl.update(Tables.CLUSTER_GROUP_MAP)
                .set(Tables.CLUSTER_GROUP_MAP.GROUP_STATE, groupState)
                .where(Tables.CLUSTER_GROUP_MAP.CLUSTER_ID.eq(clusterId))
                .and(Tables.CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID.eq(groupId))
                .execute();
    }

    @Override
    public void changeClusterRpInGroup(int clusterId, int groupId, Integer restorePointId) {
        // Same pair targeting as changeClusterStateInGroup; a null restorePointId clears the
        // column.
        dsl.update(Tables.CLUSTER_GROUP_MAP)
            .set(Tables.CLUSTER_GROUP_MAP.LAST_RESTORE_POINT_ID, restorePointId)
            .where(Tables.CLUSTER_GROUP_MAP.CLUSTER_ID.eq(clusterId))
            .and(Tables.CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID.eq(groupId))
            .execute();
    }

    @Override
    public void deleteGroup(int groupId) {
        // Only the group row is deleted here; membership rows are not removed by this statement.
        dsl.deleteFrom(Tables.CLUSTER_GROUP)
                .where(Tables.CLUSTER_GROUP.ID.eq(groupId))
                .execute();
    }

    @Override
    public boolean isMemberOfAnyGroup(int clusterId) {
        // INIT memberships do not count. For example, a cluster that is only INIT in one group
        // gives false.
        return dsl.fetchExists(
                dsl.select(DSL.val(1))
                        .from(Tables.CLUSTER_GROUP_MAP)
                        .where(Tables.CLUSTER_GROUP_MAP.CLUSTER_ID.eq(clusterId))
                        .and(Tables.CLUSTER_GROUP_MAP.GROUP_STATE.notEqual(GroupState.INIT))
        );
    }

    @Override
    public Optional<ClusterGroupElementEntity> getClusterGroupMember(int clusterId) {
        // Inner joins require the membership's cluster and group to exist. fetchOptional throws if
        // the cluster has more than one membership. Unlike getClusterGroups, this sets
        // originalClusterId and leaves lastRestorePointId unset.
        return dsl.select(Tables.CLUSTER_GROUP_MAP.asterisk(), Cluster.CLUSTER.asterisk(), Tables.CLUSTER_GROUP.ORIGINAL_CLUSTER_ID)
                .from(Tables.CLUSTER_GROUP_MAP)
                .innerJoin(Cluster.CLUSTER)
                    .on(Cluster.CLUSTER.ID.eq(Tables.CLUSTER_GROUP_MAP.CLUSTER_ID))
                .innerJoin(Tables.CLUSTER_GROUP)
                    .on(Tables.CLUSTER_GROUP.ID.eq(Tables.CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID))
                .where(Tables.CLUSTER_GROUP_MAP.CLUSTER_ID.eq(clusterId))
                .fetchOptional()
                .map(record -> {
                    ClusterGroupMapRecord clusterGroupMap = record.into(Tables.CLUSTER_GROUP_MAP);
                    ClusterRecord cluster = record.into(Cluster.CLUSTER);

                    return ClusterGroupElementEntity.builder()
                            .clusterGroupId(clusterGroupMap.getClusterGroupId())
                            .groupState(clusterGroupMap.getGroupState())
                            .originalBackupConfigId(clusterGroupMap.getOriginalBackupConfigId())
                            .clusterGuid(cluster.getGuid())
                            .clusterName(cluster.getName())
                            .clusterVersion(cluster.getVersion())
                            .clusterId(clusterGroupMap.getClusterId())
                            .originalClusterId(record.get(Tables.CLUSTER_GROUP.ORIGINAL_CLUSTER_ID))
                            .build();
                });
    }

    @Override
    public int getGroupLeader(int groupId) {
        // fetchOne throws if the group has more than one LEADER row.
        Integer clusterId = dsl.select(Tables.CLUSTER_GROUP_MAP.CLUSTER_ID)
                .from(Tables.CLUSTER_GROUP_MAP)
                .where(Tables.CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID.eq(groupId))
                .and(Tables.CLUSTER_GROUP_MAP.GROUP_STATE.eq(GroupState.LEADER))
                .fetchOne(Tables.CLUSTER_GROUP_MAP.CLUSTER_ID);

        // The value -1 signals that the group has no leader.
        return clusterId == null ? -1 : clusterId;
    }

    @Override
    public ClusterGroupRecord getClustersGroup(int... clusterIds) {
        // Null or no ids returns null without querying.
        if (clusterIds == null || clusterIds.length == 0) {
            return null;
        }

        // One join of the group map per cluster: only a group containing all given clusters matches
        val mainCgm = Tables.CLUSTER_GROUP_MAP.as("cgm0");
        // Raw type so the loop can keep reassigning the step with further joins.
        SelectOnConditionStep step = dsl.select(Tables.CLUSTER_GROUP.asterisk())
                .from(Tables.CLUSTER_GROUP)
                .innerJoin(mainCgm)
                    .on(mainCgm.CLUSTER_GROUP_ID.eq(Tables.CLUSTER_GROUP.ID)
                            .and(mainCgm.CLUSTER_ID.eq(clusterIds[0])));
        // Each extra id adds one more membership join on the same group id. For example, for ids
        // {3, 7}, cgm0 must be cluster 3's row and cgm1 cluster 7's row in that same group, so
        // only groups holding both match.
        for (int i = 1; i < clusterIds.length; i++) {
            val cgm = Tables.CLUSTER_GROUP_MAP.as("cgm" + i);

            step = step.innerJoin(cgm)
                    .on(cgm.CLUSTER_GROUP_ID.eq(mainCgm.CLUSTER_GROUP_ID)
                            .and(cgm.CLUSTER_ID.eq(clusterIds[i])));
        }

        // Returns null when no group contains all the ids; jOOQ throws if more than one group
        // does.
        return (ClusterGroupRecord) step.fetchOneInto(Tables.CLUSTER_GROUP);
    }
}
