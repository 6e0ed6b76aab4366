/*
 * Handles a failed standby recreation child action by downgrading its parent to WARNING rather
 * than failing it. processParentAction overrides an inherited hook that receives the failed child
 * and its parent. It sets the parent's status and last step, saves the parent, then flags the
 * exchange as the last action.
 */
package io.arenadata.adbm.core.camel.recover.standby.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultChildActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.job.JobService;
import io.vertx.core.Vertx;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class RecoverStandbyErrorProcessor extends DefaultChildActionErrorProcessor {

    public RecoverStandbyErrorProcessor(ActionService actionService,
                                        Vertx vertx,
                                        JobService jobService,
                                        @Value("${eureka.instance.hostname}") String hostname,
                                        AggregationRepository aggregationRepository,
                                        CamelContext camelContext) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
    }

    @Override
    protected void processParentAction(ExchangeProcessor exchangeProcessor, ActionEntity errorAction, ActionEntity parentAction) {
        log.info("Setting parent action {} status to {}", parentAction, ActionStatus.WARNING);
        // WARNING is used instead of a failure status, so a failed standby recreation does not
        // mark the parent as failed.
        parentAction.setStatus(ActionStatus.WARNING);
        // Storing the failed action's type name on the parent records which step went wrong.
        parentAction.setLastStep(errorAction.getType().name());
        actionService.save(parentAction);
        // The exchange is flagged as the end of the chain only after the parent has been saved.
        exchangeProcessor.setHeader(HeaderAttribute.IS_LAST_ACTION, true);
    }

}
