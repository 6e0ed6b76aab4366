/*
 * Reads and writes s3_storage rows with jOOQ. Each row is addressed by a backup storage id plus a
 * version, so one backup storage can have several versioned rows. create inserts a record and
 * returns it as stored, while the other methods select, update or delete by id alone or by the id
 * and version pair.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.api.ui.binary.backupstorage.mapper.S3StorageMapper;
import io.arenadata.adbm.core.repository.pg.S3StorageRepository;
import io.arenadata.adbm.db.model.tables.S3Storage;
import io.arenadata.adbm.db.model.tables.records.S3StorageRecord;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class S3StorageRepositoryImpl implements S3StorageRepository {
    private final DSLContext dsl;
    private final S3StorageMapper mapper;

    @Override
    public S3StorageRecord create(S3StorageRecord s3StorageRecord) {
        // returning() with fetchOne reads the inserted row back, so the result includes columns
        // filled by the database, such as defaults.
        return dsl.insertInto(S3Storage.S3_STORAGE)
                  .set(s3StorageRecord)
                  .returning()
                  .fetchOne();
    }

    @Override
    public void updateCertificateId(int backupStorageId, int version, int certificateId) {
        // Changes the certificate on the rows matching both id and version. The affected-row count
        // from execute is discarded, so a pair that does not exist changes nothing without any
        // error.
        dsl.update(S3Storage.S3_STORAGE)
           .set(S3Storage.S3_STORAGE.CA_CERT_ID, certificateId)
           .where(S3Storage.S3_STORAGE.BACKUP_STORAGE_ID.eq(backupStorageId)
                                                        .and(S3Storage.S3_STORAGE.BACKUP_STORAGE_VERSION.eq(version)))
           .execute();
    }

    @Override
    public List<S3StorageRecord> getByBackupStorageId(int backupStorageId) {
        return dsl.selectFrom(S3Storage.S3_STORAGE)
                  .where(S3Storage.S3_STORAGE.BACKUP_STORAGE_ID.eq(backupStorageId))
                  .fetchInto(S3StorageRecord.class);
    }

    @Override
    public Optional<S3StorageRecord> getByBackupStorageIdAndVersion(int backupStorageId, int version) {
        // fetchOptional is empty when no row matches and throws jOOQ's TooManyRowsException if
        // more than one does.
        return dsl.selectFrom(S3Storage.S3_STORAGE)
                  .where(S3Storage.S3_STORAGE.BACKUP_STORAGE_ID.eq(backupStorageId))
                  .and(S3Storage.S3_STORAGE.BACKUP_STORAGE_VERSION.eq(version))
                  .fetchOptional();
    }

    @Override
    public void delete(int backupStorageId, int version) {
        dsl.deleteFrom(S3Storage.S3_STORAGE)
           .where(S3Storage.S3_STORAGE.BACKUP_STORAGE_ID.eq(backupStorageId)
                                                        .and(S3Storage.S3_STORAGE.BACKUP_STORAGE_VERSION.eq(version)))
           .execute();
    }
}
