/*
 * Prepares an agent call that checks whether a stanza exists for the backup config being
 * reapplied. It takes the config id from the reapplying config-storage wrapper and loads the
 * current config through BackupConfigService. It then writes three headers: the JSON request, the
 * ONLY_MASTER strategy and the CHECK_STANZA_EXISTS method. Together they describe the payload, the
 * target hosts and the agent method.
 */
package io.arenadata.adbm.core.camel.reapplybackupconfig.processor;

import static io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod.CHECK_STANZA_EXISTS;
import static io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy.ONLY_MASTER;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AGENT_GRPC_METHOD;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AGENT_REQUEST_DATA;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AGENT_REQUEST_STRATEGY;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.reapplybackupconfig.dto.CheckStanzaExistsRequest;
import io.arenadata.adbm.core.camel.reapplybackupconfig.util.UpdateOutdatedBackupConfigStorageUtil;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.vertx.core.json.Json;
import lombok.val;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class CheckStanzaExistsProcessor extends AbstractCommonActionProcessor {
    private final BackupConfigService backupConfigService;

    public CheckStanzaExistsProcessor(ActionService actionService,
                                      ActionFactory actionFactory,
                                      AggregationRepository aggregationRepository,
                                      CamelContext camelContext,
                                      BackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        val outdatedConfigStorage = UpdateOutdatedBackupConfigStorageUtil.getReapplyingBackupConfigStorage(exchangeProcessor);
        // The config is reloaded by id rather than read from the wrapper, so the request uses the
        // stored id, timeline and stanza name.
        val backupConfig = backupConfigService.get(outdatedConfigStorage.getBackupConfigStorage().getBackupConfigId());
        // The stanza name goes into the stanzaPrefix field. The isDraft flag is always true here,
        // whatever state the loaded config is in.
        val request =
                new CheckStanzaExistsRequest(backupConfig.getId(), backupConfig.getTimelineId(), true, backupConfig.getStanzaName());

        // Json.encode serializes with Jackson, so the field annotations on
        // CheckStanzaExistsRequest decide the names in the payload.
        exchangeProcessor.setHeader(AGENT_REQUEST_DATA, Json.encode(request));
        exchangeProcessor.setHeader(AGENT_REQUEST_STRATEGY, ONLY_MASTER);
        exchangeProcessor.setHeader(AGENT_GRPC_METHOD, CHECK_STANZA_EXISTS);
    }

    /**
     * Creates the action of type CHECK_STANZA_EXISTS, chained to the previous action and made a
     * child action when asked.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_STANZA_EXISTS)
                .asChildAction(asChildAction)
                .build();
    }
}
