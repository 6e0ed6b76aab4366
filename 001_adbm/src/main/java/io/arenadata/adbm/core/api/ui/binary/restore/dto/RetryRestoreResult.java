/*
 * Result holder for a restore retry attempt, with accessors plus no-args and all-args
 * constructors.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.dto;

import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreDetailsEntity;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.beans.ConstructorProperties;

@Data
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"ready", "lastFailedRestore", "startRestoreCommandFailed"})))
@NoArgsConstructor
public class RetryRestoreResult {
    // Primitive flags start as false when the no-args constructor is used.
    private boolean ready;
    private RestoreDetailsEntity lastFailedRestore;
    private boolean startRestoreCommandFailed;
}
