/*
 * Holds filter criteria for listing backup storages, a set of statuses. Lombok generates
 * accessors, a builder and an all-args constructor whose `ConstructorProperties` maps the argument
 * to "statuses".
 */
package io.arenadata.adbm.core.api.ui.binary.backupstorage.dto;

import io.arenadata.adbm.core.ui.model.BackupStorageStatusDto;

import java.beans.ConstructorProperties;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"statuses"})))
public class BackupStorageCriteriaDto {
    private Set<BackupStorageStatusDto> statuses;
}
