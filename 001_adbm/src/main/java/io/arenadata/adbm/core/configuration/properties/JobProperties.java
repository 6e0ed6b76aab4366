/*
 * Holds the settings bound from the server.scheduler.job prefix; Lombok generates the accessors
 * that Spring Boot uses to fill them.
 */
package io.arenadata.adbm.core.configuration.properties;

import io.arenadata.adbm.core.scheduler.quartz.model.JobType;

import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(prefix = "server.scheduler.job")
public class JobProperties {
    private String username;
    private int queueThreadPoolSize;
    private int defaultTimeoutSec;
    private List<RegularJob> regular;

    /**
     * One entry of the regular list, bound through the record constructor by component name.
     */
    public record RegularJob(JobType type, String description, String cron) {
    }
}
