/*
 * Marks the replication phase of parallel mirror restore in the action tree. It defines only its
 * action parameters and takes its processing from EmptyBodyActionProcessor. Routes refer to it by
 * the bean name startParallelMirrorRestoreReplicationProcessor.
 */
package io.arenadata.adbm.core.camel.restore.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.processor.EmptyBodyActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("startParallelMirrorRestoreReplicationProcessor")
public class ParallelMirrorRestoreReplicationProcessor extends EmptyBodyActionProcessor {
  public ParallelMirrorRestoreReplicationProcessor(ActionService actionService,
                                                   ActionFactory actionFactory,
                                                   AggregationRepository aggregationRepository,
                                                   CamelContext camelContext) {
    super(actionService, actionFactory, aggregationRepository, camelContext);
  }

  /**
   * Creates a PARALLEL_MIRROR_RESTORE_REPLICATION action with hasChildren set, so replication
   * actions can be grouped under it.
   */
  @Override
  protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
    return CreateActionParam.builder()
      .previousAction(previousAction)
      .type(ActionType.PARALLEL_MIRROR_RESTORE_REPLICATION)
      .asChildAction(asChildAction)
      .hasChildren(true)
      .build();
  }
}
