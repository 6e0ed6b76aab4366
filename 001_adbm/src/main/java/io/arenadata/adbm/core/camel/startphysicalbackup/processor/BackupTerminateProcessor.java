/*
 * Moves the backup held in the exchange to TERMINATING and stamps its update time in UTC. Unlike
 * the fail step, it records no result message. Like the fail step, the change stays on the
 * in-memory entity, since no save call is made here. getNewActionParam supplies the
 * BACKUP_TERMINATING_STATUS action linked to the previous one.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.service.ActionService;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Optional;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("backupTerminateProcessor")
public class BackupTerminateProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(BackupTerminateProcessor.class);

    protected BackupTerminateProcessor(ActionService actionService,
                                       ActionFactory actionFactory,
                                       AggregationRepository aggregationRepository,
                                       CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // When the BACKUP property is absent, the step does nothing and the route continues
        // without a status change.
        Optional.ofNullable(exchangeProcessor.<BackupEntity>getNullableProperty(RouteDataAttribute.BACKUP))
                .ifPresent(backup -> {
                    backup.setStatus(BackupStatus.TERMINATING);
                    // The time comes from the system clock in UTC, while the timeline and type
                    // checks read AppConfiguration.SYSTEM_CLOCK instead.
                    backup.setUpdateTime(LocalDateTime.now(ZoneOffset.UTC));
                });
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.BACKUP_TERMINATING_STATUS)
                .asChildAction(asChildAction)
                .build();
    }
}
