package io.arenadata.adbm.core.configuration;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.AdbmApplication;
import io.arenadata.adbm.core.StandIns;
import io.arenadata.adbm.core.api.ui.binary.backup.BackupJobsTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A second service on the same database, stopped while a backup waits on its agent and started again:
 * it resumes the backup and drops the lock it cannot recover.
 */
class RecoveryAfterRestartTest extends BackupJobsTestBase {
    private static final int SHIFT = 4;
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void aBackupWaitingOnItsAgentResumesAfterARestart() {
        int clusterId = readyToBackUp(StandIns.adb("j17-recover", 1, "6.27.1"), "ADB", 2);
        String backupId;
        try (ConfigurableApplicationContext stopped = start()) {
            backupId = call(StandIns.UI_PORT + SHIFT, "POST", "/clusters/" + clusterId + "/backup", Map.of("backupType", "full"))
                    .body().path("actionData").path("id").asText();
            // Stopped once the agent copies (it has answered the request and reports progress).
            for (int i = 0; i < 200 && count("select count(*) from adbm.action_progress p join adbm.action a on a.id = p.action_id"
                    + " where a.cluster_id = ? and a.status = 'started' and a.name = 'START_PHYSICAL_BACKUP_AGENTS'", clusterId) == 0; i++) {
                StandIns.sleep(20);
            }
        }
        jdbc.update("insert into adbm.cluster_lock (cluster_id, lock_type, root_action_id, is_aggregation)"
                + " values (?, 'exec_rp', ?, false)", clusterId, UUID.randomUUID());
        // The agent retries its answer until the service listens again.
        try (ConfigurableApplicationContext restarted = start()) {
            JsonNode backup = awaitAction(backupId);
            assertDone(backup);
            assertEquals("done", status(child(backup, "Start physical backup agents")), backup::toString);
            // The action reads done just before its locks are released.
            for (int i = 0; i < 100 && count("select count(*) from adbm.cluster_lock where cluster_id = ?", clusterId) > 0; i++) {
                StandIns.sleep(20);
            }
            assertEquals(0, count("select count(*) from adbm.cluster_lock where cluster_id = ?", clusterId));
        }
    }

    /**
     * The service with the stand-ins' settings, its ports moved by the shift; its Quartz scheduler has a
     * name of its own, since Quartz keeps one data source per scheduler name for the whole JVM.
     */
    private static ConfigurableApplicationContext start() {
        ConfigurableApplicationContext context = new SpringApplicationBuilder(AdbmApplication.class).web(WebApplicationType.NONE).run(
                "--server.api.binary-backup-ui.port=" + (StandIns.UI_PORT + SHIFT),
                "--server.api.logical-backup.port=" + (StandIns.PUBLIC_PORT + SHIFT),
                "--server.grpc.port=" + (StandIns.GRPC_PORT + SHIFT),
                "--pg.jdbc-url=jdbc:postgresql://127.0.0.1:5432/" + StandIns.DB,
                "--eureka.client.service-url.defaultZone=" + StandIns.eurekaUrl(),
                "--eureka.client.registry-fetch-interval-seconds=1",
                "--spring.quartz.scheduler-name=recoveryScheduler");
        awaitApis(SHIFT);
        return context;
    }

    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }
}
