/*
 * Holds shell command text built once at class load from private path and psql prefixes.
 * setParameter replaces a single setting line in a config file, the mirror helpers write a
 * complete standby setup, and the public methods fill in values known only at call time. Parts
 * chained with && stop at the first one that fails, and placeholders in angle brackets pass
 * through untouched for later substitution.
 */
package io.arenadata.adbm.core.model.action.command;

import java.util.Set;

/**
 * Shell commands that agents run on cluster hosts. Templates hold the placeholders of
 * AgentCommandTemplateAttribute ({@code <data_dir>}, {@code <port>}) or, for segment pairs,
 * SegmentPairAgentCommandTemplateAttribute; the agent request factories fill them per segment.
 * Commands whose callers pass them through String.format hold a single %s or %d.
 * _V6 commands are for ADB 6 (recovery.conf, gp_session_role), _V7 ones for ADB 7
 * (postgresql.auto.conf with signal files, gp_role).
 */
public final class Commands {

    /**
     * Paths keep the <data_dir> placeholder, so one template serves every segment.
     */
    private static final String RECOVERY_CONF = "<data_dir>/recovery.conf";
    private static final String AUTO_CONF = "<data_dir>/postgresql.auto.conf";
    /**
     * Segment pair templates use <mirror_data_dir> to reach the mirror while the primary's host
     * and port fill the conninfo.
     */
    private static final String MIRROR_RECOVERY_CONF = "<mirror_data_dir>/recovery.conf";
    private static final String MIRROR_AUTO_CONF = "<mirror_data_dir>/postgresql.auto.conf";
    /**
     * Both prefixes end with a space so psql options can be appended directly, and both connect to
     * the postgres database on the segment's own port.
     */
    private static final String UTILITY_PSQL_V6 = "PGOPTIONS='-c gp_session_role=utility' psql -p <port> -d postgres ";
    private static final String UTILITY_PSQL_V7 = "PGOPTIONS='-c gp_role=utility' psql -p <port> -d postgres ";
    /**
     * Shared by the slot command and both mirror helpers, so the slot a mirror names is the one
     * the primary recreates.
     */
    private static final String REPLICATION_SLOT = "internal_wal_replication_slot";
    private static final String PRIMARY_CONNINFO =
            "host=<primary_host> port=<primary_port> application_name=gp_walreceiver";

    /**
     * pg_ctl stop exits with 1 when the server is not running.
     */
    public static final Set<Integer> PG_CTL_STOP_IGNORED_EXIT_CODE = Set.of(1);

    /**
     * pg_ctl start exits with 1 when the server is not ready within the wait time; readiness is
     * checked by a later step.
     */
    public static final String START_SEGMENT =
            "pg_ctl start -w -D <data_dir> -l /tmp/adbm_segment_<port>_start.log -o \"-p <port>\"";
    /**
     * A mirror never accepts connections, so its start is not waited for.
     */
    public static final String START_MIRROR_SEGMENT =
            "pg_ctl start -W -D <data_dir> -l /tmp/adbm_segment_<port>_start.log -o \"-p <port>\"";
    /**
     * -m fast disconnects sessions instead of waiting for them, and -w waits until the server is
     * down; exit code 1 is listed in PG_CTL_STOP_IGNORED_EXIT_CODE.
     */
    public static final String STOP_SEGMENT = "pg_ctl stop -w -m fast -D <data_dir>";
    /**
     * Waits up to ten minutes for the segment to stop by itself.
     */
    public static final String AWAIT_SEGMENT_STOP =
            "for i in $(seq 1 600); do pg_ctl status -D <data_dir> > /dev/null || exit 0; sleep 1; done; exit 1";
    public static final String RELOAD_CONFIG = "pg_ctl reload -D <data_dir>";
    /**
     * -f keeps the command from failing when the file is already gone.
     */
    public static final String REMOVE_POSTMASTER_PID_FILE = "rm -f <data_dir>/postmaster.pid";
    /**
     * Recreates the slot the mirror streams from, over a replication connection.
     */
    public static final String CREATE_REPLICATION_SLOT_COMMAND_TEMPLATE =
            "psql \"port=<port> dbname=postgres replication=database\" -c \"DROP_REPLICATION_SLOT " + REPLICATION_SLOT
                    + "\" > /dev/null 2>&1; psql \"port=<port> dbname=postgres replication=database\" -c \"CREATE_REPLICATION_SLOT "
                    + REPLICATION_SLOT + " PHYSICAL\"";

