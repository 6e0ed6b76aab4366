/*
 * Looks up the most recent backup configuration of the target cluster and records whether one
 * exists. When one is found, it is stored as the BACKUP_CONFIG exchange property and the
 * ROUTE_OPERATION_RESULT header is set to SUCCESS. When the service returns null, only the header
 * is set, to FAILURE, so the header alone tells which case occurred.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Service;

@Service("getLatestBackupConfigProcessor")
public class GetLatestBackupConfigProcessor extends SimpleActionProcessor {
    private final BackupConfigService backupConfigService;

    public GetLatestBackupConfigProcessor(final ActionFactory actionFactory,
                                          final ActionService actionService,
                                          final BackupConfigService backupConfigService,
                                          final AggregationRepository aggregationRepository,
                                          final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // The cluster id goes straight from the TARGET_CLUSTER_ID property to the service;
        // Optional.ofNullable turns a null result into the FAILURE branch instead of an exception.
        Optional.ofNullable(backupConfigService.getLatest(exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID)))
                .ifPresentOrElse(backupConfig -> {
                    exchangeProcessor.setProperty(RouteDataAttribute.BACKUP_CONFIG, backupConfig);
                    exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name());
                }, () -> exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.FAILURE.name()));
    }

    /**
     * Gives the action type GET_LATEST_BACKUP_CONFIG and passes the previous action and child flag
     * through unchanged.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.GET_LATEST_BACKUP_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }
}
