/*
 * Reads and writes the links between backup configs and the storage versions they use, through
 * jOOQ against the schema from PgProperties. Typed jOOQ queries serve the single-config lookups
 * and updates. getOutdated builds plain SQL instead: table names are filled in from
 * substitutionMap, and {n} markers bind positional parameters. Each read maps a joined row into a
 * BackupConfigStorageWrapper. The S3 and certificate parts are filled only when the storage type
 * is s3.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.repository.pg.BackupConfigStorageRepository;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;
import io.arenadata.adbm.db.model.Tables;
import io.arenadata.adbm.db.model.enums.StorageType;
import io.arenadata.adbm.db.model.tables.records.BackupConfigStorageRecord;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.arenadata.adbm.db.model.tables.records.S3StorageRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.jooq.DSLContext;
import org.jooq.Record;
import org.jooq.Result;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

@Repository
public class BackupConfigStorageRepositoryImpl implements BackupConfigStorageRepository {
    /**
     * Alias given to storage_state.status in getByBackupConfigId; the select and the later
     * record.get must use the same alias, or the status reads back as missing.
     */
    protected static final String STORAGE_STATE_STATUS_COLUMN = "storage_state_status";
    private final DSLContext dsl;
    /**
     * Maps each bare table name used as a ${...} key in getOutdated's SQL text to the full name
     * PgUtil.pgFullName builds from the configured schema.
     */
    private final Map<String, String> substitutionMap;

    public BackupConfigStorageRepositoryImpl(DSLContext dsl, PgProperties pgProperties) {
        this.dsl = dsl;

        String schema = pgProperties.getSchema();
        this.substitutionMap = Map.of(
                "backup_config_storage", PgUtil.pgFullName(schema, "backup_config_storage"),
                "backup_storage", PgUtil.pgFullName(schema, "backup_storage"),
                "backup_config", PgUtil.pgFullName(schema, "backup_config"),
                "s3_storage", PgUtil.pgFullName(schema, "s3_storage"),
                "certificate", PgUtil.pgFullName(schema, "certificate")
        );
    }

    @Override
    public List<BackupConfigStorageRecord> getByStorageId(int storageId) {
        return dsl.selectFrom(Tables.BACKUP_CONFIG_STORAGE)
                .where(Tables.BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_ID.eq(storageId))
                .fetch();
    }

    @Override
    public Optional<BackupConfigStorageWrapper> getByBackupConfigId(int backupConfigId) {
        // The inner join matches both storage id and version, so the wrapper holds the exact
        // storage version the config points to, not the latest one. fetchOptional gives empty when
        // the config has no link, and jOOQ throws if the joins yield more than one row.
        return dsl.select(
                Tables.BACKUP_CONFIG_STORAGE.asterisk(),
                Tables.BACKUP_STORAGE.asterisk(),
                Tables.S3_STORAGE.asterisk(),
                Tables.CERTIFICATE.asterisk(),
                Tables.STORAGE_STATE.STATUS.as(STORAGE_STATE_STATUS_COLUMN))
                .from(Tables.BACKUP_CONFIG_STORAGE)
                .innerJoin(Tables.BACKUP_STORAGE)
                .on(Tables.BACKUP_STORAGE.ID.eq(Tables.BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_ID)
                        .and(Tables.BACKUP_STORAGE.VERSION.eq(Tables.BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_VERSION)))
                .leftJoin(Tables.S3_STORAGE)
                .on(Tables.S3_STORAGE.BACKUP_STORAGE_ID.eq(Tables.BACKUP_STORAGE.ID)
                        .and(Tables.S3_STORAGE.BACKUP_STORAGE_VERSION.eq(Tables.BACKUP_STORAGE.VERSION))
                        .and(Tables.BACKUP_STORAGE.TYPE.eq(StorageType.s3)))
                .leftJoin(Tables.CERTIFICATE)
                .on(Tables.CERTIFICATE.ID.eq(Tables.S3_STORAGE.CA_CERT_ID))
                .leftJoin(Tables.STORAGE_STATE)
                .on(Tables.STORAGE_STATE.STORAGE_ID.eq(Tables.BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_ID))
                .where(Tables.BACKUP_CONFIG_STORAGE.BACKUP_CONFIG_ID.eq(backupConfigId))
                .fetchOptional(record -> {
                    BackupConfigStorageRecord bcsr = record.into(Tables.BACKUP_CONFIG_STORAGE);
                    BackupStorageRecord bsr = record.into(Tables.BACKUP_STORAGE);
                    return BackupConfigStorageWrapper.builder()
                            .backupConfigStorage(bcsr)
                            .backupStorage(bsr)
                            .s3Storage(StorageType.s3.equals(bsr.getType()) ? record.into(Tables.S3_STORAGE) : null)
                            .certificate(StorageType.s3.equals(bsr.getType()) ? record.into(Tables.CERTIFICATE) : null)
                            .storageStatus(record.get(Tables.STORAGE_STATE.STATUS.as(STORAGE_STATE_STATUS_COLUMN)))
                            .build();
                });
    }

    @Override
    public List<BackupConfigStorageWrapper> getOutdated(int clusterId, List<Integer> backupConfigIds) {
        // Single-cluster form: wraps the id in a list and applies no per-cluster lower bounds.
        return getOutdated(List.of(clusterId), backupConfigIds, null);
    }

    @Override
    public List<BackupConfigStorageWrapper> getOutdated(List<Integer> clusterIds, List<Integer> backupConfigIds,
                                                        Map<Integer, Integer> backupConfigLowerBounds) {
        //@formatter:off
        String query = StringSubstitutorUtil.replace(substitutionMap,
                // language=SQL
                "with max_versions as (\n" +
                "    select\n" +
                "        id backup_storage_id,\n" +
                "        max(version) max_version\n" +
                "    from\n" +
                "        ${backup_storage}\n" +
                "    group by\n" +
                "        id\n" +
                ")\n" +
                "select\n" +
                "    bcs.*,\n" +
                "    bs.*,\n" +
                "    s3.*,\n" +
                "    cert.*,\n" +
                "    bc.cluster_id\n" +
                "from\n" +
                "    ${backup_config_storage} bcs\n" +
                "inner join\n" +
                "    max_versions mv on mv.backup_storage_id = bcs.backup_storage_id and mv.max_version > bcs.backup_storage_version\n" +
                "inner join\n" +
                "    ${backup_storage} bs on bs.id = bcs.backup_storage_id and bs.version = mv.max_version\n" +
                "inner join\n" +
                "    ${backup_config} bc on bc.id = bcs.backup_config_id\n" +
                "left join\n" +
                "    ${s3_storage} s3 on s3.backup_storage_id = bs.id and s3.backup_storage_version = bs.version\n" +
                "left join\n" +
                "    ${certificate} cert on cert.id = s3.ca_cert_id\n" +
                "where\n" +
                "    bc.status = 'applied'\n" +
                "    and not (bs.type = 's3' and bs.status = 'draft')\n" +
                "    and bc.cluster_id = any({0})\n");
        //@formatter:on

        List<Object> queryParams = new ArrayList<>();
        // {0} is bound to this array and matched with `= any(...)`. An empty cluster list
        // therefore matches no rows.
        queryParams.add(clusterIds.toArray(new Integer[0]));

        // Next free bind position; 0 is already taken by the cluster ids.
        int bindIndex = 1;

        if (CollectionUtils.isNotEmpty(backupConfigIds)) {
            query += " and bc.id = any({" + bindIndex + "})\n";
            queryParams.add(backupConfigIds.toArray(new Integer[0]));
            bindIndex++;
        }

        // Adds one clause per map entry, joined with OR. Example: {5→10, 7→3} appends " and
        // ((bc.cluster_id = 5 and bc.id > 10) or (bc.cluster_id = 7 and bc.id > 3))". Clusters
        // absent from the map then drop out.
        if (backupConfigLowerBounds != null && !backupConfigLowerBounds.isEmpty()) {
            StringBuilder subquery = new StringBuilder(" and (");
            String OR_OP = " or ";
            for (Map.Entry<Integer, Integer> backupConfigLowerBound : backupConfigLowerBounds.entrySet()) {
                subquery.append("(bc.cluster_id = ")
                        .append(backupConfigLowerBound.getKey())
                        .append(" and bc.id > ")
                        .append(backupConfigLowerBound.getValue())
                        .append(")")
                        .append(OR_OP);
                queryParams.add(backupConfigLowerBound);
            }
            // Cuts the trailing " or " left by the last loop pass before closing the parenthesis.
            subquery.setLength(subquery.length() - OR_OP.length());
            subquery.append(")\n");
            query += subquery;
        }

        Result<Record> records = dsl.fetch(query, queryParams.toArray());

        return records.stream().map(r -> {
            BackupConfigStorageRecord bcsr = r.into(Tables.BACKUP_CONFIG_STORAGE);
            BackupStorageRecord bsr = r.into(Tables.BACKUP_STORAGE);
            S3StorageRecord s3 = StorageType.s3.equals(bsr.getType()) ? r.into(Tables.S3_STORAGE) : null;
            // cluster_id comes from the joined backup_config row and is read by name, because it
            // belongs to none of the tables mapped with into().
            Integer clusterId = r.get("cluster_id", Integer.class);
            return BackupConfigStorageWrapper.builder()
                    .clusterId(clusterId)
                    .backupConfigStorage(bcsr)
                    .backupStorage(bsr)
                    .s3Storage(s3)
                    .certificate(StorageType.s3.equals(bsr.getType()) && s3 != null && s3.getCaCertId() != null ? r.into(Tables.CERTIFICATE) : null)
                    .build();
        }).collect(Collectors.toList());
    }


    @Override
    public BackupConfigStorageRecord create(BackupConfigStorageRecord backupConfigStorage) {
        // Upsert keyed on backup_config_id, so a config has at most one link. A second create for
        // the same config overwrites relative path, action id, storage id and storage version, and
        // returns the stored row.
        return dsl.insertInto(Tables.BACKUP_CONFIG_STORAGE)
                .set(backupConfigStorage)
                .onConflict(Tables.BACKUP_CONFIG_STORAGE.BACKUP_CONFIG_ID)
                .doUpdate()
                .set(Tables.BACKUP_CONFIG_STORAGE.RELATIVE_PATH,
                        DSL.excluded(Tables.BACKUP_CONFIG_STORAGE.RELATIVE_PATH))
                .set(Tables.BACKUP_CONFIG_STORAGE.ACTION_ID,
                        DSL.excluded(Tables.BACKUP_CONFIG_STORAGE.ACTION_ID))
                .set(Tables.BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_ID,
                        DSL.excluded(Tables.BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_ID))
                .set(Tables.BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_VERSION,
                        DSL.excluded(Tables.BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_VERSION))
                .returning()
                .fetchOne();
    }

    @Override
    public void updateActionId(int backupConfigId, UUID actionId) {
        // Matches by backup config id; a config without a link updates nothing and raises no
        // error.
        dsl.update(Tables.BACKUP_CONFIG_STORAGE)
                .set(Tables.BACKUP_CONFIG_STORAGE.ACTION_ID, actionId)
                .where(Tables.BACKUP_CONFIG_STORAGE.BACKUP_CONFIG_ID.eq(backupConfigId))
                .execute();
    }

    @Override
    public void updateStorageVersion(int backupConfigId, int storageVersion) {
        // Moves a link to another version of the same storage, for example after getOutdated
        // reports it behind; the storage id is left as is.
        dsl.update(Tables.BACKUP_CONFIG_STORAGE)
                .set(Tables.BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_VERSION, storageVersion)
                .where(Tables.BACKUP_CONFIG_STORAGE.BACKUP_CONFIG_ID.eq(backupConfigId))
                .execute();
    }
}
