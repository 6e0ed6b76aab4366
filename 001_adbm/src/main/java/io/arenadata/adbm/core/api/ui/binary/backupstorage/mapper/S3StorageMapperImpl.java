/*
 * Converts between the stored S3 storage record and the UI DTOs in three ways: a record plus a CA
 * file name into a response DTO, an update request into the general request DTO, and a request DTO
 * merged onto an existing record. The merge in toRecord is a partial update: only non-null request
 * fields overwrite the record, and the same record instance is returned. Enum fields pass through
 * the toS3KeyType/toS3UriType helpers in each direction.
 */
package io.arenadata.adbm.core.api.ui.binary.backupstorage.mapper;

import io.arenadata.adbm.core.ui.model.S3StorageDto;
import io.arenadata.adbm.core.ui.model.S3StorageRequestDto;
import io.arenadata.adbm.core.ui.model.UpdateS3StorageRequestDto;
import io.arenadata.adbm.db.model.tables.records.S3StorageRecord;

import java.math.BigInteger;
import java.util.Arrays;

import org.springframework.stereotype.Component;

@Component
public class S3StorageMapperImpl implements S3StorageMapper {

    @Override
    public S3StorageDto toDto(S3StorageRecord s3Storage, String caFileName) {
        // Returns null only when both inputs are null. A null record with a CA file name still
        // yields a DTO that carries only caFile.
        if (s3Storage == null && caFileName == null) {
            return null;
        }

        S3StorageDto s3StorageDto = new S3StorageDto();

        if (s3Storage != null) {
            // The encryption type is derived from the whole record rather than from one column.
            s3StorageDto.setServerSideEncryptionType(toServerSideEncryptionTypeDto(s3Storage));
            s3StorageDto.setBucket(s3Storage.getBucket());
            s3StorageDto.setEndpoint(s3Storage.getEndpoint());
            s3StorageDto.setRegion(s3Storage.getRegion());
            s3StorageDto.setKeyType(toS3KeyTypeDto(s3Storage.getKeyType()));
            s3StorageDto.setUriType(toS3UriTypeDto(s3Storage.getUriType()));
            s3StorageDto.setIsTlsVerificationRequired(s3Storage.getIsTlsVerificationRequired());
            s3StorageDto.setUploadChunkSize(s3Storage.getUploadChunkSize());
            // The record stores bucket size as a BigInteger. The null check avoids a
            // NullPointerException, and longValue keeps only the low 64 bits of larger values.
            if (s3Storage.getBucketSize() != null) {
                s3StorageDto.setBucketSize(s3Storage.getBucketSize().longValue());
            }
        }

        // Set outside the record branch so the CA file name survives when the record is null.
        s3StorageDto.setCaFile(caFileName);

        return s3StorageDto;
    }

    @Override
    public S3StorageRequestDto toRequestDto(UpdateS3StorageRequestDto requestDto) {
        if (requestDto == null) {
            return null;
        }

        S3StorageRequestDto s3StorageRequestDto = new S3StorageRequestDto();
        s3StorageRequestDto.setBucket(requestDto.getBucket());
        s3StorageRequestDto.setEndpoint(requestDto.getEndpoint());
        s3StorageRequestDto.setRegion(requestDto.getRegion());
        s3StorageRequestDto.setKeyType(requestDto.getKeyType());
        s3StorageRequestDto.setKey(requestDto.getKey());
        s3StorageRequestDto.setKeySecret(requestDto.getKeySecret());
        s3StorageRequestDto.setCaFile(requestDto.getCaFile());
        byte[] csCertificate = requestDto.getCaCertificate();
        if (csCertificate != null) {
            // Copying gives the new DTO its own byte array, so later changes to either certificate
            // array do not reach the other.
            s3StorageRequestDto.setCaCertificate(Arrays.copyOf(csCertificate, csCertificate.length));
        }
        s3StorageRequestDto.setCaPath(requestDto.getCaPath());
        s3StorageRequestDto.setUriType(requestDto.getUriType());
        s3StorageRequestDto.setUploadChunkSize(requestDto.getUploadChunkSize());
        s3StorageRequestDto.setIsTlsVerificationRequired(requestDto.getIsTlsVerificationRequired());
        s3StorageRequestDto.setKmsKeyId(requestDto.getKmsKeyId());
        s3StorageRequestDto.setSseCustomerKey(requestDto.getSseCustomerKey());
        s3StorageRequestDto.setBucketSize(requestDto.getBucketSize());

        return s3StorageRequestDto;
    }

    @Override
    public S3StorageRecord toRecord(S3StorageRecord currentRecord, S3StorageRequestDto requestDto) {
        if (requestDto == null) {
            return currentRecord;
        }

        // Each guard keeps the stored value when the request omits a field. For example, a request
        // with only region set changes region and nothing else.
        if (requestDto.getBucket() != null) {
            currentRecord.setBucket(requestDto.getBucket());
        }
        if (requestDto.getEndpoint() != null) {
            currentRecord.setEndpoint(requestDto.getEndpoint());
        }
        if (requestDto.getRegion() != null) {
            currentRecord.setRegion(requestDto.getRegion());
        }
        if (requestDto.getKeyType() != null) {
            // The DTO key type is converted to the database enum before it is stored. The uri type
            // below is handled the same way.
            currentRecord.setKeyType(toS3KeyType(requestDto.getKeyType()));
        }
        if (requestDto.getKey() != null) {
            currentRecord.setKey(requestDto.getKey());
        }
        if (requestDto.getKeySecret() != null) {
            currentRecord.setKeySecret(requestDto.getKeySecret());
        }
        if (requestDto.getUriType() != null) {
            currentRecord.setUriType(toS3UriType(requestDto.getUriType()));
        }
        if (requestDto.getUploadChunkSize() != null) {
            currentRecord.setUploadChunkSize(requestDto.getUploadChunkSize());
        }
        if (requestDto.getKmsKeyId() != null) {
            currentRecord.setKmsKeyId(requestDto.getKmsKeyId());
        }
        if (requestDto.getSseCustomerKey() != null) {
            currentRecord.setSseCustomerKey(requestDto.getSseCustomerKey());
        }
        if (requestDto.getIsTlsVerificationRequired() != null) {
            currentRecord.setIsTlsVerificationRequired(requestDto.getIsTlsVerificationRequired());
        }
        if (requestDto.getBucketSize() != null) {
            // The numeric bucket size is widened to BigInteger, so 1024 is stored as BigInteger
            // 1024.
            currentRecord.setBucketSize(BigInteger.valueOf(requestDto.getBucketSize()));
        }

        return currentRecord;
    }
}
