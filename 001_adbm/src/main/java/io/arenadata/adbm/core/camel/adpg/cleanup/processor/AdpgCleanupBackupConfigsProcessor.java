/*
 * Spring service that plugs into the SimpleActionProcessor base through two overrides. The work
 * step asks BackupConfigService to clean up backup configs. The parameter step describes the
 * action record to create with the fixed type ADPG_CLEANUP_BACKUP_CONFIGS. The constructor hands
 * the shared action, factory, aggregation and Camel dependencies to the base and keeps only the
 * backup config service for itself.
 */
package io.arenadata.adbm.core.camel.adpg.cleanup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Service;

@Service
public class AdpgCleanupBackupConfigsProcessor extends SimpleActionProcessor {
    private final BackupConfigService backupConfigService;

    public AdpgCleanupBackupConfigsProcessor(ActionFactory actionFactory,
                                             ActionService actionService,
                                             BackupConfigService backupConfigService,
                                             AggregationRepository aggregationRepository,
                                             CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Nothing from the exchange is passed to the cleanup call.
        this.backupConfigService.cleanup();
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Both the link to the previous action and the child flag come straight from the caller;
        // only the type is fixed here.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_CLEANUP_BACKUP_CONFIGS)
                .asChildAction(asChildAction)
                .build();
    }
}
