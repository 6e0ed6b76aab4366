/*
 * Abstract base for steps that turn the previous action in the exchange body into a new action and
 * run it. It builds the creation parameters from the subclass's getNewActionParam and the
 * AS_CHILD_ACTION header, then creates the action. It publishes the action's id and class name,
 * replaces the body with the new action, then calls preProcessAction, the subclass's process hook
 * and finishAction in that order.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.ACTION_ID;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AS_CHILD_ACTION;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.ERROR_ACTION_ID;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.EXCHANGE_BODY_CLASS;
import static io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute.TARGET_CLUSTER_ID;

@Slf4j
@Component
public abstract class BackgroundActionProcessor extends SimpleActionProcessor {
    public BackgroundActionProcessor(ActionService actionService,
                                     ActionFactory actionFactory,
                                     AggregationRepository aggregationRepository,
                                     CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    /**
     * Creates a new action after the previous action from the exchange body, processes and finishes it.
     * On failure the current action id is copied into the ERROR_ACTION_ID header.
     *
     * @param exchange Camel exchange
     * @throws Exception is thrown when error occurs in action processing
     */
    @Override
    public void process(Exchange exchange) throws Exception {
        try {
            ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);

            // The cluster id comes from the exchange property and is needed to create the action.
            int clusterId = exchangeProcessor.getProperty(TARGET_CLUSTER_ID);

            // The body must hold an ActionEntity. Any other type throws ClassCastException, which
            // reaches the catch below before ACTION_ID has been updated.
            ActionEntity previousAction = (ActionEntity) exchange.getIn().getBody();
            val newActionParam = getNewActionParam(previousAction, asChildAction(exchangeProcessor));
            ActionEntity newAction = createNewAction(clusterId, previousAction, newActionParam);
            // ACTION_ID is set right after creation, so a failure from here on reports the new
            // action's id in ERROR_ACTION_ID.
            exchangeProcessor.setHeader(ACTION_ID, newAction.getId());
            exchangeProcessor.setHeader(EXCHANGE_BODY_CLASS, newAction.getClass().getName());
            // The child flag is removed once used, so it cannot make a later action in the same
            // exchange a child.
            exchangeProcessor.removeNullableHeader(AS_CHILD_ACTION);

            // Later route steps and the next processor of this kind see the new action as the
            // body.
            exchange.getIn().setBody(newAction);

            preProcessAction(newAction);

            // The subclass hook runs only after the body and headers are in place, and
            // finishAction runs only if it returns normally.
            process(exchangeProcessor);

            finishAction(newAction);

            log.info("Processed action: {}", newAction);
        } catch (Exception e) {
            // The id is read from the header, not from newAction, because the failure may come
            // before the action exists; in that case whatever ACTION_ID was already on the
            // exchange, or null, is copied.
            exchange.getIn().setHeader(ERROR_ACTION_ID.getName(), exchange.getIn().getHeader(ACTION_ID.getName()));
            throw e;
        }
    }
}
