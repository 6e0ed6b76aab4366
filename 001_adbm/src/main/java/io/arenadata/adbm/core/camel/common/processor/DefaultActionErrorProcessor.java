/*
 * Error handler for actions. It marks the current action FAILED unless that action already ended
 * as STOPPED or DONE, and it stamps the update time in UTC. It is declared @Primary, so Spring
 * picks it wherever an unqualified injection point could take several AbstractErrorProcessor
 * beans.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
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
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

@Primary
@Component("defaultActionErrorProcessor")
public class DefaultActionErrorProcessor extends AbstractErrorProcessor {
    private static final Logger log = LoggerFactory.getLogger(DefaultActionErrorProcessor.class);

    public DefaultActionErrorProcessor(ActionService actionService, Vertx vertx, JobService jobService, @Value("${eureka.instance.hostname}") String hostname, AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        LocalDateTime finishDateTime = LocalDateTime.now(ZoneOffset.UTC);
        // Keeps the two terminal states intact so a late error does not overwrite them: a DONE
        // action stays DONE, while any other status, apart from STOPPED, becomes FAILED.
        if (currentAction.getStatus() != ActionStatus.STOPPED &&
                currentAction.getStatus() != ActionStatus.DONE) {
            currentAction.setStatus(ActionStatus.FAILED);
        }
        // The update time is set in every case, including when the status is left unchanged.
        currentAction.setUpdateTime(finishDateTime);
    }
}
