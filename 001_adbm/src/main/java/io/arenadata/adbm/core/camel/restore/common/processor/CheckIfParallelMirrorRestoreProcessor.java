/*
 * Decides whether mirrors will be restored in parallel and stores that decision as a header for
 * later routing. It also resets the restore-failed header to false. It picks the topology
 * according to the restore type and passes it, with the request's mirror mode, to
 * needToRestoreMirrors. postProcessAction fills the execution path and then finishes the action
 * within this same step.
 */
package io.arenadata.adbm.core.camel.restore.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyMappingResult;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class CheckIfParallelMirrorRestoreProcessor extends AbstractRestoreActionProcessor {

  public CheckIfParallelMirrorRestoreProcessor(ActionService actionService,
                                               ActionFactory actionFactory,
                                               AggregationRepository aggregationRepository,
                                               CamelContext camelContext) {
    super(actionService, actionFactory, aggregationRepository, camelContext);
  }

  @Override
  public void process(ExchangeProcessor exchangeProcessor) {
    RestoreType restoreType = exchangeProcessor.getProperty(RequestAttribute.RESTORE_TYPE);

    ClusterTopology clusterTopology = getClusterTopology(exchangeProcessor, restoreType);

    RestoreRequestCamelDto restoreRequestDto = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
    boolean isNeedToRestoreMirrors = needToRestoreMirrors(clusterTopology, restoreRequestDto.getMirrorRestoreMode());
    // The flag is true only when mirrors must be restored and the mode is PARALLEL. Example: mode
    // PARALLEL on a target with no mirror segments gives false, and mode NO always gives false.
    exchangeProcessor.setHeader(HeaderAttribute.IS_PARALLEL_MIRROR_RESTORE,
      isNeedToRestoreMirrors && restoreRequestDto.getMirrorRestoreMode() == MirrorRestoreModeDto.PARALLEL);
    // Starts the flag as false so that later restore steps can set it when an action fails.
    exchangeProcessor.setHeader(HeaderAttribute.IS_RESTORE_ACTION_FAILED, false);
  }

  @Override
  public CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
    return CreateActionParam.builder()
      .previousAction(previousAction)
      .type(ActionType.CHECK_IF_PARALLEL_MIRROR_RESTORE)
      .asChildAction(asChildAction)
      .build();
  }

  /**
   * Declared final so subclasses cannot skip finishing. The execution path is filled from the
   * exchange before finishAction closes the check action.
   */
  @Override
  protected final void postProcessAction(final ActionEntity currentAction, final ExchangeProcessor processor) {
    fillExecutionPath(processor);
    finishAction(currentAction);
  }

  /**
   * SELF_RESTORE uses the mapped topology if a mapping result exists; otherwise it decodes the
   * topology JSON stored on the nearest backup. COPY and STREAMING require a mapping result, and a
   * null one throws NullPointerException. Other types throw UnsupportedOperationException. The
   * backup property is read for every type, although only the SELF_RESTORE fallback uses it.
   */
  private ClusterTopology getClusterTopology(ExchangeProcessor exchangeProcessor, RestoreType restoreType) {
    ClusterTopologyMappingResult topologyMappingResult =
      exchangeProcessor.getNullableProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT);

    BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
    switch (restoreType) {
      case SELF_RESTORE:
        return topologyMappingResult != null ?
          topologyMappingResult.getMappedTopology() :
          Json.decodeValue(backup.getTopology(), ClusterTopology.class);
      case COPY:
      case STREAMING:
        return topologyMappingResult.getMappedTopology();
      default:
        throw new UnsupportedOperationException(String.format("Restore type %s is not supported yet", restoreType));
    }
  }

}
