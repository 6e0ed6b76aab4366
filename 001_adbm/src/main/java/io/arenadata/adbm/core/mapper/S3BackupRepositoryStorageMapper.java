/*
 * Builds agent messages for S3 backup storages as lists of named string parameters. The
 * two-argument toMessage does the work: it always emits path, bucket, endpoint, region, keyType,
 * key, keySecret and uriType. It then adds the certificate, chunk size, TLS, KMS and customer key
 * parameters only when they have a non-empty value. The other two public methods reuse it with a
 * fixed choice of path.
 */
package io.arenadata.adbm.core.mapper;

import ADBM.agent.BackupRepositoryStorage;
import ADBM.agent.BackupRepositoryStorageConfigParam;
import ADBM.agent.BackupStorageType;
import ADBM.agent.GetStorageInfoRequest;

import com.google.common.base.Strings;

import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.db.model.tables.records.S3StorageRecord;

import org.springframework.stereotype.Component;

@Component
public class S3BackupRepositoryStorageMapper {

    /**
     * Regular form: the path is the wrapper's full path rather than the storage record's base
     * path.
     */
    public BackupRepositoryStorage toMessage(BackupConfigStorageWrapper storageWrapper) {
        return toMessage(storageWrapper, true);
    }

    public GetStorageInfoRequest toStorageInfoMessage(BackupConfigStorageWrapper storageWrapper) {
        // The message is built with the base path, then only its type and parameter list are
        // copied, so the storage id set by toMessage does not appear in the request.
        BackupRepositoryStorage message = toMessage(storageWrapper, false);
        return GetStorageInfoRequest.newBuilder()
                .setStorageType(message.getStorageType())
                .addAllStorageConfig(message.getStorageConfigList())
                .build();
    }

    /**
     * When useFullPath is true, the path parameter is storageWrapper.getPath(); when it is false,
     * the path is the storage record's own path. The false case is used for verification and
     * storage info requests.
     */
    public BackupRepositoryStorage toMessage(BackupConfigStorageWrapper storageWrapper, boolean useFullPath) {
        // The required parameters call setValue directly, and protobuf string setters throw
        // NullPointerException on null. Bucket, endpoint, region, key and keySecret must therefore
        // be non-null, and keyType and uriType must be set before getLiteral is called.
        S3StorageRecord s3Storage = storageWrapper.getS3Storage();
        BackupRepositoryStorage.Builder backupRepositoryStorageBuilder = BackupRepositoryStorage.newBuilder()
                .setStorageType(BackupStorageType.S3)
                .setStorageId(storageWrapper.getBackupStorage().getId())
                .addStorageConfig(BackupRepositoryStorageConfigParam.newBuilder().setName("path")
                        .setValue(useFullPath ? storageWrapper.getPath() : storageWrapper.getBackupStorage().getPath())
                        .build())
                .addStorageConfig(BackupRepositoryStorageConfigParam.newBuilder().setName("bucket")
                        .setValue(s3Storage.getBucket())
                        .build())
                .addStorageConfig(BackupRepositoryStorageConfigParam.newBuilder().setName("endpoint")
                        .setValue(s3Storage.getEndpoint())
                        .build())
                .addStorageConfig(BackupRepositoryStorageConfigParam.newBuilder().setName("region")
                        .setValue(s3Storage.getRegion())
                        .build())
                .addStorageConfig(BackupRepositoryStorageConfigParam.newBuilder().setName("keyType")
                        .setValue(s3Storage.getKeyType().getLiteral())
                        .build())
                .addStorageConfig(BackupRepositoryStorageConfigParam.newBuilder().setName("key")
                        .setValue(s3Storage.getKey())
                        .build())
                .addStorageConfig(BackupRepositoryStorageConfigParam.newBuilder().setName("keySecret")
                        .setValue(s3Storage.getKeySecret())
                        .build())
                .addStorageConfig(BackupRepositoryStorageConfigParam.newBuilder().setName("uriType")
                        .setValue(s3Storage.getUriType().getLiteral())
                        .build());

        // The certificate is read only when a CA certificate id is set. Each of its two values is
        // added only if non-empty, so a certificate with a filename but no caPath yields caFile
        // alone.
        if (s3Storage.getCaCertId() != null) {
            String caFileName = storageWrapper.getCertificate().getFilename();
            addStorageConfigIfNotEmpty(backupRepositoryStorageBuilder, "caFile", caFileName);
            addStorageConfigIfNotEmpty(backupRepositoryStorageBuilder, "caPath", storageWrapper.getCertificate().getCaPath());
        }
        // Non-string values are converted with toString, and a null value becomes null and is
        // skipped. For example, a chunk size of 5 is sent as "5", and a TLS flag of true is sent
        // as "true".
        addStorageConfigIfNotEmpty(backupRepositoryStorageBuilder, "uploadChunkSize", s3Storage.getUploadChunkSize() != null ? s3Storage.getUploadChunkSize().toString() : null);
        addStorageConfigIfNotEmpty(backupRepositoryStorageBuilder, "isTlsVerificationRequired", s3Storage.getIsTlsVerificationRequired() != null ? s3Storage.getIsTlsVerificationRequired().toString() : null);
        addStorageConfigIfNotEmpty(backupRepositoryStorageBuilder, "kmsKeyId", s3Storage.getKmsKeyId());
        addStorageConfigIfNotEmpty(backupRepositoryStorageBuilder, "sseCustomerKey", s3Storage.getSseCustomerKey());

        return backupRepositoryStorageBuilder.build();
    }

    private void addStorageConfigIfNotEmpty(BackupRepositoryStorage.Builder builder, String name, String value) {
        // Null and empty strings are both skipped, so an optional parameter is never sent with an
        // empty value.
        if (Strings.isNullOrEmpty(value)) {
            return;
        }
        builder.addStorageConfig(BackupRepositoryStorageConfigParam.newBuilder()
                .setName(name).setValue(value).build());
    }
}
