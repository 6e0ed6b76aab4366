/*
 * Lombok-generated settings holder implementing LogicalStorageConfig that keeps the host, login,
 * storage unit, directory, read and write buffer sizes and executable path; it offers no-arg and
 * all-arg constructors, a builder, getters, setters, with-copies, equality and toString over every
 * field.
 */
package io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.AllArgsConstructor;
import lombok.experimental.SuperBuilder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.With;

@AllArgsConstructor
@NoArgsConstructor
@SuperBuilder
@Getter
@Setter
@With
@EqualsAndHashCode
@ToString
@JsonNaming(value = PropertyNamingStrategies.SnakeCaseStrategy.class)
public class LogicalDDSRepositoryConfig implements LogicalStorageConfig {
    private Integer id;

    private String hostname;

    private String username;

    private String password;

    private String storageUnit;

    private String directory;

    private Integer writeBufferSize;

    private Integer readBufferSize;

    private String executablePath;
}
