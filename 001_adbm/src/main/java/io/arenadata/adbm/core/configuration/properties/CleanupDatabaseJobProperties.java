/*
 * Binds integer settings under server.scheduler.job.cleanup-database-job into a Spring component,
 * where each field stays 0 if its key is absent.
 */
package io.arenadata.adbm.core.configuration.properties;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Getter
@Setter
@Data
@Component
@ConfigurationProperties(prefix = "server.scheduler.job.cleanup-database-job")
public class CleanupDatabaseJobProperties {
    private int correctingExpireDurationSec;
    private int cleanupJobHistoryExpireDurationSec;
    private int cleanupJobHistoryBatchSize;
}
