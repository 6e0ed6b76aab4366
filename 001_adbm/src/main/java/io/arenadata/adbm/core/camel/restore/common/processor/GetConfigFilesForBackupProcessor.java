/*
 * Asks the target cluster's dispatcher agent over gRPC which configuration files should be backed
 * up. The answer is stored in the exchange as ConfigFilesForBackupDto, grouped into files on the
 * master, on primary segments and on mirror segments. The target cluster id from the request
 * attributes selects the dispatcher. BackupConfigFilesProcessor later reads the stored property to
 * build its agent request.
 */
package io.arenadata.adbm.core.camel.restore.common.processor;

import ADBM.agent.GetConfigFilesForBackupResponse;

import com.google.protobuf.Empty;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.camel.restore.common.dto.ConfigFilesForBackupDto;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.grpc.AgentServiceStubProvider;

import java.util.HashSet;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class GetConfigFilesForBackupProcessor extends SimpleActionProcessor {

  /**
   * Resolves the agents of a cluster by role; here it is used to find the dispatcher.
   */
  private final AgentProvider agentProvider;
  /**
   * Runs a call on the agent's gRPC stub and returns its response.
   */
  private final AgentServiceStubProvider agentServiceStubProvider;

  protected GetConfigFilesForBackupProcessor(final ActionService actionService,
                                             final ActionFactory actionFactory,
                                             final AgentProvider agentProvider,
                                             final AgentServiceStubProvider agentServiceStubProvider,
                                             final AggregationRepository aggregationRepository,
                                             final CamelContext camelContext) {
    super(actionService, actionFactory, aggregationRepository, camelContext);
    this.agentProvider = agentProvider;
    this.agentServiceStubProvider = agentServiceStubProvider;
  }

  @Override
  protected void process(final ExchangeProcessor exchangeProcessor) {
    int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
    // The dispatcher is taken from the role map for the target cluster id, looked up through this
    // exchange.
    AgentServerStub lastActiveDispatcher =
      agentProvider
        .getAgentByRoleMap(exchangeProcessor, clusterId)
        .getDispatcher(clusterId);
    // The request is an empty protobuf message, so the agent decides the file lists on its own.
    GetConfigFilesForBackupResponse configFilesForBackupResponse =
      agentServiceStubProvider.apply(lastActiveDispatcher.getAgentServer(),
        agentStub -> agentStub.getConfigFilesForBackup(Empty.newBuilder().build())
      );

    // Each list is copied into a HashSet, so duplicate file names collapse into one and the
    // agent's order is not kept.
    exchangeProcessor.setProperty(RouteDataAttribute.ADB_CONFIG_FILES_FOR_BACKUP,
      new ConfigFilesForBackupDto(
        new HashSet<>(configFilesForBackupResponse.getOnMasterList()),
        new HashSet<>(configFilesForBackupResponse.getOnPrimarySegmentsList()),
        new HashSet<>(configFilesForBackupResponse.getOnMirrorSegmentsList())));
  }

  @Override
  protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
    return CreateActionParam.builder()
      .previousAction(previousAction)
      .type(ActionType.GET_CONFIG_FILES_FOR_BACKUP)
      .asChildAction(asChildAction)
      .build();
  }
}
