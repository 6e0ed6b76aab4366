/*
 * Prepares an agent call that backs up the cluster's configuration files. It reads the file lists
 * that GetConfigFilesForBackupProcessor stores under ADB_CONFIG_FILES_FOR_BACKUP, so it must run
 * after that step. It then JSON-encodes a config-files request built by the shared helper and sets
 * headers naming the gRPC method and the all-segments strategy. The agent call itself is made by
 * whatever consumes these headers.
 */
package io.arenadata.adbm.core.camel.restore.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.restore.common.dto.ConfigFilesForBackupDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class BackupConfigFilesProcessor extends AbstractRestoreActionProcessor {

  protected BackupConfigFilesProcessor(final ActionService actionService,
                                       final ActionFactory actionFactory,
                                       final AggregationRepository aggregationRepository,
                                       final CamelContext camelContext) {
    super(actionService, actionFactory, aggregationRepository, camelContext);
  }

  @Override
  protected void process(final ExchangeProcessor exchangeProcessor) {
    ConfigFilesForBackupDto configFilesForBackupDto =
      exchangeProcessor.getProperty(RouteDataAttribute.ADB_CONFIG_FILES_FOR_BACKUP);
    exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.BACKUP_CONFIG_FILES);
    // Passing false means this request does not ask for the listed files to be cleaned up.
    exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(createConfigFilesRequest
      (exchangeProcessor, configFilesForBackupDto, false)));
    exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS);
  }

  /**
   * Records the step as a BACKUP_CONFIG_FILES action linked to the previous action.
   */
  @Override
  protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
    return CreateActionParam.builder()
      .previousAction(previousAction)
      .type(ActionType.BACKUP_CONFIG_FILES)
      .asChildAction(asChildAction)
      .build();
  }
}
