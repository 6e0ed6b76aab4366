/*
 * Closes a restore route. It sets headers telling the finish logic that the current action and its
 * parent both end with status DONE, and it registers a RESTORE_BACKUP_FINISH action. The
 * constructor passes the ACTION_ROUTE_STOP event bus route to the base finish processor.
 */
package io.arenadata.adbm.core.camel.restore.common.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("restoreBackupFinishProcessor")
public class RestoreBackupFinishProcessor extends AbstractFinishActionProcessor {

  private static final Logger log = LoggerFactory.getLogger(RestoreBackupFinishProcessor.class);

  public RestoreBackupFinishProcessor(ActionService actionService,
                                      ActionFactory actionFactory,
                                      AggregationRepository aggregationRepository,
                                      CamelContext camelContext) {
    // ACTION_ROUTE_STOP is the event bus route that the base class is configured with for this
    // final step.
    super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
  }

  @Override
  protected void process(ExchangeProcessor exchangeProcessor) {
    // Both headers are always DONE here; failures are marked FAILED separately by
    // RestoreActionErrorProcessor.
    exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
  }

  @Override
  protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
    return CreateActionParam.builder()
      .previousAction(previousAction)
      .type(ActionType.RESTORE_BACKUP_FINISH)
      .asChildAction(asChildAction)
      .build();
  }
}
