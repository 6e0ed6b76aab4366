/*
 * The payload that lists the backups to delete, one DeleteLogicalBackupInfo for each. Jackson
 * builds it through the all-args constructor and skips unknown JSON fields.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.delete.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder(toBuilder = true)
@AllArgsConstructor(onConstructor = @__(@JsonCreator(mode = JsonCreator.Mode.PROPERTIES)))
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeleteLogicalBackupRequest {
    private final Collection<DeleteLogicalBackupInfo> backupsInfo;
}
