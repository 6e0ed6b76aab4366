/*
 * Holds the settings of an S3 repository for logical backups. These cover the bucket, path,
 * endpoint and region, a key type with key and secret, the CA certificate given as a file name or
 * as raw bytes, a URI style, and an executable path. All fields are optional and no checks link
 * them; keyType and uriType accept only their enum strings. Null fields are left out of the JSON,
 * and set fields are written as stored.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

/**
 * Logical backup S3 repository config
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "LogicalS3RepoConfig", description = "Logical backup S3 repository config")
@JsonTypeName("LogicalS3RepoConfig")
public class LogicalS3RepoConfigDto {

  private Integer id;

  private String path;

  private String bucket;

  private String endpoint;

  private String region;

  /**
   * Must be "shared", "auto" or "web_id" in the JSON. Any other string fails in
   * LogicalS3KeyTypeDto.fromValue. Nothing here ties key and keySecret to the chosen type.
   */
  private LogicalS3KeyTypeDto keyType;

  private String key;

  /**
   * Stored and serialized as plain text whenever it is non-null.
   */
  private String keySecret;

  /**
   * A file name, while caCertificate holds content. Both may be set at once, and this class does
   * not choose between them.
   */
  private String caFile;

  /**
   * Jackson writes byte arrays as Base64 strings by default and reads them back the same way. For
   * example, the three bytes of "abc" appear as "YWJj".
   */
  private byte[] caCertificate;

  private S3UriTypeDto uriType;

  private String executablePath;

  @Schema(name = "id", description = "Repository config id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("id")
  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  @Schema(name = "path", description = "Repository path in the bucket", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("path")
  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  @Schema(name = "bucket", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("bucket")
  public String getBucket() {
    return bucket;
  }

  public void setBucket(String bucket) {
    this.bucket = bucket;
  }

  @Schema(name = "endpoint", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("endpoint")
  public String getEndpoint() {
    return endpoint;
  }

  public void setEndpoint(String endpoint) {
    this.endpoint = endpoint;
  }

  @Schema(name = "region", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("region")
  public String getRegion() {
    return region;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  @Valid
  @Schema(name = "keyType", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("keyType")
  public LogicalS3KeyTypeDto getKeyType() {
    return keyType;
  }

  public void setKeyType(LogicalS3KeyTypeDto keyType) {
    this.keyType = keyType;
  }

  @Schema(name = "key", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("key")
  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  @Schema(name = "keySecret", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("keySecret")
  public String getKeySecret() {
    return keySecret;
  }

  public void setKeySecret(String keySecret) {
    this.keySecret = keySecret;
  }

  @Schema(name = "caFile", description = "CA certificate file name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("caFile")
  public String getCaFile() {
    return caFile;
  }

  public void setCaFile(String caFile) {
    this.caFile = caFile;
  }

  @Schema(name = "caCertificate", description = "CA certificate content", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("caCertificate")
  public byte[] getCaCertificate() {
    // Returns the stored array itself, so changes made by the caller are visible in this object.
    return caCertificate;
  }

  public void setCaCertificate(byte[] caCertificate) {
    this.caCertificate = caCertificate;
  }

  /**
   * Must be "host" or "path" in the JSON. Valid adds no check on the enum value.
   */
  @Valid
  @Schema(name = "uriType", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("uriType")
  public S3UriTypeDto getUriType() {
    return uriType;
  }

  public void setUriType(S3UriTypeDto uriType) {
    this.uriType = uriType;
  }

  @Schema(name = "executablePath", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("executablePath")
  public String getExecutablePath() {
    return executablePath;
  }

  public void setExecutablePath(String executablePath) {
    this.executablePath = executablePath;
  }
}
