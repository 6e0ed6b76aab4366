/*
 * Pipeline step that carries out the backup deletion for a cleanup run. It takes the cleanup data
 * stored on the exchange by the get-backup step and hands its retention policies to
 * CleanupBackupService in a single call. This class supplies only that work and the action type;
 * everything else comes from SimpleActionProcessor.
 */
package io.arenadata.adbm.core.camel.cleanup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.cleanup.CleanupBackupDataDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupBackupPolicyDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.cleanup.CleanupBackupService;

import java.util.Collection;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component("cleanupBackupDeleteProcessor")
public class CleanupBackupDeleteProcessor extends SimpleActionProcessor {

    private final CleanupBackupService cleanupBackupService;

    public CleanupBackupDeleteProcessor(ActionFactory actionFactory,
                                    ActionService actionService,
                                    CleanupBackupService cleanupBackupService,
                                    AggregationRepository aggregationRepository,
                                    CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.cleanupBackupService = cleanupBackupService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // CLEANUP_BACKUP_DATA is read with getProperty rather than getNullableProperty. The
        // get-backup step stores it only when policies were found, so this step relies on running
        // after that non-empty case.
        Collection<CleanupBackupPolicyDto> cleanupBackupPolicies = exchangeProcessor
                .<CleanupBackupDataDto>getProperty(RouteDataAttribute.CLEANUP_BACKUP_DATA)
                .getCleanupBackupPolicies();
        cleanupBackupService.cleanup(cleanupBackupPolicies);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // The action record for this step is typed CLEANUP_BACKUP_DELETE, chained to
        // previousAction, and marked as a child action when asChildAction is true.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CLEANUP_BACKUP_DELETE)
                .asChildAction(asChildAction)
                .build();
    }
}
