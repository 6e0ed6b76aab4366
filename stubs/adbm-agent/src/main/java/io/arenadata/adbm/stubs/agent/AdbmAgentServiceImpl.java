// Stand-in for the agent, for tests and local runs; it never touches real clusters or storage.
// The ADBM agent service of one host. Synchronous calls answer from the cluster state. Each
// asynchronous command is acknowledged at once; its answer (headers echoed, body computed from the
// request and the state, which the command updates) goes later to the manager's reply_to address.
package io.arenadata.adbm.stubs.agent;

import ADBM.AdbmAgentServiceGrpc;
import ADBM.agent.*;
import ADBM.common.AdbmGrpcError;
import ADBM.common.AdbmGrpcProgressResponse;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.AdbmProgress;
import ADBM.common.FileMetadata;
import ADBM.common.FileRequest;
import ADBM.common.FileResponse;
import ADBM.common.Headers;
import ADBM.common.StartPostgresRequest;

import com.google.protobuf.ByteString;
import com.google.protobuf.Empty;

import io.arenadata.adbm.stubs.agent.ClusterState.Backup;
import io.arenadata.adbm.stubs.agent.ClusterState.Segment;
import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

public class AdbmAgentServiceImpl extends AdbmAgentServiceGrpc.AdbmAgentServiceImplBase {
    private static final DateTimeFormatter LABEL_TIME = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");
    private static final long MB = 1024 * 1024;
    /** How long each quarter of a backup copy takes. */
    private static final long COPY_STEP_MS = Long.getLong("stub.copy-step-ms", 300);
    /** Where the CA certificates of S3 storages are saved. */
    private static final String S3_CERTIFICATES = "/home/gpadmin/.s3/";

    protected final ClusterState state;
    protected final String host;
    protected final ManagerClient manager;
    protected final CommandRunner runner;
    private final long startTime = System.currentTimeMillis();
    /** Terminate requests received by this host; a backup started before one stops. */
    private final AtomicLong terminations = new AtomicLong();

    public AdbmAgentServiceImpl(ClusterState state, String host, ManagerClient manager) {
        this.state = state;
        this.host = host;
        this.manager = manager;
        this.runner = new CommandRunner(state, host);
    }

    // ------------------------------------------------------------------ synchronous calls

    @Override
    public void getClusterInfo(ClusterInfoRequest request, StreamObserver<ClusterInfoResponse> response) {
        reply(response, ClusterInfoResponse.newBuilder().setVersion(state.version).setStartTime(startTime)
                .setStatus(state.isUp() ? ClusterStatus.CLUSTER_UP : ClusterStatus.CLUSTER_DOWN).build());
    }

    @Override
    public void getAdbInfo(AdbInfoRequest request, StreamObserver<AdbInfoResponse> response) {
        reply(response, AdbInfoResponse.newBuilder().setVersion(state.version).setStartTime(startTime)
                .setStatus(state.isUp() ? ClusterStatus.CLUSTER_UP : ClusterStatus.CLUSTER_DOWN).build());
    }

    @Override
    public void getAdbSegmentConfigurations(Empty request, StreamObserver<AdbSegmentConfigurationResponse> response) {
        synchronized (state) {
            if (!state.isUp()) {
                response.onError(Status.UNAVAILABLE.withDescription("could not connect to server: Connection refused").asRuntimeException());
                return;
            }
            AdbSegmentConfigurationResponse.Builder builder = AdbSegmentConfigurationResponse.newBuilder();
            state.segments.forEach(s -> builder.addSegments(AdbSegmentConfiguration.newBuilder()
                    .setDbId(s.dbId).setSegmentId(s.content).setRole(s.role).setPreferredRole(s.preferredRole)
                    .setMode(s.content < 0 ? "n" : "s").setStatus(s.up ? "u" : "d").setPort(s.port)
                    .setHost(s.host).setAddress(s.host).setDataDir(s.dataDir)));
            reply(response, builder.build());
        }
    }

    @Override
    public void getDatabases(Empty request, StreamObserver<GetDatabasesResponse> response) {
        synchronized (state) {
            reply(response, GetDatabasesResponse.newBuilder().addAllDatabases(state.databases).build());
        }
    }

    @Override
    public void getPgSetting(GetPgSettingRequest request, StreamObserver<GetPgSettingResponse> response) {
        synchronized (state) {
            String value = state.settings.get(request.getName());
            if (value == null) {
                response.onError(Status.NOT_FOUND.withDescription("unrecognized configuration parameter \"" + request.getName() + "\"").asRuntimeException());
                return;
            }
            reply(response, GetPgSettingResponse.newBuilder().setValue(value).build());
        }
    }

