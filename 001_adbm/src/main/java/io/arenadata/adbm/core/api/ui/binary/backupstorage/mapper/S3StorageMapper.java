/*
 * MapStruct mappings for S3 settings of a backup storage, exposed as a Spring component. The
 * record-to-DTO mapping takes the CA file name as a separate argument and derives the server-side
 * encryption type from the record's key columns. An update request is first turned into a request
 * DTO, and that DTO is then applied onto the existing record. Under the IGNORE strategy for null
 * properties, fields that are null in the request leave the record's values as they are.
 */
package io.arenadata.adbm.core.api.ui.binary.backupstorage.mapper;

import io.arenadata.adbm.core.ui.model.S3KeyTypeDto;
import io.arenadata.adbm.core.ui.model.S3StorageDto;
import io.arenadata.adbm.core.ui.model.S3StorageRequestDto;
import io.arenadata.adbm.core.ui.model.S3UriTypeDto;
import io.arenadata.adbm.core.ui.model.ServerSideEncryptionTypeDto;
import io.arenadata.adbm.core.ui.model.UpdateS3StorageRequestDto;
import io.arenadata.adbm.db.model.enums.S3KeyType;
import io.arenadata.adbm.db.model.enums.S3UriType;
import io.arenadata.adbm.db.model.tables.records.S3StorageRecord;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;
import org.mapstruct.NullValuePropertyMappingStrategy;

@Mapper(componentModel = "spring", nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
public interface S3StorageMapper {

    /**
     * caFile comes from the extra argument, not the record. serverSideEncryptionType is computed
     * from the whole record by toServerSideEncryptionTypeDto.
     */
    @Mappings({
            @Mapping(target = "caFile", source = "caFileName"),
            @Mapping(target = "serverSideEncryptionType", source = "s3Storage")
    })
    S3StorageDto toDto(S3StorageRecord s3Storage, String caFileName);

    S3StorageRequestDto toRequestDto(UpdateS3StorageRequestDto request);

    /**
     * Only non-null request fields overwrite the current record, and the same record instance is
     * returned.
     */
    S3StorageRecord toRecord(@MappingTarget S3StorageRecord currentRecord, S3StorageRequestDto request);

    /**
     * Unlike the reverse converters below, these two have no null check, so the record's enum
     * value must be non-null.
     */
    default S3UriTypeDto toS3UriTypeDto(S3UriType uriType) {
        return S3UriTypeDto.fromValue(uriType.getLiteral());
    }

    default S3KeyTypeDto toS3KeyTypeDto(S3KeyType keyType) {
        return S3KeyTypeDto.fromValue(keyType.getLiteral());
    }

    default S3KeyType toS3KeyType(S3KeyTypeDto keyType) {
        // valueOf matches the Java constant name and throws IllegalArgumentException when no
        // constant matches.
        return keyType != null ? S3KeyType.valueOf(keyType.getValue()) : null;
    }

    default S3UriType toS3UriType(S3UriTypeDto uriType) {
        return uriType != null ? S3UriType.valueOf(uriType.getValue()) : null;
    }

    default ServerSideEncryptionTypeDto toServerSideEncryptionTypeDto(S3StorageRecord s3Storage) {
        // A KMS key takes priority: a kmsKeyId gives KMSKEYID even when an SSE customer key is
        // also set. A customer key alone gives SSECUSTOMERKEY, and when neither is set the result
        // is null, meaning no server-side encryption type.
        if (s3Storage.getSseCustomerKey() == null && s3Storage.getKmsKeyId() == null) {
            return null;
        }

        return s3Storage.getKmsKeyId() != null
                ? ServerSideEncryptionTypeDto.KMSKEYID
                : ServerSideEncryptionTypeDto.SSECUSTOMERKEY;
    }

}
