/*
 * Describes an S3 storage by bucket, endpoint, region, key type, CA file, URI type, upload chunk
 * size, TLS verification flag, server-side encryption type and bucket size. Unlike
 * S3StorageRequestDto, it has no key, keySecret, caCertificate, caPath, kmsKeyId or sseCustomerKey
 * field, and it holds a serverSideEncryptionType that the request form lacks. It is a mutable
 * Jackson bean filled only through the no-arg constructor and the setters, with null fields
 * skipped on output. equals, hashCode and toString share all ten fields.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * S3 storage
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class S3StorageDto {

    private String bucket;

    private String endpoint;

    private String region;

    /**
     * Written as the enum text, which for S3KeyTypeDto can only be shared.
     */
    private S3KeyTypeDto keyType;

    private String caFile;

    private S3UriTypeDto uriType;

    /**
     * A boxed Long, so null means not set and is omitted from the JSON; this class does no range
     * check, so zero or negative values pass through.
     */
    private Long uploadChunkSize;

    /**
     * A boxed Boolean with three states, true, false or null; a null is left out of the JSON
     * rather than written as false.
     */
    private Boolean isTlsVerificationRequired;

    private ServerSideEncryptionTypeDto serverSideEncryptionType;

    private Long bucketSize;

    /**
     * This is the only constructor, so every field starts null and must be set one by one.
     */
    public S3StorageDto() {
    }

    @JsonProperty("bucket")
    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    @JsonProperty("endpoint")
    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    @JsonProperty("region")
    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    @JsonProperty("keyType")
    public S3KeyTypeDto getKeyType() {
        return keyType;
    }

    public void setKeyType(S3KeyTypeDto keyType) {
        this.keyType = keyType;
    }

    @JsonProperty("caFile")
    public String getCaFile() {
        return caFile;
    }

    public void setCaFile(String caFile) {
        this.caFile = caFile;
    }

    @JsonProperty("uriType")
    public S3UriTypeDto getUriType() {
        return uriType;
    }

    public void setUriType(S3UriTypeDto uriType) {
        this.uriType = uriType;
    }

    @JsonProperty("uploadChunkSize")
    public Long getUploadChunkSize() {
        return uploadChunkSize;
    }

    public void setUploadChunkSize(Long uploadChunkSize) {
        this.uploadChunkSize = uploadChunkSize;
    }

    @JsonProperty("isTlsVerificationRequired")
    public Boolean getIsTlsVerificationRequired() {
        return isTlsVerificationRequired;
    }

    public void setIsTlsVerificationRequired(Boolean isTlsVerificationRequired) {
        this.isTlsVerificationRequired = isTlsVerificationRequired;
    }

    @JsonProperty("serverSideEncryptionType")
    public ServerSideEncryptionTypeDto getServerSideEncryptionType() {
        return serverSideEncryptionType;
    }

    public void setServerSideEncryptionType(ServerSideEncryptionTypeDto serverSideEncryptionType) {
        this.serverSideEncryptionType = serverSideEncryptionType;
    }

    @JsonProperty("bucketSize")
    public Long getBucketSize() {
        return bucketSize;
    }

    public void setBucketSize(Long bucketSize) {
        this.bucketSize = bucketSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A subclass never equals an S3StorageDto, because the runtime classes must match exactly.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        S3StorageDto s3Storage = (S3StorageDto) o;
        // All ten fields must match through Objects.equals, with null matching null; two storages
        // that differ only in bucketSize are unequal.
        return Objects.equals(this.bucket, s3Storage.bucket) &&
                Objects.equals(this.endpoint, s3Storage.endpoint) &&
                Objects.equals(this.region, s3Storage.region) &&
                Objects.equals(this.keyType, s3Storage.keyType) &&
                Objects.equals(this.caFile, s3Storage.caFile) &&
                Objects.equals(this.uriType, s3Storage.uriType) &&
                Objects.equals(this.uploadChunkSize, s3Storage.uploadChunkSize) &&
                Objects.equals(this.isTlsVerificationRequired, s3Storage.isTlsVerificationRequired) &&
                Objects.equals(this.serverSideEncryptionType, s3Storage.serverSideEncryptionType) &&
                Objects.equals(this.bucketSize, s3Storage.bucketSize);
    }

    @Override
    public int hashCode() {
        // Uses the same ten fields as equals, so equal storages always hash alike.
        return Objects.hash(bucket, endpoint, region, keyType, caFile, uriType, uploadChunkSize, isTlsVerificationRequired, serverSideEncryptionType, bucketSize);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class S3StorageDto {\n");
        sb.append("    bucket: ").append(toIndentedString(bucket)).append("\n");
        sb.append("    endpoint: ").append(toIndentedString(endpoint)).append("\n");
        sb.append("    region: ").append(toIndentedString(region)).append("\n");
        sb.append("    keyType: ").append(toIndentedString(keyType)).append("\n");
        sb.append("    caFile: ").append(toIndentedString(caFile)).append("\n");
        sb.append("    uriType: ").append(toIndentedString(uriType)).append("\n");
        sb.append("    uploadChunkSize: ").append(toIndentedString(uploadChunkSize)).append("\n");
        sb.append("    isTlsVerificationRequired: ").append(toIndentedString(isTlsVerificationRequired)).append("\n");
        sb.append("    serverSideEncryptionType: ").append(toIndentedString(serverSideEncryptionType)).append("\n");
        sb.append("    bucketSize: ").append(toIndentedString(bucketSize)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Indents the continuation lines of a nested value by four spaces; null prints as null.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