    @Override
    public void getConfigFilesForBackup(Empty request, StreamObserver<GetConfigFilesForBackupResponse> response) {
        reply(response, GetConfigFilesForBackupResponse.newBuilder()
                .addAllOnMaster(List.of("postgresql.conf", "pg_hba.conf", "postgresql.auto.conf", "internal.auto.conf"))
                .addAllOnPrimarySegments(List.of("postgresql.conf", "pg_hba.conf", "internal.auto.conf"))
                .addAllOnMirrorSegments(List.of("postgresql.conf", "pg_hba.conf", "internal.auto.conf"))
                .build());
    }

    @Override
    public void getS3SslCertificatesDetails(GetS3SslCertificatesDetailsRequest request, StreamObserver<GetS3CaCertResponse> response) {
        if (!state.certificates.getOrDefault(host, Map.of()).containsKey(request.getFilename())) {
            response.onError(Status.NOT_FOUND.withDescription("No certificate " + request.getFilename() + " on " + host).asRuntimeException());
            return;
        }
        reply(response, GetS3CaCertResponse.getDefaultInstance());
    }

    @Override
    public void actualizeRoles(Empty request, StreamObserver<Empty> response) {
        reply(response, Empty.getDefaultInstance());
    }

    @Override
    public void actualizeRolesForcibly(Empty request, StreamObserver<Empty> response) {
        reply(response, Empty.getDefaultInstance());
    }

    @Override
    public void getStorageInfo(GetStorageInfoRequest request, StreamObserver<GetStorageInfoResponse> response) {
        synchronized (state) {
            long backup = state.storedBytes();
            long archive = state.archivedBytes;
            // In this stub the total is a fixed 1 TiB (1024 × 1024 × 1 MiB). The used space is
            // only the stub's own counters of stored and archived bytes, whereas a real host
            // measures its storage.
            reply(response, GetStorageInfoResponse.newBuilder().setBackup(backup).setArchive(archive)
                    .setUsedSpace(backup + archive).setTotalSpace(1024L * 1024 * MB).build());
        }
    }

    // ------------------------------------------------------------------ commands

