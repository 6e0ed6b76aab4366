/*
 * Prepares an exchange for an agent call of the VERIFY_STORAGE_WRITABILITY gRPC method. It reads
 * the backups verification request from the exchange properties and stops with an
 * IllegalStateException if it is absent. It then sets three headers: the gRPC method, the
 * request's backup storages encoded as JSON, and a strategy that addresses all primary segments.
 * getNewActionParam records the step as a VERIFY_BACKUPS_VERIFY_STORAGE action, linked to the
 * previous action.
 */
package io.arenadata.adbm.core.camel.verifybackups.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.BackupStorageList;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("verifyBackupsVerifyStorageProcessor")
public class VerifyBackupsVerifyStorageProcessor extends AbstractCommonActionProcessor {

    protected VerifyBackupsVerifyStorageProcessor(ActionService actionService,
                                                  ActionFactory actionFactory,
                                                  AggregationRepository aggregationRepository,
                                                  CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        final BackupsVerificationRequest backupsVerificationRequest = exchangeProcessor.getNullableProperty(RouteDataAttribute.BACKUPS_VERIFICATION_REQUEST);
        // The null check runs before any header is set, so a missing request never leaves the
        // exchange with only some of the agent headers.
        Optional.ofNullable(backupsVerificationRequest)
                .orElseThrow(() -> new IllegalStateException("Backups for verification must not be null"));

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.VERIFY_STORAGE_WRITABILITY);
        // The request data header is a JSON string, not an object: the storages are wrapped in a
        // BackupStorageList and encoded with Vert.x Json.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(new BackupStorageList(backupsVerificationRequest.getBackupStorages())));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // previousAction and asChildAction pass through unchanged; only the action type is
        // specific to this step.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.VERIFY_BACKUPS_VERIFY_STORAGE)
                .asChildAction(asChildAction)
                .build();
    }
}
