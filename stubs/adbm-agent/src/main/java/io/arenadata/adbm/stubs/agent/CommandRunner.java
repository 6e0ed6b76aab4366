// Stand-in for the agent, for tests and local runs; it never touches real clusters or storage.
// Answers the shell commands and SQL the manager sends as an agent that ran them would: nothing is
// executed; the output is computed from the command text and the cluster state, which the command
// changes where it would change the cluster (stop, start, settings, restore points, databases).
package io.arenadata.adbm.stubs.agent;

import io.arenadata.adbm.stubs.agent.ClusterState.Segment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommandRunner {
    private static final Pattern GPCONFIG = Pattern.compile("gpconfig -c (\\S+) -v (.+?)(?: --skipvalidation)?$");
    private static final Pattern RESTORE_POINT = Pattern.compile("create_restore_point\\('((?:[^']|'')*)'\\)");
    private static final Pattern DROP_DATABASE = Pattern.compile("(?i)DROP DATABASE IF EXISTS \\\\?\"?([^\"'\\\\;]+)");
    private static final Pattern PARAM_SETTING = Pattern.compile("gp_param_setting\\('([^']+)'\\)");
    private static final Pattern PORT = Pattern.compile("(?:-p |port=)(\\d+)");

    private final ClusterState state;
    private final String host;

    public CommandRunner(ClusterState state, String host) {
        this.state = state;
        this.host = host;
    }

    /** The outcome of one command: its output (shell) or result rows (SQL), or an error. */
    public record Result(boolean success, String out, List<Map<String, Object>> rows, String error) {
        static Result out(String out) {
            return new Result(true, out, List.of(), null);
        }

        static Result rows(List<Map<String, Object>> rows) {
            return new Result(true, "", rows, null);
        }

        static Result error(String error) {
            return new Result(false, "", List.of(), error);
        }
    }

    public Result bash(String command, List<Integer> segmentIds) {
        synchronized (state) {
            String foreign = foreignTo(state.version, command);
            if (foreign != null) {
                return Result.error(foreign + " is not known to version " + state.version);
            }
            Segment segment = findSegment(command, segmentIds);
            if (command.contains("gpstop -u")) {
                state.loadSettings(false);
                return Result.out("Signalling all postmaster processes to reload");
            }
            if (command.contains("gpstop") && command.contains("gpstart")) {
                state.segments.forEach(s -> s.up = true);
                state.loadSettings(true);
                return Result.out("Database successfully restarted");
            }
            if (command.contains("gpstop")) {
                if (!state.isUp()) {
                    return Result.error("gpstop failed: the database is not running");
                }
                state.segments.forEach(s -> s.up = false);
                return Result.out("Database successfully shutdown with no errors reported");
            }
            if (command.contains("gpstart -am")) {
                state.master().up = true;
                state.loadSettings(true);
                return Result.out("Master instance started in admin mode");
            }
            if (command.contains("gpstart")) {
                state.segments.forEach(s -> s.up = true);
                state.loadSettings(true);
                return Result.out("Database successfully started");
            }
            Matcher gpconfig = GPCONFIG.matcher(command.trim());
            if (command.contains("gpconfig -c") && gpconfig.find()) {
                state.pendingSettings.put(gpconfig.group(1), unquote(gpconfig.group(2)));
                return Result.out("completed successfully with parameters '-c " + gpconfig.group(1) + "'");
            }
            // pg_is_in_backup always reads false here, even between the backup start and stop it
            // answers, whereas PostgreSQL reports true while an exclusive backup is in progress.
            if (command.contains("pg_is_in_backup")) {
                return Result.out(" is_in_backup \n--------------\n false\n(1 row)\n");
            }
            if (command.contains("::bit(32)::int")) {
                return segment == null || !segment.up
                        ? Result.error("psql: could not connect to server: Connection refused")
                        : Result.out(segment.timeline + "\n");
            }
            Matcher restorePoint = RESTORE_POINT.matcher(command);
            if (command.contains("pg_create_restore_point") && restorePoint.find()) {
                if (!state.isUp()) {
                    return Result.error("psql: could not connect to server: Connection refused");
                }
                return Result.out(createRestorePoint(restorePoint.group(1).replace("''", "'"), List.of(state.master())));
            }
            if (command.contains("pg_switch_wal")) {
                Segment leader = segment != null ? segment : state.master();
                String lsn = ClusterState.lsnText(leader.lsn);
                leader.advance(0, true);
                return Result.out(lsn + "\n");
            }
            Matcher drop = DROP_DATABASE.matcher(command);
            if (drop.find()) {
                state.databases.remove(drop.group(1).trim());
                return Result.out("DROP DATABASE\n");
            }
            if (command.contains("SIGSTOP") && command.contains("patroni")) {
                state.patroniPaused = true;
                return Result.out("");
            }
            if (command.contains("SIGCONT") && command.contains("patroni")) {
                state.patroniPaused = false;
                return Result.out("");
            }
            // A running segment gives an error here and a stopped or unmatched one gives success;
            // pg_ctl status on its own does the reverse, exiting 0 while the server runs.
            if (command.contains("pg_ctl status")) {
                return segment != null && segment.up ? Result.error("server is still running") : Result.out("");
            }
            if (command.contains("pg_ctl stop")) {
                if (segment != null) {
                    segment.up = false;
                }
                return Result.out("waiting for server to shut down.... done\nserver stopped\n");
            }
            if (command.contains("pg_ctl start")) {
                if (segment != null) {
                    segment.up = !segment.stopsAtTarget;
                    segment.stopsAtTarget = false;
                } else if (command.contains("$PGDATA")) {
                    state.segmentsOn(host).forEach(s -> s.up = true);
                }
                return Result.out("server starting\n");
            }
            // Any command not matched above succeeds with empty output and changes no state,
            // whatever a real shell would print or return for it.
            return Result.out("");
        }
    }

    public Result sql(String sql) {
        synchronized (state) {
            if (!state.isUp()) {
                return Result.error("could not connect to server: Connection refused");
            }
            if (sql.contains("CREATE OR REPLACE FUNCTION create_restore_point")) {
                state.restorePointFunction = true;
                return Result.rows(List.of());
            }
            Matcher restorePoint = RESTORE_POINT.matcher(sql);
            if (restorePoint.find()) {
                if (!state.restorePointFunction) {
                    return Result.error("function create_restore_point(unknown) does not exist");
                }
                List<Segment> primaries = state.segments.stream().filter(s -> s.role.equals("p")).toList();
                if (primaries.stream().anyMatch(s -> !s.up)) {
                    return Result.error("gp_create_restore_point: a segment is down");
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("create_restore_point", Json.read(createRestorePoint(restorePoint.group(1).replace("''", "'"), primaries)));
                return Result.rows(List.of(row));
            }
            Matcher setting = PARAM_SETTING.matcher(sql);
            if (setting.find()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("paramsegment", -1);
                row.put("paramname", setting.group(1));
                row.put("paramvalue", state.settings.getOrDefault(setting.group(1), ""));
                return Result.rows(List.of(row));
            }
            // Answers with each primary's current position and moves none of them, without
            // checking that a backup was started, whereas PostgreSQL's pg_stop_backup() fails when
            // no backup is in progress.
            if (sql.contains("pg_stop_backup()")) {
                List<Map<String, Object>> rows = new ArrayList<>();
                state.segments.stream().filter(s -> s.role.equals("p"))
                        .forEach(s -> rows.add(new LinkedHashMap<>(Map.of("pg_stop_backup", ClusterState.lsnText(s.lsn)))));
                return Result.rows(rows);
            }
            if (sql.contains("gp_dist_random('gp_id')")) {
                List<Segment> primaries = state.segments.stream().filter(s -> s.role.equals("p") && s.content >= 0).toList();
                if (primaries.stream().anyMatch(s -> !s.up)) {
                    return Result.error("failed to acquire resources on one or more segments");
                }
                List<Map<String, Object>> rows = new ArrayList<>();
                primaries.forEach(s -> {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("gpname", state.name);
                    row.put("numsegments", primaries.size());
                    row.put("dbid", -1);
                    row.put("content", -1);
                    rows.add(row);
                });
                return Result.rows(rows);
            }
            Matcher drop = DROP_DATABASE.matcher(sql);
            if (drop.find()) {
                state.databases.remove(drop.group(1).trim());
                return Result.rows(List.of());
            }
            if (sql.toLowerCase().contains("version()")) {
                return Result.rows(List.of(new LinkedHashMap<>(Map.of("version", state.version))));
            }
            // Any other statement succeeds with no rows, whereas a real server would return its
            // result or an error.
            return Result.rows(List.of());
        }
    }

    /**
     * Records a restore point on the given primaries: each one's WAL position and file, then
     * stores the segment map under the name.
     */
    public String createRestorePoint(String name, List<Segment> primaries) {
        List<Map<String, Object>> segments = new ArrayList<>();
        for (Segment s : primaries) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("segId", s.content);
            entry.put("lsn", ClusterState.lsnText(s.lsn));
            entry.put("xlog", s.walFile());
            segments.add(entry);
            s.advance(0x60, false);
        }
        String map = Json.write(Map.of("segments", segments));
        state.restorePoints.put(name, map);
        return map;
    }

    /**
     * The segment a command is about: the one on this host whose data directory or port it names,
     * else the first of the request's segments that is on this host.
     */
    private Segment findSegment(String command, List<Integer> segmentIds) {
        List<Segment> local = state.segmentsOn(host);
        for (Segment s : local) {
            if (command.contains(s.dataDir + " ") || command.endsWith(s.dataDir) || command.contains(s.dataDir + "/")) {
                return s;
            }
        }
        Matcher port = PORT.matcher(command);
        if (port.find()) {
            int p = Integer.parseInt(port.group(1));
            for (Segment s : local) {
                if (s.port == p) {
                    return s;
                }
            }
        }
        return local.stream().filter(s -> segmentIds.contains(s.content)).findFirst().orElse(null);
    }

    /**
     * The name in a command that the PostgreSQL of the other major version lacks (ADB 6: 9.4 with
     * xlog functions and recovery.conf; ADB 7: 12 with wal functions and signal files), or null.
     */
    private static String foreignTo(String version, String command) {
        List<String> names = version.startsWith("6.") ? List.of("pg_walfile_name", "pg_current_wal_lsn", "standby.signal")
                : version.startsWith("7.") ? List.of("pg_xlogfile_name", "pg_current_xlog_location", "recovery.conf")
                : List.of();
        return names.stream().filter(command::contains).findFirst().orElse(null);
    }

    /** Drops the shell quoting gpconfig's value went through: "'value'" with \-escapes. */
    private static String unquote(String value) {
        String v = value.trim();
        if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
            v = v.substring(1, v.length() - 1).replace("\\\"", "\"").replace("\\$", "$").replace("\\`", "`").replace("\\\\", "\\");
        }
        if (v.startsWith("'") && v.endsWith("'") && v.length() >= 2) {
            v = v.substring(1, v.length() - 1);
        }
        return v;
    }
}