    /**
     * Print "true" or "false" in psql's aligned format, which the response processor reads
     * between the header rule and the row count.
     */
    public static final String CHECK_SEGMENTS_ARE_IN_BACKUP_V6 =
            UTILITY_PSQL_V6 + "-c \"SELECT pg_is_in_backup()::text AS is_in_backup\"";
    public static final String CHECK_SEGMENTS_ARE_IN_BACKUP_V7 =
            UTILITY_PSQL_V7 + "-c \"SELECT pg_is_in_backup()::text AS is_in_backup\"";

    /**
     * Print only the number of the segment's current timeline.
     */
    public static final String GET_PRIMARY_TIMELINE_ID_V6 = UTILITY_PSQL_V6
            + "-tAc \"SELECT ('x' || substr(pg_xlogfile_name(pg_current_xlog_location()), 1, 8))::bit(32)::int\"";
    public static final String GET_PRIMARY_TIMELINE_ID_V7 = UTILITY_PSQL_V7
            + "-tAc \"SELECT ('x' || substr(pg_walfile_name(pg_current_wal_lsn()), 1, 8))::bit(32)::int\"";

    /**
     * Recovery target of a streamed restore point: the name (%s), the stop at the target and the
     * timeline (%d).
     */
    public static final String PREPARE_RECOVERY_CONF_TARGET_NAME_V6 =
            setParameter(RECOVERY_CONF, "recovery_target_name", "%s");
    public static final String PREPARE_RECOVERY_CONF_TARGET_ACTION_V6 =
            setParameter(RECOVERY_CONF, "recovery_target_action", "shutdown");
    public static final String PREPARE_RECOVERY_CONF_TARGET_TIMELINE_V6 =
            setParameter(RECOVERY_CONF, "recovery_target_timeline", "%d");
    public static final String PREPARE_POSTGRESQL_AUTO_CONF_TARGET_NAME_V7 =
            setParameter(AUTO_CONF, "recovery_target_name", "%s");
    public static final String PREPARE_POSTGRESQL_AUTO_CONF_TARGET_ACTION_V7 =
            setParameter(AUTO_CONF, "recovery_target_action", "shutdown");
    public static final String PREPARE_POSTGRESQL_AUTO_CONF_TARGET_TIMELINE_V7 =
            setParameter(AUTO_CONF, "recovery_target_timeline", "%d");

    /**
     * The segment is promoted once it reaches its recovery target.
     */
    public static final String PREPARE_RECOVERY_CONF_FOR_PROMOTION_V6 =
            setParameter(RECOVERY_CONF, "recovery_target_action", "promote");
    public static final String PREPARE_POSTGRESQL_AUTO_CONF_FOR_PROMOTION_V7 =
            setParameter(AUTO_CONF, "recovery_target_action", "promote");
    /**
     * The master left in recovery is promoted at its recovery target when it is started next.
     */
    public static final String RESTORE_MASTER_SEGMENT_V6 = PREPARE_RECOVERY_CONF_FOR_PROMOTION_V6;
    public static final String RESTORE_MASTER_SEGMENT_V7 = PREPARE_POSTGRESQL_AUTO_CONF_FOR_PROMOTION_V7;

    /**
     * Segment pair templates: the mirror streams from its primary. The sync variant follows the
     * primary's current timeline, the final one the latest timeline.
     */
    public static final String CREATE_SYNC_RECOVERY_CONF_FILE_ON_MIRRORS_V6 =
            mirrorRecoveryConfV6("<primary_timeline_id>");
    public static final String CREATE_RECOVERY_CONF_FILE_ON_MIRRORS_V6 = mirrorRecoveryConfV6("latest");
    public static final String CREATE_SYNC_RECOVERY_CONF_FILE_ON_MIRRORS_V7 =
            mirrorRecoveryConfV7("<primary_timeline_id>");
    public static final String CREATE_RECOVERY_CONF_FILE_ON_MIRRORS_V7 = mirrorRecoveryConfV7("latest");

    /**
     * ADPG commands, run on the leader. The restore point one (%s = name) prints the restore point
     * map.
     */
    public static final String ADPG_CREATE_RESTORE_POINT = "psql -p <port> -d postgres -tAc \"SELECT json_build_object("
            + "'segments', json_build_array(json_build_object('segId', -1, 'lsn', lsn, 'xlog', pg_walfile_name(lsn)))) "
            + "FROM pg_create_restore_point('%s') AS lsn\"";
    public static final String PG_SWITCH_WAL = "psql -p <port> -d postgres -tAc \"SELECT pg_switch_wal()\"";
    /**
     * %s is the database name, double-quoted inside the single-quoted command; IF EXISTS lets a
     * repeated run succeed.
     */
    public static final String ADPG_DROP_DATABASE = "psql -p <port> -d postgres -c 'DROP DATABASE IF EXISTS \"%s\"'";

