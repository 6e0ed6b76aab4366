/*
 * Bundles a backup configuration's storage link with the storage, its S3 settings, certificate,
 * status and cluster. It derives the full storage path from the storage and the link. Lombok
 * supplies accessors, a builder and with-copies, and getPath is kept out of JSON output.
 */
package io.arenadata.adbm.core.repository.pg.entity.backupStorage;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.arenadata.adbm.db.model.enums.StorageStatus;
import io.arenadata.adbm.db.model.tables.records.BackupConfigStorageRecord;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.arenadata.adbm.db.model.tables.records.CertificateRecord;
import io.arenadata.adbm.db.model.tables.records.S3StorageRecord;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.With;
import lombok.experimental.FieldDefaults;

@With
@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class BackupConfigStorageWrapper {
    protected static final String PATH_DELIMITER = "/";

    BackupConfigStorageRecord backupConfigStorage;
    BackupStorageRecord backupStorage;
    S3StorageRecord s3Storage;
    CertificateRecord certificate;
    StorageStatus storageStatus;
    Integer clusterId;

    // Joins the storage path and the relative path with exactly one delimiter between them
    @JsonIgnore
    public String getPath() {
        // Both records are required, and the storage path must also be non-null, since endsWith is
        // called on it.
        if (backupStorage == null || backupConfigStorage == null) {
            throw new IllegalArgumentException("BackupStorage or backupConfigStorage is null. Should never happen!");
        }

        String storagePath = backupStorage.getPath();
        String relativePath = backupConfigStorage.getRelativePath();
        // A missing relative path means the storage root, so a storage path of "/data" yields
        // "/data/".
        if (relativePath == null) {
            relativePath = PATH_DELIMITER;
        }

        // For example, "/data/" plus "/c1" drops one slash to give "/data/c1", and "/data" plus
        // "c1" inserts one; "/data" plus "/c1" is joined as is.
        if (storagePath.endsWith(PATH_DELIMITER) && relativePath.startsWith(PATH_DELIMITER)) {
            return storagePath + relativePath.substring(1);
        } else if (!storagePath.endsWith(PATH_DELIMITER) && !relativePath.startsWith(PATH_DELIMITER)) {
            return storagePath + PATH_DELIMITER + relativePath;
        } else {
            return storagePath + relativePath;
        }
    }
}
