/*
 * Holds the S3 settings a backup storage change may carry: bucket, endpoint and region, access key
 * data, certificate authority settings, URI type, upload chunk size, TLS verification, encryption
 * key references and a bucket size. Every field is a reference starting null, so any subset can be
 * sent, and null fields are left out on write. The certificate is a byte array, so equals and
 * hashCode use Arrays helpers for it, while the other fields go through Objects. The object is
 * nested in UpdateBackupStorageRequestDto, whose equals, hashCode and toString call into this
 * class.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.Objects;

/**
 * S3 storage settings to change
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UpdateS3StorageRequestDto {

    private String bucket;

    private String endpoint;

    private String region;

    /**
     * keyType and uriType are read and written through the JSON text that S3KeyTypeDto and
     * S3UriTypeDto define.
     */
    private S3KeyTypeDto keyType;

    private String key;

    private String keySecret;

    private String caFile;

    /**
     * Raw certificate bytes. As a byte[] property, Jackson reads and writes it as a Base64 string
     * in JSON.
     */
    private byte[] caCertificate;

    private String caPath;

    private S3UriTypeDto uriType;

    /**
     * uploadChunkSize and bucketSize are Longs with no unit or range check here; a missing value
     * stays null, not 0.
     */
    private Long uploadChunkSize;

    /**
     * Boxed, so null means the request does not specify TLS verification either way.
     */
    private Boolean isTlsVerificationRequired;

    private String kmsKeyId;

    private String sseCustomerKey;

    private Long bucketSize;

    /**
     * Jackson uses this constructor and then calls only the setters for properties present in the
     * body, so absent fields keep their null.
     */
    public UpdateS3StorageRequestDto() {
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

    @JsonProperty("key")
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @JsonProperty("keySecret")
    public String getKeySecret() {
        return keySecret;
    }

    public void setKeySecret(String keySecret) {
        this.keySecret = keySecret;
    }

    @JsonProperty("caFile")
    public String getCaFile() {
        return caFile;
    }

    public void setCaFile(String caFile) {
        this.caFile = caFile;
    }

    @JsonProperty("caCertificate")
    public byte[] getCaCertificate() {
        return caCertificate;
    }

    /**
     * Keeps the array passed in rather than a copy, so changing that array later also changes this
     * request and its equals and hashCode results.
     */
    public void setCaCertificate(byte[] caCertificate) {
        this.caCertificate = caCertificate;
    }

    @JsonProperty("caPath")
    public String getCaPath() {
        return caPath;
    }

    public void setCaPath(String caPath) {
        this.caPath = caPath;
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

    @JsonProperty("kmsKeyId")
    public String getKmsKeyId() {
        return kmsKeyId;
    }

    public void setKmsKeyId(String kmsKeyId) {
        this.kmsKeyId = kmsKeyId;
    }

    @JsonProperty("sseCustomerKey")
    public String getSseCustomerKey() {
        return sseCustomerKey;
    }

    public void setSseCustomerKey(String sseCustomerKey) {
        this.sseCustomerKey = sseCustomerKey;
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
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UpdateS3StorageRequestDto updateS3StorageRequest = (UpdateS3StorageRequestDto) o;
        // Arrays.equals compares the certificate byte by byte, so two requests with separately
        // read but identical certificates are equal; Objects.equals would compare array identity
        // and call them different. Two null arrays also count as equal.
        return Objects.equals(this.bucket, updateS3StorageRequest.bucket) &&
                Objects.equals(this.endpoint, updateS3StorageRequest.endpoint) &&
                Objects.equals(this.region, updateS3StorageRequest.region) &&
                Objects.equals(this.keyType, updateS3StorageRequest.keyType) &&
                Objects.equals(this.key, updateS3StorageRequest.key) &&
                Objects.equals(this.keySecret, updateS3StorageRequest.keySecret) &&
                Objects.equals(this.caFile, updateS3StorageRequest.caFile) &&
                Arrays.equals(this.caCertificate, updateS3StorageRequest.caCertificate) &&
                Objects.equals(this.caPath, updateS3StorageRequest.caPath) &&
                Objects.equals(this.uriType, updateS3StorageRequest.uriType) &&
                Objects.equals(this.uploadChunkSize, updateS3StorageRequest.uploadChunkSize) &&
                Objects.equals(this.isTlsVerificationRequired, updateS3StorageRequest.isTlsVerificationRequired) &&
                Objects.equals(this.kmsKeyId, updateS3StorageRequest.kmsKeyId) &&
                Objects.equals(this.sseCustomerKey, updateS3StorageRequest.sseCustomerKey) &&
                Objects.equals(this.bucketSize, updateS3StorageRequest.bucketSize);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode hashes the certificate's contents, which keeps hashCode consistent with
        // the content-based equals; a null array hashes as 0.
        return Objects.hash(bucket, endpoint, region, keyType, key, keySecret, caFile, Arrays.hashCode(caCertificate), caPath, uriType, uploadChunkSize, isTlsVerificationRequired, kmsKeyId, sseCustomerKey, bucketSize);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class UpdateS3StorageRequestDto {\n");
        sb.append("    bucket: ").append(toIndentedString(bucket)).append("\n");
        sb.append("    endpoint: ").append(toIndentedString(endpoint)).append("\n");
        sb.append("    region: ").append(toIndentedString(region)).append("\n");
        sb.append("    keyType: ").append(toIndentedString(keyType)).append("\n");
        sb.append("    key: ").append(toIndentedString(key)).append("\n");
        sb.append("    keySecret: ").append(toIndentedString(keySecret)).append("\n");
        sb.append("    caFile: ").append(toIndentedString(caFile)).append("\n");
        // The array goes through its default toString, which gives its type and identity hash
        // rather than its bytes, so two equal requests can print differently here.
        sb.append("    caCertificate: ").append(toIndentedString(caCertificate)).append("\n");
        sb.append("    caPath: ").append(toIndentedString(caPath)).append("\n");
        sb.append("    uriType: ").append(toIndentedString(uriType)).append("\n");
        sb.append("    uploadChunkSize: ").append(toIndentedString(uploadChunkSize)).append("\n");
        sb.append("    isTlsVerificationRequired: ").append(toIndentedString(isTlsVerificationRequired)).append("\n");
        sb.append("    kmsKeyId: ").append(toIndentedString(kmsKeyId)).append("\n");
        sb.append("    sseCustomerKey: ").append(toIndentedString(sseCustomerKey)).append("\n");
        sb.append("    bucketSize: ").append(toIndentedString(bucketSize)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Null fields print as the word null, so toString lists all fifteen properties even when
        // the request sets only one.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
