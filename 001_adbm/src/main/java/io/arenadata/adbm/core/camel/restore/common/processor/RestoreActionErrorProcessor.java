/*
 * Handles errors in restore routes. When a failure reaches it, the current action is marked FAILED
 * with a UTC update time, but only if it is still STARTED; any other status is left alone. The
 * change is made on the entity object, and this method does not save it itself.
 */
package io.arenadata.adbm.core.camel.restore.common.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.processor.AbstractErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.job.JobService;
import io.vertx.core.Vertx;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class RestoreActionErrorProcessor extends AbstractErrorProcessor {

  private static final Logger log = LoggerFactory.getLogger(RestoreActionErrorProcessor.class);

  protected RestoreActionErrorProcessor(ActionService actionService,
                                        Vertx vertx,
                                        JobService jobService,
                                        @Value("${eureka.instance.hostname}")
                                          String hostname,
                                        AggregationRepository aggregationRepository,
                                        CamelContext camelContext) {
    super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
  }

  @Override
  protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {

    // Guards finished actions: for example, an action that is already DONE keeps DONE and its
    // update time.
    if (currentAction.getStatus() == ActionStatus.STARTED) {
      LocalDateTime finishDateTime = LocalDateTime.now(ZoneOffset.UTC);
      currentAction.setStatus(ActionStatus.FAILED);
      currentAction.setUpdateTime(finishDateTime);
    }

  }
}
