/*
 * Immutable pair of a backup UUID and a username; the constructor takes them in that order, and
 * both take part in equality.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.dto;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

import java.util.UUID;

/**
 * Backup id and caller username of a single-backup request.
 */
@Getter
@ToString
@EqualsAndHashCode
@RequiredArgsConstructor
public class BackupRequestContext {
    private final UUID id;
    private final String username;
}
