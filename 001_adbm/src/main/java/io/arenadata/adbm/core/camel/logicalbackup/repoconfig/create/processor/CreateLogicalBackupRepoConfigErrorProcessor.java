/*
 * Rolls back the create-repository-config route when an action fails. process first removes any
 * record the entity step has already stored. It reads the NEW_LOGICAL_BACKUP_REPO_CONFIG property
 * as nullable and deletes by id only when both the entity and its id are present, then drops the
 * property. Unless an exception other than ResourceNotFoundException escapes, it then calls the
 * inherited DefaultActionErrorProcessor.process.
 */
package io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create.processor;

import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.job.JobService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupRepositoryConfigService;
import io.vertx.core.Vertx;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class CreateLogicalBackupRepoConfigErrorProcessor extends DefaultActionErrorProcessor {
    private static final Logger log = LoggerFactory.getLogger(CreateLogicalBackupRepoConfigErrorProcessor.class);

    private final LogicalBackupRepositoryConfigService backupRepositoryConfigService;

    protected CreateLogicalBackupRepoConfigErrorProcessor(final ActionService actionService,
                                                          final Vertx vertx,
                                                          final JobService jobService,
                                                          @Value("${eureka.instance.hostname}") final String hostname,
                                                          final LogicalBackupRepositoryConfigService backupRepositoryConfigService,
                                                          final AggregationRepository aggregationRepository,
                                                          final CamelContext camelContext) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.backupRepositoryConfigService = backupRepositoryConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        try {
            LogicalBackupRepoConfigEntity newRepoConfig = exchangeProcessor.getNullableProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP_REPO_CONFIG);
            // A missing entity or a null id skips deletion entirely. The id is set only by
            // CreateLogicalBackupRepoConfigEntityProcessor after create returns, so a failure
            // before that point leaves nothing for this branch to remove.
            Optional.ofNullable(newRepoConfig)
                    .flatMap(config -> Optional.ofNullable(config.getId()))
                    .ifPresent(id -> {
                        backupRepositoryConfigService.delete(id);
                        // The property is removed only after delete returns, so if delete throws,
                        // the property stays on the exchange.
                        exchangeProcessor.removeProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP_REPO_CONFIG);
                    });
        } catch (ResourceNotFoundException e) {
            log.error("Failed to process action: " + currentAction + ", error: " + e.getMessage(), e);
        }

        super.process(exchangeProcessor, currentAction);
    }
}
