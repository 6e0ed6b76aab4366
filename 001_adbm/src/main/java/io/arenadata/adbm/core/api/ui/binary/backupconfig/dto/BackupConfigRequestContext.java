/*
 * Immutable pair of the requesting user name and a numeric backup config id, with getters and
 * equality based on both fields.
 */
package io.arenadata.adbm.core.api.ui.binary.backupconfig.dto;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@EqualsAndHashCode
@RequiredArgsConstructor
public class BackupConfigRequestContext {
    private final String username;
    private final Integer backupConfigId;
}
