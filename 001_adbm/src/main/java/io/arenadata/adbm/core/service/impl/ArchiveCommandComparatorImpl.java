/*
 * Decides whether a new backup configuration's archive command differs from the active one, after
 * normalizing the new command: backslashes removed, the last timeline id appended to %c,
 * surrounding quotes stripped and $GPHOME replaced by the pgbackrest directory found in the actual
 * command. A new timeline id that is set and differs from the last one also counts as a
 * difference.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ArchiveCommandComparator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class ArchiveCommandComparatorImpl implements ArchiveCommandComparator {
    private static final String RELATIVE_PATH = "$GPHOME";
    /**
     * In "/opt/gp/bin/pgbackrest" the path group is "/opt/gp"; quotes and whitespace end the path.
     */
    private static final Pattern PGBACKREST_PATH_PATTERN = Pattern.compile("(?<path>/[^\\s\"]+)/bin/pgbackrest");

    @Override
    public boolean isDifferent(BackupConfigEntity newBackupConfiguration,
                               BackupConfigEntity lastBackupConfiguration,
                               String actualArchiveCommand) {
        String newArchiveCommand = getArchiveCommand(
                lastBackupConfiguration.getTimelineId(),
                newBackupConfiguration.getArchiveCommand(),
                actualArchiveCommand);

        return !actualArchiveCommand.equals(newArchiveCommand)
                || (newBackupConfiguration.getTimelineId() != null
                && !newBackupConfiguration.getTimelineId().equals(lastBackupConfiguration.getTimelineId()));
    }

    /**
     * Example with timeline 2: "$GPHOME/bin/pgbackrest --stanza=%c" against an actual command
     * using /opt/gp/bin/pgbackrest becomes "/opt/gp/bin/pgbackrest --stanza=%c-2"; without a match
     * $GPHOME stays.
     */
    private String getArchiveCommand(int timelineId, String newArchiveCommand, String actualArchiveCommand) {
        String result = StringUtils.strip(
                newArchiveCommand.replace("\\", "").replace("%c", "%c" + "-" + timelineId),
                "\"'");
        Matcher matcher = PGBACKREST_PATH_PATTERN.matcher(actualArchiveCommand);
        if (matcher.find()) {
            String actualPath = matcher.group("path");
            result = result.replace(RELATIVE_PATH, actualPath);
        }

        return result;
    }

}
