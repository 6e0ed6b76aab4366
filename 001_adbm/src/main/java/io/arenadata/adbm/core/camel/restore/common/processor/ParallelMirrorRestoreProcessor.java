/*
 * Marks the start of parallel mirror restore in the action tree. It only defines its action
 * parameters; the processing comes from EmptyBodyActionProcessor. The bean name
 * startParallelMirrorRestoreProcessor is how routes refer to it.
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

@Component("startParallelMirrorRestoreProcessor")
public class ParallelMirrorRestoreProcessor extends EmptyBodyActionProcessor {
  public ParallelMirrorRestoreProcessor(ActionService actionService,
                                        ActionFactory actionFactory,
                                        AggregationRepository aggregationRepository,
                                        CamelContext camelContext) {
    super(actionService, actionFactory, aggregationRepository, camelContext);
  }

  /**
   * Creates a PARALLEL_MIRROR_RESTORE action with hasChildren set, so later mirror-restore actions
   * can be attached beneath it.
   */
  @Override
  protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
    return CreateActionParam.builder()
      .previousAction(previousAction)
      .type(ActionType.PARALLEL_MIRROR_RESTORE)
      .asChildAction(asChildAction)
      .hasChildren(true)
      .build();
  }

}
