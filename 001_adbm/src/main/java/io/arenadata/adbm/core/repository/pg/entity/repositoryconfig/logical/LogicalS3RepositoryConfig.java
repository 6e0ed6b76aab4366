/*
 * Describes S3 storage of a logical backup repository as a mutable Lombok bean with a
 * super-builder. It holds bucket, endpoint, region, key fields, CA file, URI style and an
 * executable path, and its fields travel in JSON as snake_case keys such as key_secret and
 * ca_file.
 */
package io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.S3UriType;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.With;
import lombok.experimental.SuperBuilder;

/**
 * S3 storage of a logical backup repository. JSON keys are snake_case. The
 * repository path is the path field.
 */
@AllArgsConstructor
@NoArgsConstructor
@SuperBuilder
@Getter
@Setter
@With
@EqualsAndHashCode
@ToString
@JsonNaming(value = PropertyNamingStrategies.SnakeCaseStrategy.class)
public class LogicalS3RepositoryConfig implements LogicalStorageConfigWithPath {
    private Integer id;

    private String path;

    private String bucket;

    private String endpoint;

    private String region;

    private LogicalS3KeyType keyType;

    private String key;

    private String keySecret;

    private String caFile;

    private S3UriType uriType;

    private String executablePath;

    /**
     * Hidden from JSON as in the other logical configs, so the path is carried only by the path
     * key. setRepoPath writes that same field.
     */
    @JsonIgnore
    @Override
    public String getRepoPath() {
        return path;
    }

    @Override
    public void setRepoPath(String path) {
        this.path = path;
    }
}
