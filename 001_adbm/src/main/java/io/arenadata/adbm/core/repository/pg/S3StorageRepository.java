/*
 * Keeps versioned S3 storage records. One backup storage id can map to several records, and reads,
 * certificate updates and deletes address one record by backup storage id plus version.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.db.model.tables.records.S3StorageRecord;

import java.util.List;
import java.util.Optional;

public interface S3StorageRepository {
    S3StorageRecord create(S3StorageRecord record);

    void updateCertificateId(int backupStorageId, int version, int certificateId);

    List<S3StorageRecord> getByBackupStorageId(int backupStorageId);

    Optional<S3StorageRecord> getByBackupStorageIdAndVersion(int backupStorageId, int version);

    void delete(int backupStorageId, int version);
}
