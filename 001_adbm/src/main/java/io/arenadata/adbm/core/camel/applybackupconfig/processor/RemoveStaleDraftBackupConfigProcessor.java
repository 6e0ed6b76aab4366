/*
 * Deletes older draft backup configurations of the target cluster as one step of applying a backup
 * config. process reads the cluster id from the TARGET_CLUSTER_ID exchange property and passes it,
 * with a keep count of five, to BackupConfigService, which does the deletion. getNewActionParam
 * supplies the action parameters for this step, chained to the previous action.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("removeStaleDraftBackupConfigProcessor")
public class RemoveStaleDraftBackupConfigProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(RemoveStaleDraftBackupConfigProcessor.class);
    /**
     * Keep count passed to the service on every run, so changing it changes how many drafts each
     * run passes as the number to keep.
     */
    private static final int DRAFT_BACKUP_CONFIGS_TO_KEEP = 5;
    private final BackupConfigService backupConfigService;

    public RemoveStaleDraftBackupConfigProcessor(ActionService actionService,
                                                 ActionFactory actionFactory,
                                                 AggregationRepository aggregationRepository,
                                                 CamelContext camelContext,
                                                 final BackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // The id arrives as a numeric exchange property and is narrowed to int, which is the type
        // the service call takes.
        final int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
        backupConfigService.deleteDraftsKeepingLastNRecords(clusterId, DRAFT_BACKUP_CONFIGS_TO_KEEP);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.APPLY_BACKUP_CONFIG_REMOVE_STALE_DRAFTS)
                .asChildAction(asChildAction)
                .build();
    }
}
