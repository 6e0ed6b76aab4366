/*
 * Marks the backup carried on the exchange as being resumed. process takes the BACKUP route
 * property, sets its status to RESUME and stamps its update time. getNewActionParam describes the
 * action record for this step as a BACKUP_RESUME_STATUS action linked to the previous action.
 */
package io.arenadata.adbm.core.camel.resumephysicalbackup.processor;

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

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("backupResumeStatusProcessor")
public class BackupResumeStatusProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(BackupResumeStatusProcessor.class);

    protected BackupResumeStatusProcessor(ActionService actionService,
                                          ActionFactory actionFactory,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // An earlier step must have stored BACKUP; if it is absent, getNullableProperty yields
        // null and the next line throws NullPointerException.
        BackupEntity backup = exchangeProcessor.getNullableProperty(RouteDataAttribute.BACKUP);
        backup.setStatus(BackupStatus.RESUME);
        // The update time is taken in UTC, so it does not depend on the server's time zone.
        backup.setUpdateTime(LocalDateTime.now(ZoneOffset.UTC));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.BACKUP_RESUME_STATUS)
                .asChildAction(asChildAction)
                .build();
    }
}
