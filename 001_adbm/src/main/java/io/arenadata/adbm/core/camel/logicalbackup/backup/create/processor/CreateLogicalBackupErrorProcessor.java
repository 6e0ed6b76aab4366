/*
 * Handles a failed create-backup route: it marks the shared backup entity FAILED and records its
 * details as the parent action's result, then runs the common error handling in
 * DefaultActionErrorProcessor. Each stage is guarded by Optional. If the backup property is
 * absent, nothing is updated. If the ACTION_ID header or the action's parentId is absent, only the
 * result write is skipped. An IllegalStateException raised during this bookkeeping is logged and
 * swallowed, so the shared handling still runs.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor;

import io.arenadata.adbm.api.backup.logical.model.LogicalBackupDetailsDto;
import io.arenadata.adbm.core.api.pub.logical.backup.mapper.LogicalBackupMapper;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.job.JobService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupService;
import io.vertx.core.Vertx;
import io.vertx.core.json.Json;

import java.time.LocalDateTime;
import java.util.Optional;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class CreateLogicalBackupErrorProcessor extends DefaultActionErrorProcessor {
    /**
     * Writes the FAILED status and update time of the backup.
     */
    private final LogicalBackupService logicalBackupService;
    /**
     * Turns the failed backup into the DTO stored as the parent action's result.
     */
    private final LogicalBackupMapper logicalBackupMapper;

    /**
     * hostname comes from eureka.instance.hostname and is only passed on to the superclass.
     */
    protected CreateLogicalBackupErrorProcessor(final ActionService actionService,
                                                final Vertx vertx,
                                                final JobService jobService,
                                                @Value("${eureka.instance.hostname}") final String hostname,
                                                final LogicalBackupService logicalBackupService,
                                                final AggregationRepository aggregationRepository,
                                                final CamelContext camelContext,
                                                final LogicalBackupMapper logicalBackupMapper) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.logicalBackupService = logicalBackupService;
        this.logicalBackupMapper = logicalBackupMapper;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        try {
            // The property is read as nullable because the route can fail before
            // CreateLogicalBackupEntityProcessor has stored the entity; in that case both the
            // status update and the result write are skipped.
            Optional.ofNullable(exchangeProcessor.<LogicalBackupEntity>getNullableProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP))
                    .ifPresent(backup -> {
                        backup.setStatus(LogicalBackupStatus.FAILED);
                        // Uses AppConfiguration.SYSTEM_CLOCK, the same clock the finish processor
                        // uses.
                        backup.setUpdateTime(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));
                        // The status is persisted before any action lookup, so the backup stays
                        // FAILED even if a lookup below throws.
                        logicalBackupService.update(backup);

                        Optional.ofNullable(exchangeProcessor.<UUID>getHeader(HeaderAttribute.ACTION_ID))
                                .ifPresent(actionId -> {
                                    ActionEntity action = actionService.get(actionId);
                                    Optional.ofNullable(action.getParentId())
                                            .ifPresent(parentActionId -> {
                                                ActionEntity parentAction = actionService.get(parentActionId);
                                                LogicalBackupDetailsDto backupDetailsDto = logicalBackupMapper.toDto(backup);
                                                // Mirrors the finish path, so the parent action
                                                // carries the same DTO shape but with FAILED status.
                                                parentAction.setResult(Json.encode(backupDetailsDto));
                                                actionService.save(parentAction);
                                            });
                                });
                    });
        } catch (IllegalStateException e) {
            log.error("Failed to process create logical backup error action", e);
        }
        // Runs after the bookkeeping whether it completed or was cut short by an
        // IllegalStateException.
        super.process(exchangeProcessor, currentAction);
    }
}