    @Override
    public void executeCommand(CommandRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            List<Integer> segmentIds = request.getHeaders().getSegmentIdsList();
            List<Object> rows = new ArrayList<>();
            StringBuilder out = new StringBuilder();
            for (String command : request.getCommandList()) {
                CommandRunner.Result result = request.getType() == CommandType.SQL
                        ? runner.sql(command) : runner.bash(command, segmentIds);
                if (!result.success()) {
                    return fail(request.getHeaders(), result.error());
                }
                rows.add(result.rows());
                out.append(result.out());
            }
            return request.getType() == CommandType.SQL
                    ? ok(request.getHeaders(), Map.of("rows", rows))
                    : ok(request.getHeaders(), Map.of("out", out.toString()));
        });
    }

    @Override
    public void applyBackupConfig(ApplyBackupConfigRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            String storageError = storageError(request.getRepositoryOps().getStorage());
            if (storageError != null) {
                return fail(request.getHeaders(), storageError);
            }
            synchronized (state) {
                saveConfig(request, false);
            }
            return ok(request.getHeaders(), null);
        });
    }

    @Override
    public void createPgbackrestConfigFiles(CreateBackupConfigFilesRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            synchronized (state) {
                request.getBackupConfigRequestsList().forEach(config -> saveConfig(config, request.getIsDraft()));
            }
            return ok(request.getHeaders(), null);
        });
    }

    @Override
    public void createStreamPgbackrestConfigFile(CreateStreamConfigFileRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            synchronized (state) {
                state.savedConfigFiles.put("stream-" + request.getStreamId() + "@" + host, request.getBackupConfigRequest().getStanzaList()
                        .stream().map(Stanza::getName).toList());
            }
            return ok(request.getHeaders(), null);
        });
    }

    @Override
    public void replaceWithDraftPgbackrestConfigFile(ReplaceWithDraftBackupConfigFileRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            synchronized (state) {
                List<String> draft = state.draftConfigs.remove(request.getBackupConfigId());
                if (draft == null) {
                    return fail(request.getHeaders(), "No draft config file for backup config " + request.getBackupConfigId());
                }
                state.configs.put(request.getBackupConfigId(), draft);
            }
            return ok(request.getHeaders(), null);
        });
    }

    @Override
    public void checkStanzaExists(CheckStanzaExistsRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            synchronized (state) {
                List<String> stanzas = (request.getIsDraft() ? state.draftConfigs : state.configs)
                        .getOrDefault(request.getBackupConfigId(), List.of());
                return stanzas.contains(request.getStanza().getName())
                        ? ok(request.getHeaders(), null)
                        : fail(request.getHeaders(), "stanza '" + request.getStanza().getName() + "' does not exist");
            }
        });
    }

    @Override
    public void compareAndSetArchiveCommand(CASArchiveCommand request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            synchronized (state) {
                String configured = state.pendingSettings.getOrDefault("archive_command", state.settings.get("archive_command"));
                boolean changed = !request.getArchiveCommand().equals(configured);
                if (changed) {
                    state.pendingSettings.put("archive_command", request.getArchiveCommand());
                }
                return ok(request.getHeaders(), Map.of("archive_command_changed", changed));
            }
        });
    }

    @Override
    public void verifyStorageAccess(VerifyStorageRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            String access = request.getAccessType() == VerifyStorageRequest.AccessType.WRITE ? "writable" : "readable";
            List<Map<String, Object>> results = new ArrayList<>();
            for (BackupRepositoryStorage storage : request.getStorageList()) {
                // Access is judged here from the storage parameters alone, and nothing is read or
                // written, so any absolute path passes; a real check has to reach the storage to
                // learn whether it is readable or writable.
                String error = storageError(storage);
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("storageId", storage.getStorageId());
                result.put("success", error == null);
                result.put("message", error == null ? "Storage " + storage.getStorageId() + " is " + access + " from " + host : error);
                results.add(result);
            }
            return ok(request.getHeaders(), Map.of("results", results));
        });
    }

    @Override
    public void startBackup(StartBackupRequest request, StreamObserver<Empty> response) {
        long terminationsAtStart = terminations.get();
        async(request.getHeaders(), response, () -> {
            // The copy takes a while: its progress is reported in quarters, and a terminate on this
            // host stops it before anything is stored.
            for (int quarter = 1; quarter < 4; quarter++) {
                AdbmGrpcProgressResponse.Builder copied = AdbmGrpcProgressResponse.newBuilder().setHeaders(request.getHeaders());
                synchronized (state) {
                    for (Stanza stanza : request.getStanzaList()) {
                        Segment segment = segment(stanza.getSegmentId(), stanza.getRole());
                        if (segment != null) {
                            copied.addProgress(AdbmProgress.newBuilder().setSegmentId(segment.content).setRole("p")
                                    .setTotal(segment.dbSize).setComplete(segment.dbSize * quarter / 4)
                                    .setTimestamp(System.currentTimeMillis()));
                        }
                    }
                }
                manager.progress(request.getHeaders().getReplyTo(), copied.build());
                Thread.sleep(COPY_STEP_MS);
                if (terminations.get() != terminationsAtStart) {
                    return fail(request.getHeaders(), "backup terminated on " + host);
                }
            }
            List<Map<String, Object>> infos = new ArrayList<>();
            AdbmGrpcProgressResponse.Builder progress = AdbmGrpcProgressResponse.newBuilder().setHeaders(request.getHeaders());
            synchronized (state) {
                if (!"on".equals(state.settings.get("archive_mode"))) {
                    return fail(request.getHeaders(), "archive_mode must be enabled (archive_mode = '" + state.settings.get("archive_mode") + "')");
                }
                for (Stanza stanza : request.getStanzaList()) {
                    Segment segment = segment(stanza.getSegmentId(), stanza.getRole());
                    if (segment == null || !segment.up) {
                        return fail(request.getHeaders(), "segment " + stanza.getSegmentId() + " is not running", stanza.getSegmentId());
                    }
                    Backup backup = makeBackup(stanza, request.getType(), request.getBackupConfigParam(), request.getHeaders().getTimelineId(), segment);
                    infos.add(backup.toJson());
                    progress.addProgress(AdbmProgress.newBuilder().setSegmentId(segment.content).setRole("p")
                            .setTotal(backup.databaseSize).setComplete(backup.databaseSize)
                            .setTimestamp(backup.stopTime * 1000));
                }
            }
            return new ManagerClient.Answer(response(request.getHeaders(), true, Map.of("hostName", host, "backupInfoList", infos), null, 0),
                    progress.build());
        });
    }

    @Override
    public void getBackupInfo(GetBackupInfoRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            List<Map<String, Object>> infos = new ArrayList<>();
            synchronized (state) {
                // Where the request names backup sets, only the named set of each segment is answered.
                for (GetBackupInfoStanza stanza : request.getStanzaList()) {
                    List<String> sets = request.getBackupInfoSetList().stream()
                            .filter(set -> set.getSegmentId() == stanza.getSegmentId()).map(BackupInfoSet::getBackupSet).toList();
                    state.repository(stanza.getName(), stanza.getBackupConfigParam().getBackupConfigId()).stream()
                            .filter(backup -> request.getBackupInfoSetCount() == 0 || sets.contains(backup.label))
                            .forEach(backup -> infos.add(backup.toJson()));
                }
            }
            return ok(request.getHeaders(), Map.of("hostName", host, "backupInfoList", infos));
        });
    }

    @Override
    public void verifyBackup(VerifyBackupRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            List<Map<String, Object>> results = new ArrayList<>();
            synchronized (state) {
                for (VerifyBackupSet set : request.getVerifyBackupSetList()) {
                    List<Backup> repository = state.repository(set.getStanzaName(), set.getBackupConfigParam().getBackupConfigId());
                    for (String name : set.getBackupNameList()) {
                        // A backup counts as valid here only because its label is in the
                        // repository list; pgBackRest's own verify also reads the stored backup
                        // files and checks them.
                        boolean present = repository.stream().anyMatch(b -> b.label.equals(name));
                        Map<String, Object> result = new LinkedHashMap<>();
                        result.put("segmentId", set.getSegmentId());
                        result.put("backupName", name);
                        result.put("backups", List.of(Map.of("label", name, "status", present ? "valid" : "missing")));
                        results.add(result);
                    }
                }
            }
            return ok(request.getHeaders(), Map.of("verifyBackupResults", results));
        });
    }

    @Override
    public void cleanupBackup(CleanupBackupRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            synchronized (state) {
                for (SegmentBackup segmentBackup : request.getSegmentBackupList()) {
                    for (CleanUpStanza stanza : request.getStanzaList()) {
                        if (stanza.getName().equals(segmentBackup.getSegmentName())) {
                            // Expiring a backup also expires the backups that depend on it.
                            state.repository(stanza.getName(), stanza.getBackupConfigParam().getBackupConfigId())
                                    .removeIf(b -> segmentBackup.getBackupNameList().stream()
                                            .anyMatch(name -> b.label.equals(name) || b.label.startsWith(name + "_")));
                        }
                    }
                }
                request.getStanzaList().stream().filter(CleanUpStanza::getNeedDelete)
                        .forEach(s -> state.repositories.remove(s.getName() + "@" + s.getBackupConfigParam().getBackupConfigId()));
            }
            return ok(request.getHeaders(), null);
        });
    }

    @Override
    public void terminate(TerminateRequest request, StreamObserver<Empty> response) {
        // Stops the backups that run on this host now.
        terminations.incrementAndGet();
        async(request.getHeaders(), response, () -> ok(request.getHeaders(), null));
    }

    @Override
    public void verifyRestorePoint(VerifyRestorePointRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            synchronized (state) {
                if (!state.restorePoints.containsKey(request.getRestorePointName())) {
                    return fail(request.getHeaders(), "restore point " + request.getRestorePointName() + " is not found");
                }
                for (SegmentBackupInfo info : request.getSegmentBackupNamesList()) {
                    boolean present = state.repository(info.getStanza().getName(), request.getBackupConfigParam().getBackupConfigId())
                            .stream().anyMatch(b -> b.label.equals(info.getBackupName()));
                    if (!present) {
                        return fail(request.getHeaders(), "backup " + info.getBackupName() + " is not found in stanza "
                                + info.getStanza().getName(), info.getStanza().getSegmentId());
                    }
                }
            }
            return ok(request.getHeaders(), null);
        });
    }

    @Override
    public void startRestore(StartRestoreRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            List<Map<String, Object>> details = new ArrayList<>();
            AdbmGrpcProgressResponse.Builder progress = AdbmGrpcProgressResponse.newBuilder().setHeaders(request.getHeaders());
            synchronized (state) {
                for (SegmentBackupInfo info : request.getSegmentBackupNamesList()) {
                    Stanza stanza = info.getStanza();
                    Segment segment = segment(stanza.getSegmentId(), stanza.getRole());
                    if (segment == null) {
                        return fail(request.getHeaders(), "no segment " + stanza.getSegmentId() + " (" + stanza.getRole() + ") on " + host, stanza.getSegmentId());
                    }
                    if (segment.up) {
                        return fail(request.getHeaders(), "unable to restore while PostgreSQL is running", stanza.getSegmentId());
                    }
                    // The data directories hold the cluster's files: pgBackRest only overwrites them
                    // with --delta or --force.
                    if (!request.getIsDelta() && !request.getIsForce()) {
                        return fail(request.getHeaders(), "unable to restore to path '" + segment.dataDir
                                + "' because it contains files", stanza.getSegmentId());
                    }
                    Backup backup = findBackup(stanza.getName(), request.getBackupConfigParam().getBackupConfigId(), info.getBackupName());
                    // A stream restores from the source cluster's repository, which its stream config
                    // file names and the source's stand-in holds.
                    boolean streamRepository = request.getIsForStream() && state.savedConfigFiles
                            .getOrDefault("stream-" + request.getStreamId() + "@" + host, List.of()).contains(stanza.getName());
                    if (backup == null && !stanza.getRole().equals("m") && !streamRepository) {
                        return fail(request.getHeaders(), "backup set " + info.getBackupName() + " is not valid", stanza.getSegmentId());
                    }
                    // Recovery ends on a new timeline, past the point it recovered to; a restored
                    // mirror (replica) stops when it reaches the target.
                    segment.timeline = Math.max(segment.timeline, info.getPostgresTimelineId()) + 1;
                    segment.stopsAtTarget = segment.role.equals("m");
                    segment.advance(0, true);
                    long finish = System.currentTimeMillis();
                    Map<String, Object> detail = new LinkedHashMap<>();
                    detail.put("segmentId", segment.content);
                    detail.put("mirror", segment.role.equals("m"));
                    detail.put("restoreFinish", finish);
                    details.add(detail);
                    progress.addProgress(AdbmProgress.newBuilder().setSegmentId(segment.content).setRole(segment.role)
                            .setTotal(segment.dbSize).setComplete(segment.dbSize).setTimestamp(finish));
                }
            }
            return new ManagerClient.Answer(response(request.getHeaders(), true, Map.of("restoreDetails", details), null, 0),
                    progress.build());
        });
    }

    @Override
    public void fetchDataForRestore(FetchDataForRestoreRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            synchronized (state) {
                if (!state.databases.contains(request.getSourceDatabase())) {
                    return fail(request.getHeaders(), "database \"" + request.getSourceDatabase() + "\" is not in the backup");
                }
            }
            // A table is named "schema/table" or, in the default schema, "table"; the answer
            // gives each found table as schema.table with the name it is restored under.
            List<Map<String, List<String>>> tables = request.getTablesList().stream()
                    .map(table -> table.contains("/") ? table.replaceFirst("/", ".") : "public." + table)
                    .map(table -> Map.of(table, List.of(table + request.getSuffix())))
                    .toList();
            // Every requested table is answered without any check that it exists, since this stub
            // keeps no tables; only the source database is checked.
            return ok(request.getHeaders(), Map.of("tables", tables));
        });
    }

    @Override
    public void restoreTable(RestoreTableRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            synchronized (state) {
                if (!state.databases.contains(request.getDatabase())) {
                    state.databases.add(request.getDatabase());
                }
            }
            return ok(request.getHeaders(), Map.of("table", request.getTableName()));
        });
    }

    @Override
    public void cleanupTempData(CleanupTempDataRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> ok(request.getHeaders(), null));
    }

    @Override
    public void saveS3Certificate(SaveS3SslCertificateRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            if (request.getCertificate().isEmpty()) {
                return fail(request.getHeaders(), "The certificate " + request.getFilename() + " is empty");
            }
            state.certificates.computeIfAbsent(host, ignored -> new LinkedHashMap<>())
                    .put(request.getFilename(), request.getCertificate().toByteArray());
            return ok(request.getHeaders(), Map.of("certificate_path", S3_CERTIFICATES + request.getFilename()));
        });
    }

    @Override
    public void copyS3Certificate(CopyS3CertificateRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            byte[] certificate = state.certificates.getOrDefault(state.hostNames.get(0), Map.of()).get(request.getCaFile());
            if (certificate == null) {
                return fail(request.getHeaders(), "No certificate " + request.getCaFile() + " on the master host");
            }
            state.certificates.computeIfAbsent(host, ignored -> new LinkedHashMap<>()).put(request.getCaFile(), certificate);
            return ok(request.getHeaders(), null);
        });
    }

    @Override
    public void checkClusterSegmentsStatus(CheckClusterStoppedRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            synchronized (state) {
                for (Segment segment : state.segmentsOn(host)) {
                    if (request.getDataDirList().contains(segment.dataDir) && segment.up) {
                        return fail(request.getHeaders(), "postmaster is running in " + segment.dataDir, segment.content);
                    }
                }
            }
            return ok(request.getHeaders(), null);
        });
    }

    @Override
    public void prepareClusterSegmentsDataDirs(PrepareSegmentDataDirsRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> ok(request.getHeaders(), null));
    }

    @Override
    public void recoverCluster(RecoverClusterRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            synchronized (state) {
                // Mirrors are rebuilt from their primaries and come up on the primaries' timelines.
                state.segments.stream().filter(s -> s.role.equals("m")).forEach(mirror -> {
                    Segment primary = state.segment(mirror.content, "p");
                    if (primary != null) {
                        mirror.timeline = primary.timeline;
                        mirror.lsn = primary.lsn;
                    }
                    mirror.up = true;
                });
            }
            return ok(request.getHeaders(), null);
        });
    }

    @Override
    public void recoverSegment(RecoverSegmentRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> ok(request.getHeaders(), null));
    }

    @Override
    public void backupConfigFiles(BackupConfigFilesRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            synchronized (state) {
                state.savedConfigFiles.put(configFilesKey(request.getIsForStream(), request.getStreamId(),
                        request.getBackupConfigParam().getBackupConfigId()), request.getFilesList());
            }
            return ok(request.getHeaders(), null);
        });
    }

    @Override
    public void restoreConfigFiles(RestoreConfigFilesRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            synchronized (state) {
                String key = configFilesKey(request.getIsForStream(), request.getStreamId(), request.getBackupConfigParam().getBackupConfigId());
                List<String> saved = state.savedConfigFiles.get(key);
                if (saved == null || !saved.containsAll(request.getFilesList())) {
                    return fail(request.getHeaders(), "No saved copy of " + request.getFilesList() + " on " + host);
                }
                // The saved copies stay until the next backup of the files: a parallel mirror
                // restore puts some of them back more than once.
                if (request.getNeedOverwriteArchiveMode()
                        && request.getArchiveMode() != RestoreConfigFilesRequest.ArchiveMode.ARCHIVE_MODE_UNSPECIFIED) {
                    state.pendingSettings.put("archive_mode", request.getArchiveMode().name().toLowerCase());
                }
            }
            return ok(request.getHeaders(), null);
        });
    }

    @Override
    public void awaitSegmentReady(AwaitSegmentReadyRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            Segment segment = localSegment(request.getPort());
            return segment != null && segment.up ? ok(request.getHeaders(), null)
                    : fail(request.getHeaders(), "segment on port " + request.getPort() + " is not ready");
        });
    }

    @Override
    public void awaitMirrorSynced(AwaitMirrorSyncedRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            synchronized (state) {
                Segment primary = localSegment(request.getPort());
                if (primary == null) {
                    return fail(request.getHeaders(), "no segment on port " + request.getPort());
                }
                Segment mirror = state.segment(primary.content, "m");
                boolean synced = !request.getHasMirror() || (mirror != null && mirror.up && mirror.timeline == primary.timeline);
                return synced ? ok(request.getHeaders(), null)
                        : fail(request.getHeaders(), "mirror of segment " + primary.content + " is not in sync", primary.content);
            }
        });
    }

    @Override
    public void awaitDatabaseState(AwaitDatabaseStateRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            // The state of the request's segments on this host; without any, the master's.
            List<Integer> segmentIds = request.getHeaders().getSegmentIdsList();
            List<Segment> local = state.segmentsOn(host).stream().filter(s -> segmentIds.contains(s.content)).toList();
            boolean running = local.isEmpty() ? state.isUp() : local.stream().anyMatch(s -> s.up);
            boolean wanted = !request.getState().toLowerCase().matches(".*(down|stop|shut).*");
            return running == wanted ? ok(request.getHeaders(), null)
                    : fail(request.getHeaders(), "database is " + (running ? "running" : "stopped") + ", awaited " + request.getState());
        });
    }

    @Override
    public void awaitDatabaseTimelineId(AwaitDatabaseTimelineIdRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            Segment segment = localSegment(request.getPort());
            if (segment == null) {
                segment = state.master();
            }
            return segment.timeline >= request.getTimelineId() ? ok(request.getHeaders(), null)
                    : fail(request.getHeaders(), "timeline is " + segment.timeline + ", awaited " + request.getTimelineId());
        });
    }

    @Override
    public void getControlData(GetControlDataRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            synchronized (state) {
                Segment segment = state.segmentsOn(host).stream().filter(s -> s.dataDir.equals(request.getDataDir())).findFirst().orElse(null);
                if (segment == null) {
                    return fail(request.getHeaders(), "pg_controldata: could not open " + request.getDataDir() + "/global/pg_control");
                }
                return ok(request.getHeaders(), Map.of("minRecoveryEndingLSN", ClusterState.lsnText(segment.lsn)));
            }
        });
    }

    @Override
    public void startPostgresWithStateCheck(StartPostgresRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            synchronized (state) {
                state.segmentsOn(host).forEach(s -> s.up = true);
                state.loadSettings(true);
            }
            return ok(request.getHeaders(), null);
        });
    }

    @Override
    public void checkTimelineOfClusterAndRepositoryMatch(CheckTimelineMatchRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            synchronized (state) {
                Stanza stanza = request.getStanza();
                Segment segment = segment(stanza.getSegmentId(), stanza.getRole());
                int newest = state.repository(stanza.getName(), request.getBackupConfigId()).stream()
                        .mapToInt(b -> Integer.parseInt(b.walStop.substring(0, 8), 16)).max().orElse(0);
                return segment != null && newest <= segment.timeline ? ok(request.getHeaders(), null)
                        : fail(request.getHeaders(), "the repository of stanza " + stanza.getName() + " is on timeline " + newest
                        + ", the cluster is not", stanza.getSegmentId());
            }
        });
    }

    @Override
    public void downloadAgentFile(FileRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            Headers headers = request.getHeaders();
            for (int i = 0; i < Math.max(1, request.getLogCount()); i++) {
                // The log text is made up here from the index, the data directory and the host,
                // and each log goes out as a single chunk; no file is read from the host.
                byte[] log = ("log " + i + " of " + request.getDataDir() + " on " + host + "\n").getBytes(StandardCharsets.UTF_8);
                manager.upload(headers.getReplyTo(), List.of(
                        FileResponse.newBuilder().setChunkIndex(1).setMetadata(FileMetadata.newBuilder()
                                .setHeaders(headers).setName(host + "-log-" + i + ".csv").setChunkCount(1)).build(),
                        FileResponse.newBuilder().setChunkIndex(2).setFile(ByteString.copyFrom(log)).build()));
            }
            return ok(headers, null);
        });
    }

    @Override
    public void startLogicalBackup(LogicalBackupRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
            String timestamp;
            synchronized (state) {
                if (!state.databases.contains(request.getDbName())) {
                    return fail(request.getHeaders(), "database \"" + request.getDbName() + "\" does not exist");
                }
                // gpbackup timestamps name the backups: one a second.
                while (state.logicalBackups.containsKey(timestamp = now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")))) {
                    now = now.plusSeconds(1);
                }
                state.logicalBackups.put(timestamp, new ArrayList<>(state.hostNames));
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("backupName", timestamp);
            // The gpbackup version is a fixed string in this stub, whereas the real tool reports
            // the version that is installed.
            body.put("version", "1.30.5");
            body.put("report", "Backup Timestamp: " + timestamp + "\nDatabase Name: " + request.getDbName()
                    + "\nRepository: " + request.getRepoConfigParam().getRepoType() + " " + request.getRepoConfigParam().getRepoPath()
                    + "\nBackup Status: Success\n");
            return ok(request.getHeaders(), body);
        });
    }

    @Override
    public void deleteLogicalBackup(DeleteLogicalBackupRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            synchronized (state) {
                for (DeleteLogicalBackupInfo info : request.getBackupsInfoList()) {
                    List<String> hosts = state.logicalBackups.get(info.getBackupName());
                    if (hosts == null || !hosts.remove(host)) {
                        return fail(request.getHeaders(), "backup " + info.getBackupName() + " not found on " + host);
                    }
                    if (hosts.isEmpty()) {
                        state.logicalBackups.remove(info.getBackupName());
                    }
                }
            }
            return ok(request.getHeaders(), null);
        });
    }

    @Override
    public void startLogicalRestore(LogicalRestoreRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            String target = request.getRestoreConfigParam().getRedirectDb();
            synchronized (state) {
                if (!state.logicalBackups.containsKey(request.getBackupName())) {
                    return fail(request.getHeaders(), "backup " + request.getBackupName() + " not found");
                }
                if (!target.isEmpty() && !state.databases.contains(target)) {
                    if (!request.getRestoreConfigParam().getIsCreateDb()) {
                        return fail(request.getHeaders(), "database \"" + target + "\" does not exist");
                    }
                    state.databases.add(target);
                }
            }
            return ok(request.getHeaders(), null);
        });
    }

    @Override
    public void saveDDboostPluginConfig(SaveDDboostPluginConfigRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            String path = request.getConfig().getExecutablePath().isEmpty()
                    ? "/usr/local/bin/gpbackup_ddboost_plugin" : request.getConfig().getExecutablePath();
            return ok(request.getHeaders(), Map.of("executablePath", path));
        });
    }

    @Override
    public void saveS3PluginConfig(SaveS3PluginConfigRequest request, StreamObserver<Empty> response) {
        async(request.getHeaders(), response, () -> {
            // The plugin config names the CA certificate by the path where it was saved on this host.
            String certificate = request.getConfig().getServerCertificate();
            if (!certificate.isEmpty() && !(certificate.startsWith(S3_CERTIFICATES) && state.certificates
                    .getOrDefault(host, Map.of()).containsKey(certificate.substring(S3_CERTIFICATES.length())))) {
                return fail(request.getHeaders(), "No certificate " + certificate + " on " + host);
            }
            return ok(request.getHeaders(), certificate.isEmpty() ? null : Map.of("server_certificate", certificate));
        });
    }

    // ------------------------------------------------------------------ helpers

    /** Acknowledges now; the answer follows from the manager client. */
    public void async(Headers headers, StreamObserver<Empty> response, ManagerClient.Work work) {
        reply(response, Empty.getDefaultInstance());
        manager.answerLater(headers.getReplyTo(), work);
    }

    protected static <T> void reply(StreamObserver<T> response, T value) {
        response.onNext(value);
        response.onCompleted();
    }

    public ManagerClient.Answer ok(Headers headers, Object body) {
        return new ManagerClient.Answer(response(headers, true, body, null, 0), null);
    }

    public ManagerClient.Answer fail(Headers headers, String message) {
        return fail(headers, message, headers.getSegmentIdsCount() > 0 ? headers.getSegmentIds(0) : -1);
    }

    protected ManagerClient.Answer fail(Headers headers, String message, int segmentId) {
        return new ManagerClient.Answer(response(headers, false, null, message, segmentId), null);
    }

    private static AdbmGrpcResponse response(Headers headers, boolean success, Object body, String error, int segmentId) {
        AdbmGrpcResponse.Builder builder = AdbmGrpcResponse.newBuilder().setHeaders(headers).setSuccess(success)
                .setJsonBody(Json.write(body == null ? Map.of() : body));
        if (error != null) {
            builder.addError(AdbmGrpcError.newBuilder().setMessage(error).setSegmentId(segmentId));
        }
        return builder.build();
    }

    /**
     * Makes one pgBackRest backup of a segment: a diff or incr without a full before it becomes a
     * full; the label, size and WAL stop follow from the repository and the segment.
     */
    private Backup makeBackup(Stanza stanza, BackupType requested, BackupConfigParameter config, int timeline, Segment segment) {
        List<Backup> repository = state.repository(stanza.getName(), config.getBackupConfigId());
        Backup lastFull = null;
        for (Backup b : repository) {
            if (b.type.equals("full")) {
                lastFull = b;
            }
        }
        Backup previous = repository.isEmpty() ? null : repository.get(repository.size() - 1);
        String type = lastFull == null ? "full" : requested.name().toLowerCase();
        Backup reference = type.equals("diff") ? lastFull : previous;

        // Each backup here grows the segment by 1 MiB and moves its WAL on, so successive backups
        // differ in size and stop position; a real backup leaves the size of the database
        // unchanged.
        segment.dbSize += MB;
        segment.advance(MB, true);
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        String time = now.format(LABEL_TIME);
        while (!repository.isEmpty() && repository.get(repository.size() - 1).label.endsWith(time + Character.toUpperCase(type.charAt(0)))) {
            now = now.plusSeconds(1);
            time = now.format(LABEL_TIME);
        }
        Backup backup = new Backup();
        backup.label = type.equals("full") ? time + "F" : lastFull.label + "_" + time + (type.equals("diff") ? "D" : "I");
        backup.type = type;
        backup.segmentId = stanza.getSegmentId();
        backup.stanza = stanza.getName();
        backup.configId = config.getBackupConfigId();
        backup.repoHash = config.getRepoHash();
        backup.timeline = timeline;
        backup.databaseSize = segment.dbSize;
        // Sizes are a fixed 30% of the simulated database for a full backup, or of its growth
        // since the reference backup with a floor of 8192 bytes. For example, a 10 MiB database
        // gives a 3 MiB full; pgBackRest reports the bytes it actually stored.
        backup.backupSize = type.equals("full") ? segment.dbSize * 3 / 10
                : Math.max(8192, (segment.dbSize - Objects.requireNonNull(reference).databaseSize) * 3 / 10);
        backup.stopTime = now.toEpochSecond(ZoneOffset.UTC);
        backup.walStop = segment.walFile();
        backup.databases = new ArrayList<>(state.databases);
        repository.add(backup);
        state.archivedBytes += ClusterState.WAL_SEGMENT_SIZE;
        return backup;
    }

    /** The segment of this host with that content and role, else the cluster's. */
    private Segment segment(int content, String role) {
        synchronized (state) {
            return state.segmentsOn(host).stream().filter(s -> s.content == content && s.role.equals(role)).findFirst()
                    .orElseGet(() -> state.segment(content, role));
        }
    }

    private Backup findBackup(String stanza, int configId, String label) {
        return state.repository(stanza, configId).stream().filter(b -> b.label.equals(label)).findFirst().orElse(null);
    }

    private void saveConfig(ApplyBackupConfigRequest config, boolean draft) {
        int id = config.getBackupConfigParam().getBackupConfigId();
        List<String> stanzas = new ArrayList<>();
        config.getStanzaList().forEach(s -> stanzas.add(s.getName()));
        config.getTempStanzaList().forEach(s -> stanzas.add(s.getName()));
        (draft ? state.draftConfigs : state.configs).put(id, stanzas);
        if (!draft) {
            stanzas.forEach(name -> state.repository(name, id));
        }
    }

    private Segment localSegment(int port) {
        synchronized (state) {
            return state.segmentsOn(host).stream().filter(s -> s.port == port).findFirst().orElse(null);
        }
    }

    /** Each host keeps its own copies (the master's files differ from the segments'). */
    private String configFilesKey(boolean forStream, int streamId, int configId) {
        return host + ":" + (forStream ? "stream-" + streamId : "config-" + configId);
    }

    /**
     * Why a storage could not be reached, or null: a POSIX or CIFS path must be absolute; S3
     * needs a bucket, an endpoint and keys, and its CA file (if named) must have been saved here.
     */
    protected String storageError(BackupRepositoryStorage storage) {
        Map<String, String> params = new LinkedHashMap<>();
        storage.getStorageConfigList().forEach(p -> params.put(p.getName(), p.getValue()));
        String path = params.getOrDefault("path", "");
        if (!path.startsWith("/")) {
            return "Storage " + storage.getStorageId() + ": path '" + path + "' is not absolute";
        }
        if (storage.getStorageType() == BackupStorageType.S3) {
            for (String key : List.of("bucket", "endpoint", "key", "keySecret")) {
                if (params.getOrDefault(key, "").isBlank()) {
                    return "Storage " + storage.getStorageId() + ": S3 " + key + " is not set";
                }
            }
            String caFile = params.get("caFile");
            if (caFile != null && !state.certificates.getOrDefault(host, Map.of()).containsKey(caFile)) {
                return "Storage " + storage.getStorageId() + ": CA file " + caFile + " is not on " + host;
            }
        }
        return null;
    }
}
