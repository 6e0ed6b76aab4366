/*
 * Builds the names used for binary backups and restore points from a backup type, a cluster id and
 * a timestamp, and holds naming constants for logical backups. Backup descriptions and restore
 * point names format the timestamp with the same yyyyMMdd_HHmmss pattern, so both carry the same
 * time part for the same moment. Logical backups use a second pattern without the underscore.
 */
package io.arenadata.adbm.core.utils;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.apache.commons.lang3.StringUtils;

public final class BackupUtil {

    public static final String LOGICAL_BACKUP_STANZA_PREFIX = "seg";
    public static final String DEFAULT_LOGICAL_BACKUPS_DIR = "backups";
    /**
     * Filled as prefix, type value, timestamp. The prefix is either empty or starts with an
     * underscore, so prefix "nightly" gives backup_nightly_<type>_<time> and no prefix gives
     * backup_<type>_<time>.
     */
    private static final String BACKUP_DESCRIPTION_TEMPLATE = "backup%s_%s_%s";
    private static final String RESTORE_POINT_NAME_TEMPLATE = "rp_%s_%s";
    private static final DateTimeFormatter BINARY_BACKUP_DATE_TIME_FORMATTER =
            DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");
    public static final DateTimeFormatter LOGICAL_BACKUP_DATE_TIME_FORMATTER =
            DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    public static String getBackupDescription(BackupType backupType, LocalDateTime backupDateTime) {
        return getBackupDescription(backupType, backupDateTime, null);
    }

    public static String getBackupDescription(BackupType backupType, LocalDateTime backupDateTime, String customPrefix) {
        return BACKUP_DESCRIPTION_TEMPLATE.formatted(
                prepareCustomPrefix(customPrefix),
                backupType.getValue(),
                BINARY_BACKUP_DATE_TIME_FORMATTER.format(backupDateTime)
        );
    }

    public static String getRestorePointName(int clusterId, LocalDateTime backupDateTime) {
        return String.format(RESTORE_POINT_NAME_TEMPLATE, clusterId, BINARY_BACKUP_DATE_TIME_FORMATTER.format(backupDateTime));
    }

    /**
     * Stamps the name with the current time taken from DateTimeUtils.
     */
    public static String getRestorePointName(int clusterId) {
        return getRestorePointName(clusterId, DateTimeUtils.localDateTimeNow());
    }

    /**
     * Both null and whitespace-only prefixes become empty, and "_x" stays "_x" rather than
     * becoming "__x".
     */
    private static String prepareCustomPrefix(String customPart) {
        if (StringUtils.isBlank(customPart)) {
            return "";
        }
        return StringUtils.prependIfMissing(customPart, "_");
    }

    private BackupUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
