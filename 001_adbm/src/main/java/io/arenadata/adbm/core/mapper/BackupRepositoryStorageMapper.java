/*
 * Converts a stored backup storage configuration into agent messages in three forms: a storage
 * description for verification, a storage description for regular use, and a storage info request.
 * S3 storages are delegated to S3BackupRepositoryStorageMapper. Other types get a single "path"
 * parameter plus an agent storage type from the switch at the bottom. The verification and info
 * forms use the storage record's own base path, while the regular form uses the wrapper's path.
 */
package io.arenadata.adbm.core.mapper;

import ADBM.agent.BackupRepositoryStorage;
import ADBM.agent.BackupRepositoryStorageConfigParam;
import ADBM.agent.BackupStorageType;
import ADBM.agent.GetStorageInfoRequest;

import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.db.model.enums.StorageType;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class BackupRepositoryStorageMapper {

    /**
     * Receives every S3 case, because S3 needs many more parameters than the single path used
     * here.
     */
    private final S3BackupRepositoryStorageMapper s3BackupRepositoryStorageMapper;

    /**
     * Verification describes the storage itself, so S3 is mapped with useFullPath false and other
     * storages send the base path from the storage record.
     */
    public BackupRepositoryStorage toVerifyMessage(BackupConfigStorageWrapper storageWrapper) {
        // equals is called on the type itself, so a storage record with a null type fails here
        // with NullPointerException.
        if (storageWrapper.getBackupStorage().getType().equals(StorageType.s3)) {
            return s3BackupRepositoryStorageMapper.toMessage(storageWrapper, false);
        }

        return BackupRepositoryStorage.newBuilder()
                .setStorageId(storageWrapper.getBackupStorage().getId())
                .setStorageType(toBackupRepositoryStorageType(storageWrapper.getBackupStorage().getType()))
                .addStorageConfig(BackupRepositoryStorageConfigParam.newBuilder()
                        .setName("path")
                        .setValue(storageWrapper.getBackupStorage().getPath())
                        .build())
                .build();
    }

    /**
     * Regular form: the path comes from the wrapper rather than from the storage record. For S3,
     * the one-argument toMessage applies useFullPath true, which has the same effect.
     */
    public BackupRepositoryStorage toMessage(BackupConfigStorageWrapper storageWrapper) {
        if (storageWrapper.getBackupStorage().getType().equals(StorageType.s3)) {
            return s3BackupRepositoryStorageMapper.toMessage(storageWrapper);
        }

        return BackupRepositoryStorage.newBuilder()
                .setStorageId(storageWrapper.getBackupStorage().getId())
                .setStorageType(toBackupRepositoryStorageType(storageWrapper.getBackupStorage().getType()))
                .addStorageConfig(BackupRepositoryStorageConfigParam.newBuilder()
                        .setName("path")
                        .setValue(storageWrapper.getPath())
                        .build())
                .build();
    }

    public GetStorageInfoRequest toStorageInfoMessage(BackupConfigStorageWrapper storageWrapper) {
        if (storageWrapper.getBackupStorage().getType().equals(StorageType.s3)) {
            return s3BackupRepositoryStorageMapper.toStorageInfoMessage(storageWrapper);
        }

        // Unlike the other two messages, the storage info request carries no storage id. Like
        // verification, it names the storage's own base path.
        return GetStorageInfoRequest.newBuilder()
                .setStorageType(toBackupRepositoryStorageType(storageWrapper.getBackupStorage().getType()))
                .addStorageConfig(BackupRepositoryStorageConfigParam.newBuilder()
                        .setName("path")
                        .setValue(storageWrapper.getBackupStorage().getPath())
                        .build())
                .build();
    }

    /**
     * Converts DB-model storage type into Agent storage type
     *
     * @param storageType DB-model storage type
     * @return Agent storage type
     */
    private BackupStorageType toBackupRepositoryStorageType(StorageType storageType) {
        BackupStorageType type;
        // Each DB type maps to the agent constant of the same name. Any other constant throws
        // UnsupportedOperationException, which reaches the caller of the public method before any
        // message is built.
        switch (storageType) {
            case s3:
                type = BackupStorageType.S3;
                break;
            case posix:
                type = BackupStorageType.POSIX;
                break;
            case cifs:
                type = BackupStorageType.CIFS;
                break;
            default:
                throw new UnsupportedOperationException(String.format("Storage type %s is not supported", storageType));
        }
        return type;
    }
}
