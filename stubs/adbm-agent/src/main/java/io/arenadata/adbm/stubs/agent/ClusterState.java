// Stand-in for the agent, for tests and local runs; it never touches real clusters or storage.
// What the stand-in knows of its one cluster, kept in memory and shared by all its hosts: the
// segment topology, settings, databases, the backups it made, restore points, configs and
// certificates it was given.
package io.arenadata.adbm.stubs.agent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClusterState {
    public static final String AGENT_VERSION = "1.5.0";
    public static final String PGBACKREST_VERSION = "2.54";
    /** WAL files of 16 MB. */
    public static final long WAL_SEGMENT_SIZE = 16L * 1024 * 1024;

    public final String name;
    public final String guid;
    public final String version;
    public final List<String> hostNames = new ArrayList<>();
    public final List<Segment> segments = new ArrayList<>();
    /** Values the running servers use, and values written to the config but not yet loaded. */
    public final Map<String, String> settings = new HashMap<>();
    public final Map<String, String> pendingSettings = new HashMap<>();
    public final List<String> databases = new ArrayList<>(List.of("postgres", "template0", "template1", "db1"));
    /** pgBackRest repositories: stanza name and backup config id to the backups in it. */
    public final Map<String, List<Backup>> repositories = new LinkedHashMap<>();
    /** gpbackup timestamps to the hosts that still hold files of that backup. */
    public final Map<String, List<String>> logicalBackups = new LinkedHashMap<>();
    /** Restore point name to its segment map (JSON). */
    public final Map<String, String> restorePoints = new LinkedHashMap<>();
    /** Backup config id to the stanzas its config files name; drafts apart. */
    public final Map<Integer, List<String>> configs = new HashMap<>();
    public final Map<Integer, List<String>> draftConfigs = new HashMap<>();
    /** Host name to the certificate files saved there. */
    public final Map<String, Map<String, byte[]>> certificates = new ConcurrentHashMap<>();
    /** Saved copies of config files, by backup config id or stream. */
    public final Map<String, List<String>> savedConfigFiles = new HashMap<>();
    public boolean restorePointFunction;
    public boolean patroniPaused;
    public long archivedBytes;

    public ClusterState(String name, String guid, String version) {
        this.name = name;
        this.guid = guid;
        this.version = version;
        settings.put("archive_mode", "off");
        settings.put("archive_command", "(disabled)");
        settings.put("gp_interconnect_type", "udpifc");
        settings.put("wal_level", "replica");
        settings.put("port", "5432");
    }

    /**
     * A cluster of master and segments: master (content -1) on host 1, K primaries on each other
     * host and, with two segment hosts or more, each host's mirrors on the next segment host.
     */
    public static ClusterState adb(Options options) {
        ClusterState state = new ClusterState(options.clusterName, options.clusterGuid, options.version);
        state.hostNames.add("mdw");
        for (int i = 1; i < options.hosts; i++) {
            state.hostNames.add("sdw" + i);
        }
        int segmentHosts = options.hosts - 1;
        int k = options.segmentsPerHost;
        int dbId = 1;
        state.segments.add(new Segment(dbId++, -1, "p", 5432, "mdw", "/data1/master/gpseg-1"));
        for (int c = 0; c < segmentHosts * k; c++) {
            state.segments.add(new Segment(dbId++, c, "p", 6000 + c % k, "sdw" + (c / k + 1), "/data1/primary/gpseg" + c));
        }
        if (segmentHosts > 1) {
            for (int c = 0; c < segmentHosts * k; c++) {
                int host = (c / k + 1) % segmentHosts + 1;
                state.segments.add(new Segment(dbId++, c, "m", 7000 + c % k, "sdw" + host, "/data1/mirror/gpseg" + c));
            }
        }
        return state;
    }

    public synchronized Segment segment(int content, String role) {
        return segments.stream().filter(s -> s.content == content && s.role.equals(role)).findFirst().orElse(null);
    }

    public synchronized List<Segment> segmentsOn(String host) {
        return segments.stream().filter(s -> s.host.equals(host)).toList();
    }

    public synchronized Segment master() {
        return segment(-1, "p");
    }

    public synchronized boolean isUp() {
        Segment master = master();
        return master != null && master.up;
    }

    /** Loads the settings written to the config files, as a restart or reload does. */
    public synchronized void loadSettings(boolean restart) {
        pendingSettings.forEach((key, value) -> {
            if (restart || !key.equals("archive_mode")) {
                settings.put(key, value);
            }
        });
        pendingSettings.keySet().removeIf(key -> restart || !key.equals("archive_mode"));
    }

    public synchronized List<Backup> repository(String stanza, int configId) {
        return repositories.computeIfAbsent(stanza + "@" + configId, ignored -> new ArrayList<>());
    }

    public synchronized long storedBytes() {
        return repositories.values().stream().flatMap(List::stream).mapToLong(b -> b.backupSize).sum();
    }

    public static String lsnText(long lsn) {
        return String.format("%X/%X", lsn >>> 32, lsn & 0xFFFFFFFFL);
    }

    public static String walFileName(int timeline, long lsn) {
        long segmentNo = lsn / WAL_SEGMENT_SIZE;
        return String.format("%08X%08X%08X", timeline, segmentNo / 256, segmentNo % 256);
    }

    /** One segment instance (a row of the segment configuration) and its server's state. */
    public static final class Segment {
        public final int dbId;
        public final int content;
        public String role;
        public final String preferredRole;
        public final int port;
        public final String host;
        public final String dataDir;
        public boolean up = true;
        public int timeline = 1;
        public long lsn;
        public long dbSize;
        /** Restored to a target with the shutdown action: its next start ends at the target. */
        public boolean stopsAtTarget;

        public Segment(int dbId, int content, String role, int port, String host, String dataDir) {
            this.dbId = dbId;
            this.content = content;
            this.role = role;
            this.preferredRole = role;
            this.port = port;
            this.host = host;
            this.dataDir = dataDir;
            this.lsn = 3 * WAL_SEGMENT_SIZE + 0x28 + 0x100L * (content + 1);
            this.dbSize = (64L + 8L * (content + 1)) * 1024 * 1024;
        }

        public String walFile() {
            return walFileName(timeline, lsn);
        }

        /** Moves the WAL position on, as writes do; a switch starts a new WAL file. */
        public void advance(long bytes, boolean switchWal) {
            lsn += bytes;
            if (switchWal) {
                lsn = (lsn / WAL_SEGMENT_SIZE + 1) * WAL_SEGMENT_SIZE;
            }
        }
    }

    /** A backup in a pgBackRest repository of one segment. */
    public static final class Backup {
        public String label;
        public String type;
        public int segmentId;
        public String stanza;
        public int configId;
        public String repoHash;
        public int timeline;
        public long databaseSize;
        public long backupSize;
        public long stopTime;
        public String walStop;
        public List<String> databases;

        public Map<String, Object> toJson() {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("segmentId", segmentId);
            json.put("stanzaName", stanza);
            json.put("backupConfigId", configId);
            json.put("repoHash", repoHash);
            json.put("timelineId", timeline);
            json.put("backupName", label);
            json.put("backupType", type);
            json.put("databases", databases);
            json.put("databaseSize", databaseSize);
            json.put("backupSize", backupSize);
            json.put("stopTime", stopTime);
            json.put("walStop", walStop);
            return json;
        }
    }
}