    /**
     * The leading space is removed with the option, so no double space is left.
     */
    private static final String VERBOSE_OPTION = " --verbose";

    private Commands() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * ADB utility output stays verbose only with debug logging of ADB commands on.
     */
    public static String getAdbCommand(String command, boolean isLogDebugEnabled) {
        // Every occurrence of the exact text " --verbose" is removed, e.g. "tool --verbose --jobs
        // 2" becomes "tool --jobs 2".
        return isLogDebugEnabled ? command : command.replace(VERBOSE_OPTION, "");
    }

    /**
     * Starts PostgreSQL of the ADPG leader without waiting for the end of its recovery.
     */
    public static String getStartDatabaseOnLeaderCommand(int clusterId) {
        // The shell expands $PGDATA on the leader; the log name carries the cluster id, e.g.
        // cluster 5 logs to /tmp/adbm_cluster_5_leader_start.log.
        return String.format("pg_ctl start -W -D \"$PGDATA\" -l /tmp/adbm_cluster_%d_leader_start.log", clusterId);
    }

    /**
     * Template for ADPG replicas: stream from the leader, fetch WAL from the stanza and follow the
     * leader's timeline.
     */
    public static String getUpdateAutoConfCommand(String stanzaName, String leaderHost, int leaderPort,
                                                  Integer timelineId, Integer backupTimelineId,
                                                  Integer backupConfigId) {
        // Deletes the managed settings and earlier marker comments first so a rerun does not
        // duplicate them, then appends the marker and settings, and touches standby.signal.
        // backupTimelineId and backupConfigId appear only in the marker comment, and a null
        // timelineId is written as the text null.
        return String.join(" && ",
                "sed -i '/^primary_conninfo/d;/^restore_command/d;/^recovery_target_timeline/d;/^# adbm/d' " + AUTO_CONF,
                "echo \"# adbm: backup config " + backupConfigId + ", backup timeline " + backupTimelineId + "\" >> " + AUTO_CONF,
                "echo \"primary_conninfo = 'host=" + leaderHost + " port=" + leaderPort + "'\" >> " + AUTO_CONF,
                "echo \"restore_command = 'pgbackrest --stanza=" + stanzaName + " archive-get %f \\\"%p\\\"'\" >> " + AUTO_CONF,
                "echo \"recovery_target_timeline = '" + timelineId + "'\" >> " + AUTO_CONF,
                "touch <data_dir>/standby.signal");
    }

    /**
     * E.g. (AUTO_CONF, "recovery_target_action", "promote") deletes lines starting with
     * recovery_target_action from <data_dir>/postgresql.auto.conf, then appends
     * recovery_target_action = 'promote'. The name is used as a sed pattern as it stands.
     */
    private static String setParameter(String file, String name, String value) {
        return "sed -i '/^" + name + "/d' " + file + " && echo \"" + name + " = '" + value + "'\" >> " + file;
    }

    /**
     * The first echo truncates recovery.conf with >, so the file ends up holding only these four
     * settings.
     */
    private static String mirrorRecoveryConfV6(String timeline) {
        return String.join(" && ",
                "echo \"standby_mode = 'on'\" > " + MIRROR_RECOVERY_CONF,
                "echo \"primary_conninfo = '" + PRIMARY_CONNINFO + "'\" >> " + MIRROR_RECOVERY_CONF,
                "echo \"primary_slot_name = '" + REPLICATION_SLOT + "'\" >> " + MIRROR_RECOVERY_CONF,
                "echo \"recovery_target_timeline = '" + timeline + "'\" >> " + MIRROR_RECOVERY_CONF);
    }

    /**
     * postgresql.auto.conf keeps its other settings, so only the managed ones are deleted before
     * appending; removing recovery.signal leaves standby.signal as the only signal file.
     */
    private static String mirrorRecoveryConfV7(String timeline) {
        return String.join(" && ",
                "sed -i '/^primary_conninfo/d;/^primary_slot_name/d;/^recovery_target/d;/^restore_command/d' "
                        + MIRROR_AUTO_CONF,
                "echo \"primary_conninfo = '" + PRIMARY_CONNINFO + "'\" >> " + MIRROR_AUTO_CONF,
                "echo \"primary_slot_name = '" + REPLICATION_SLOT + "'\" >> " + MIRROR_AUTO_CONF,
                "echo \"recovery_target_timeline = '" + timeline + "'\" >> " + MIRROR_AUTO_CONF,
                "rm -f <mirror_data_dir>/recovery.signal",
                "touch <mirror_data_dir>/standby.signal");
    }
}
