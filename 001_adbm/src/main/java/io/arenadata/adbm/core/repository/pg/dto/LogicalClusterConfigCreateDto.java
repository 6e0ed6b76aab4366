/*
 * Immutable pair of a cluster id and a logical backup config id; equality and hash code compare
 * both ints.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import java.beans.ConstructorProperties;

@Getter
@EqualsAndHashCode
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"clusterId", "logicalBackupConfigId"})))
public class LogicalClusterConfigCreateDto {

    private final int clusterId;
    private final int logicalBackupConfigId;
}
