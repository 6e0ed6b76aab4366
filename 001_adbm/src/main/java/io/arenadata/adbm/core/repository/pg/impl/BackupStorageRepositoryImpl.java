/*
 * Stores backup storages as rows keyed by id plus version, and the storage_state and
 * storage_state_status data kept per storage id, through jOOQ. Most reads either take the highest
 * version of each id or the exact version a backup config link points to. The two name checks use
 * plain SQL with the table name filled in from substitutionMap and {n} bind markers. The state and
 * limit saves are upserts, so callers can write them repeatedly without first checking whether
 * rows exist.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import static io.arenadata.adbm.db.model.Tables.BACKUP_CONFIG_STORAGE;
import static io.arenadata.adbm.db.model.tables.BackupStorage.BACKUP_STORAGE;

import io.arenadata.adbm.core.api.ui.binary.backupstorage.dto.BackupStorageCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.backupstorage.mapper.BackupStorageMapper;
import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.repository.pg.BackupStorageRepository;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;
import io.arenadata.adbm.db.model.Tables;
import io.arenadata.adbm.db.model.enums.BackupStorageStatus;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.arenadata.adbm.db.model.tables.records.StorageStateRecord;
import io.arenadata.adbm.db.model.tables.records.StorageStateStatusRecord;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Record2;
import org.jooq.Table;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

@Repository
public class BackupStorageRepositoryImpl implements BackupStorageRepository {
    public static final int INIT_VERSION = 1;

    private final DSLContext dsl;
    private final BackupStorageMapper backupStorageMapper;
    /**
     * Holds a single key, backup_storage, mapped to the schema-qualified name; used by the two
     * name-check queries.
     */
    private final Map<String, String> substitutionMap;

    public BackupStorageRepositoryImpl(DSLContext dsl, BackupStorageMapper backupStorageMapper,
                                       PgProperties pgProperties) {
        this.dsl = dsl;
        this.backupStorageMapper = backupStorageMapper;

        String schema = pgProperties.getSchema();
        this.substitutionMap = Map.of(
                "backup_storage",
                PgUtil.pgFullName(schema, "backup_storage")
        );
    }

    @Override
    public List<BackupStorageRecord> getBackupStorages(BackupStorageCriteriaDto criteriaDto) {
        // Derived table of each storage id with its highest version, named so the outer query can
        // refer to its max_version column.
        Table<Record2<Integer, Integer>> latestVersions = dsl.select(BACKUP_STORAGE.ID, DSL.max(BACKUP_STORAGE.VERSION)
                        .as("max_version"))
                .from(BACKUP_STORAGE)
                .groupBy(BACKUP_STORAGE.ID)
                .asTable("latest_versions");

        // The correlated IN keeps only rows whose version equals the max for their id. Example: id
        // 2 with versions 1 and 2 yields only the version-2 row. The status filter is applied
        // after this step, so a storage whose newest version fails it is dropped entirely rather
        // than replaced by an older version.
        return dsl.selectFrom(BACKUP_STORAGE)
                .where(BACKUP_STORAGE.ID.in(dsl.select(latestVersions.field(BACKUP_STORAGE.ID)).from(latestVersions)
                                .where(BACKUP_STORAGE.VERSION.eq(latestVersions.field("max_version", Integer.class)))))
                .and(buildConditions(criteriaDto))
                .fetchInto(BackupStorageRecord.class);
    }

    @Override
    public Optional<BackupStorageRecord> getByIdAndMaxVersion(int id) {
        // Sorting by version descending and taking one row gives the newest version, or empty when
        // the id does not exist.
        return dsl.selectFrom(BACKUP_STORAGE)
                .where(BACKUP_STORAGE.ID.eq(id))
                .orderBy(BACKUP_STORAGE.VERSION.desc())
                .limit(1)
                .fetchOptional();
    }

    @Override
    public Optional<BackupStorageRecord> getByIdAndVersion(int id, int version) {
        return dsl.selectFrom(BACKUP_STORAGE)
                .where(BACKUP_STORAGE.ID.eq(id))
                .and(BACKUP_STORAGE.VERSION.eq(version))
                .fetchOptional();
    }

    @Override
    public Optional<BackupStorageRecord> getByBackupConfigId(int backupConfigId) {
        // Returns the version recorded in the config's link, which may be older than the newest
        // version of that storage.
        return dsl.select(BACKUP_STORAGE.asterisk())
                .from(BACKUP_CONFIG_STORAGE)
                .innerJoin(BACKUP_STORAGE)
                .on(BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_ID.eq(BACKUP_STORAGE.ID).and(
                        BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_VERSION.eq(BACKUP_STORAGE.VERSION)
                ))
                .where(BACKUP_CONFIG_STORAGE.BACKUP_CONFIG_ID.eq(backupConfigId))
                .fetchOptionalInto(BackupStorageRecord.class);
    }

    @Override
    public List<BackupStorageRecord> getByBackupConfigIds(Collection<Integer> backupConfigIds) {
        // Configs without a link add no row. Configs linked to the same storage version each yield
        // their own copy of it.
        return dsl.select(BACKUP_STORAGE.asterisk())
                .from(BACKUP_CONFIG_STORAGE)
                .innerJoin(BACKUP_STORAGE)
                .on(BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_ID.eq(BACKUP_STORAGE.ID).and(
                        BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_VERSION.eq(BACKUP_STORAGE.VERSION)
                ))
                .where(BACKUP_CONFIG_STORAGE.BACKUP_CONFIG_ID.in(backupConfigIds))
                .fetchInto(BackupStorageRecord.class);
    }

    @Override
    public BackupStorageRecord create(BackupStorageRecord request) {
        return dsl.insertInto(BACKUP_STORAGE)
                .set(request)
                .returning()
                .fetchOne();
    }

    @Override
    public void updateStatus(int id, BackupStorageStatus status) {
        // The filter is on id only, so every stored version of the storage gets the new status.
        dsl.update(BACKUP_STORAGE)
                .set(BACKUP_STORAGE.STATUS, status)
                .where(BACKUP_STORAGE.ID.eq(id))
                .execute();
    }

    @Override
    public void delete(int backupStorageId) {
        // Removes all versions of the storage, because the filter is on id only.
        dsl.deleteFrom(BACKUP_STORAGE)
                .where(BACKUP_STORAGE.ID.eq(backupStorageId))
                .execute();
    }

    /**
     * first_value over each id, ordered by version descending, tags every row of an id with that
     * id's newest name. Only current names are compared. Example: storage 3 renamed from "a" to
     * "b" in version 2 matches "b" but not "a". limit 1 returns one holder even when several ids
     * share the name.
     */
    @Override
    public Optional<Pair<Integer, String>> nameExists(String name) {
        //@formatter:off
        String sql = StringSubstitutorUtil.replace(substitutionMap,
                "    select\n" +
                "        last_id,\n" +
                "        last_name\n" +
                "    from\n" +
                "        (select\n" +
                "            id as last_id,\n" +
                "            first_value(name) over (partition by id order by version desc) as last_name\n" +
                "        from\n" +
                "            ${backup_storage}\n" +
                "    ) as t\n" +
                "    where\n" +
                "        last_name = {0}\n" +
                "    limit 1\n");
        //@formatter:on

        return dsl.resultQuery(sql, name)
                .fetchOptional(rec -> Pair.of(rec.get("last_id", Integer.class), rec.get("last_name", String.class)));
    }

    /**
     * Same check as nameExists, with the given storage's own rows filtered out before the window.
     * Renaming a storage to its current name is therefore not reported as a clash. Bind order is
     * id for {0}, then name for {1}.
     */
    @Override
    public Optional<Pair<Integer, String>> nameExistsNotInThisStorage(String name, int backupStorageId) {
        //@formatter:off
        String sql = StringSubstitutorUtil.replace(substitutionMap,
                "    select\n" +
                "        last_id,\n" +
                "        last_name\n" +
                "    from\n" +
                "        (select\n" +
                "            id as last_id,\n" +
                "            first_value(name) over (partition by id order by version desc) as last_name\n" +
                "        from\n" +
                "            ${backup_storage}\n" +
                "        where\n" +
                "            id <> {0}\n" +
                "    ) as t\n" +
                "    where\n" +
                "        last_name = {1}\n" +
                "    limit 1\n");
        //@formatter:on

        return dsl.resultQuery(sql, backupStorageId, name)
                .fetchOptional(rec -> Pair.of(rec.get("last_id", Integer.class), rec.get("last_name", String.class)));
    }

    @Override
    public int saveStorageState(StorageStateRecord storageState) {
        // Upsert keyed on storage_id. Each column takes the incoming value unless that value is
        // null, in which case the stored value is kept, so a partial record updates only the
        // fields it sets. Example: a record with only used_space = 100 changes used space and
        // leaves status and the others as they were. Returns the affected row count.
        return dsl.insertInto(Tables.STORAGE_STATE)
                .set(storageState)
                .onConflict(Tables.STORAGE_STATE.STORAGE_ID)
                .doUpdate()
                .set(Tables.STORAGE_STATE.STATUS,
                        DSL.ifnull(DSL.excluded(Tables.STORAGE_STATE.STATUS), Tables.STORAGE_STATE.STATUS))
                .set(Tables.STORAGE_STATE.AVAILABILITY,
                        DSL.ifnull(DSL.excluded(Tables.STORAGE_STATE.AVAILABILITY),
                                Tables.STORAGE_STATE.AVAILABILITY))
                .set(Tables.STORAGE_STATE.USED_SPACE,
                        DSL.ifnull(DSL.excluded(Tables.STORAGE_STATE.USED_SPACE), Tables.STORAGE_STATE.USED_SPACE))
                .set(Tables.STORAGE_STATE.TOTAL_SPACE,
                        DSL.ifnull(DSL.excluded(Tables.STORAGE_STATE.TOTAL_SPACE), Tables.STORAGE_STATE.TOTAL_SPACE))
                .set(Tables.STORAGE_STATE.ARCHIVE,
                        DSL.ifnull(DSL.excluded(Tables.STORAGE_STATE.ARCHIVE), Tables.STORAGE_STATE.ARCHIVE))
                .set(Tables.STORAGE_STATE.BACKUP,
                        DSL.ifnull(DSL.excluded(Tables.STORAGE_STATE.BACKUP), Tables.STORAGE_STATE.BACKUP))
                .set(Tables.STORAGE_STATE.UPDATE_TIME,
                        DSL.ifnull(DSL.excluded(Tables.STORAGE_STATE.UPDATE_TIME), Tables.STORAGE_STATE.UPDATE_TIME))
                .execute();
    }

    @Override
    public StorageStateRecord getStorageState(int storageId) {
        // fetchOne yields null when no state row exists for the storage.
        return dsl.selectFrom(Tables.STORAGE_STATE)
                .where(Tables.STORAGE_STATE.STORAGE_ID.eq(storageId))
                .fetchOne();
    }

    @Override
    public List<StorageStateRecord> getStoragesState(List<Integer> storageIds) {
        return dsl.selectFrom(Tables.STORAGE_STATE)
                .where(Tables.STORAGE_STATE.STORAGE_ID.in(storageIds))
                .fetch();
    }

    @Override
    public int saveStorageStateLimits(List<StorageStateStatusRecord> limits) {
        // Upsert keyed on the pair (storage_id, status), so each status has one capacity range per
        // storage. A repeated save replaces min and max capacity. Returns the affected row count.
        return dsl.insertInto(Tables.STORAGE_STATE_STATUS)
                .set(limits)
                .onConflict(Tables.STORAGE_STATE_STATUS.STORAGE_ID, Tables.STORAGE_STATE_STATUS.STATUS)
                .doUpdate()
                .set(Tables.STORAGE_STATE_STATUS.MIN_CAPACITY,
                        DSL.excluded(Tables.STORAGE_STATE_STATUS.MIN_CAPACITY))
                .set(Tables.STORAGE_STATE_STATUS.MAX_CAPACITY,
                        DSL.excluded(Tables.STORAGE_STATE_STATUS.MAX_CAPACITY))
                .execute();
    }

    @Override
    public StorageStateRecord deleteStorageState(int storageId) {
        // returning() hands back the deleted row, or null when the storage had no state.
        return dsl.deleteFrom(Tables.STORAGE_STATE)
                .where(Tables.STORAGE_STATE.STORAGE_ID.eq(storageId))
                .returning()
                .fetchOne();
    }

    @Override
    public List<StorageStateStatusRecord> getStorageStateLimits(int storageId) {
        return dsl.selectFrom(Tables.STORAGE_STATE_STATUS)
                .where(Tables.STORAGE_STATE_STATUS.STORAGE_ID.eq(storageId))
                .fetch();
    }

    /**
     * Starts from noCondition so the call adds no filter when there are no statuses. A null or
     * empty status list leaves the query unfiltered. DTO statuses pass through the mapper into a
     * set, which collapses duplicates.
     */
    private Condition buildConditions(BackupStorageCriteriaDto criteriaDto) {
        Condition condition = DSL.noCondition();

        if(CollectionUtils.isNotEmpty(criteriaDto.getStatuses())) {
            Set<BackupStorageStatus> statuses = criteriaDto.getStatuses().stream()
                    .map(backupStorageMapper::toBackupStorageStatus)
                    .collect(Collectors.toSet());
            condition = condition.and(BACKUP_STORAGE.STATUS.in(statuses));
        }

        return condition;
    }

    @Override
    public void deleteStorageStateLimits(int storageId) {
        // Removes every status limit row of the storage, whatever its status.
        dsl.deleteFrom(Tables.STORAGE_STATE_STATUS)
                .where(Tables.STORAGE_STATE_STATUS.STORAGE_ID.eq(storageId))
                .execute();
    }
}
