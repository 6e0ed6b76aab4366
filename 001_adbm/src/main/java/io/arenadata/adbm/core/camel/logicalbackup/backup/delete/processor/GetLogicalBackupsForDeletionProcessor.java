/*
 * Selects which logical backups are to be deleted and stores them for the next step. It reads the
 * target cluster id and the logical backup entity from request attributes, plus an optional
 * right-border timestamp from route data. It asks LogicalBackupService for the matching backups.
 * The result is saved, wrapped in LogicalBackupForDeletion, under LOGICAL_BACKUPS_FOR_DELETION,
 * where DeleteLogicalBackupsPhysicallyProcessor reads it.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.delete.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backup.delete.dto.LogicalBackupForDeletion;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupService;
import lombok.extern.slf4j.Slf4j;
import lombok.val;

import java.time.LocalDateTime;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("getLogicalBackupsForDeletionProcessor")
@Slf4j
public class GetLogicalBackupsForDeletionProcessor extends SimpleActionProcessor {
    private final LogicalBackupService logicalBackupService;

    public GetLogicalBackupsForDeletionProcessor(ActionService actionService,
                                                 ActionFactory actionFactory,
                                                 AggregationRepository aggregationRepository,
                                                 CamelContext camelContext,
                                                 LogicalBackupService logicalBackupService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.logicalBackupService = logicalBackupService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The cluster id and backup are read with getProperty, while the border uses
        // getNullableProperty, so an absent border is passed on to the service as null.
        val targetClusterId = exchangeProcessor.<Integer>getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        val logicalBackup = exchangeProcessor.<LogicalBackupEntity>getProperty(RequestAttribute.LOGICAL_BACKUP);
        val deletingDateTimeRightBorder = exchangeProcessor
            .<LocalDateTime>getNullableProperty(RouteDataAttribute.LOGICAL_BACKUP_DELETING_RIGHT_BORDER);

        // The selection rules live in the service; this processor passes the three values through
        // unchanged and does not filter the returned list.
        val backupsForDeleting = logicalBackupService
            .getBackupsForDeleting(targetClusterId, logicalBackup, deletingDateTimeRightBorder);
        // This key must match the one DeleteLogicalBackupsPhysicallyProcessor reads, since that
        // processor casts the value to LogicalBackupForDeletion.
        exchangeProcessor.setProperty(RouteDataAttribute.LOGICAL_BACKUPS_FOR_DELETION,
            new LogicalBackupForDeletion(backupsForDeleting));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Recorded as GET_LOGICAL_BACKUPS_FOR_DELETION and chained to previousAction.
        return CreateActionParam.builder()
            .previousAction(previousAction)
            .type(ActionType.GET_LOGICAL_BACKUPS_FOR_DELETION)
            .asChildAction(asChildAction)
            .build();
    }
}
