/*
 * Template for command-style processors that turn the previous action into a new one and store the
 * exchange for later aggregation. Per request, it clears agent and error headers left from earlier
 * steps. It then creates or reuses the action, puts it in ACTION_ID and the body, and runs
 * pre-process, the subclass `process` and post-process. Unless EXCHANGE_IS_DELETED is set, the
 * exchange is finally added to the aggregation repository under cluster and route id. Any
 * exception copies the current ACTION_ID into ERROR_ACTION_ID and is rethrown unchanged.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;

@Slf4j
public abstract class AbstractCommandActionProcessor extends AbstractBaseActionProcessor {
    public AbstractCommandActionProcessor(ActionService actionService,
                                          ActionFactory actionFactory,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        try {
            ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);

            // Drops headers from the previous step so they are not attributed to the new action.
            exchangeProcessor.removeNullableHeader(HeaderAttribute.REQUESTS_ARE_RECEIVED_FROM_AGENTS);
            exchangeProcessor.removeNullableHeader(HeaderAttribute.REQUESTS_ARE_SENT_TO_AGENTS);
            exchangeProcessor.removeNullableHeader(HeaderAttribute.ERROR_ACTION_ID);

            val previousAction = (ActionEntity) exchange.getIn().getBody();
            int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
            val isChildAction = asChildAction(exchangeProcessor);
            // A null result, the default, falls back to parameters built from the ACTION_TYPE
            // header and the child flag.
            CreateActionParam newActionParam = getNewActionParam(previousAction, isChildAction);
            if (newActionParam == null) {
                newActionParam = CreateActionParam.builder()
                        .previousAction(previousAction)
                        .type(exchangeProcessor.getHeader(HeaderAttribute.ACTION_TYPE))
                        .asChildAction(isChildAction)
                        .build();
            }
            //close last action in the chain if this property is set
            exchangeProcessor.removeNullableHeader(HeaderAttribute.IS_LAST_ACTION)
                    .ifPresent(newActionParam::setPreviousActionLast);
            // May return the previous action itself when it is reusable, in which case its id and
            // object are set below.
            val newAction = createNewAction(clusterId, previousAction, newActionParam);
            // Header and body must hold the new action before `preProcessAction`, since
            // `fillExecutionPath` reads the body's parent id and ACTION_ID.
            exchangeProcessor.setHeader(HeaderAttribute.ACTION_ID, newAction.getId());
            exchangeProcessor.setHeader(HeaderAttribute.EXCHANGE_BODY_CLASS, newAction.getClass().getName());
            exchange.getIn().setBody(newAction);

            preProcessAction(newAction);

            process(exchangeProcessor);

            postProcessAction(newAction, exchangeProcessor);

            // A missing EXCHANGE_IS_DELETED header counts as false, so the exchange is stored.
            if (!exchangeProcessor.getNullableHeader(HeaderAttribute.EXCHANGE_IS_DELETED).orElse(false)) {
                aggregationRepository.add(clusterId, newAction.getRouteId(), exchange);
            }
            log.info("Processed action: {}", newAction);
        } catch (Exception e) {
            // If the failure came before ACTION_ID was set, this copies whatever ACTION_ID held
            // before, possibly null.
            exchange.getIn().setHeader(HeaderAttribute.ERROR_ACTION_ID.getName(),
                    exchange.getIn().getHeader(HeaderAttribute.ACTION_ID.getName()));
            throw e;
        }
    }

    /**
     * Override to supply custom creation parameters; returning null keeps the header-based
     * default.
     */
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return null;
    }
}
