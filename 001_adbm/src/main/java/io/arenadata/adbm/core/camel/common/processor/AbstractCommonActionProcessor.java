/*
 * Template for common action processors, following the same create, pre-process, process,
 * post-process and store flow as the command variant, with three differences. When
 * REDIRECT_ENDPOINT is set, the previous action is reloaded by ACTION_ID and the leftover agent
 * and error headers are kept. Creation parameters come only from the abstract `getNewActionParam`,
 * and the previous action's CURRENT_ACTION_RESULT and CURRENT_ACTION_STATUS headers are cleared.
 * On failure, an error entry is also added to the execution path before ERROR_ACTION_ID is set and
 * the exception rethrown. Helpers pick the cluster id from group or request properties.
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
public abstract class AbstractCommonActionProcessor extends AbstractBaseActionProcessor {
    protected static final String NO_EXCHANGE_FOUND_MESSAGE = "Couldn't find previous exchange";

    public AbstractCommonActionProcessor(ActionService actionService,
                                         ActionFactory actionFactory,
                                         AggregationRepository aggregationRepository,
                                         CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }


    @Override
    public void process(Exchange exchange) throws Exception {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        try {
            ActionEntity previousAction;
            // On redirect the body may not be the previous action, so it is fetched by the id
            // still held in ACTION_ID.
            if (exchangeProcessor.getNullableHeader(HeaderAttribute.REDIRECT_ENDPOINT).isPresent()) {
                previousAction = actionService.get(exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID));
            } else {
                exchangeProcessor.removeNullableHeader(HeaderAttribute.REQUESTS_ARE_RECEIVED_FROM_AGENTS);
                exchangeProcessor.removeNullableHeader(HeaderAttribute.REQUESTS_ARE_SENT_TO_AGENTS);
                exchangeProcessor.removeNullableHeader(HeaderAttribute.ERROR_ACTION_ID);
                previousAction = (ActionEntity) exchange.getIn().getBody();
            }

            int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
            val asChildAction = asChildAction(exchangeProcessor);
            // Must not return null: the method reference below captures its receiver at once and
            // would throw NullPointerException.
            val newActionParam = getNewActionParam(previousAction, asChildAction);
            //close last action in the chain if this property is set
            exchangeProcessor.removeNullableHeader(HeaderAttribute.IS_LAST_ACTION)
                    .ifPresent(newActionParam::setPreviousActionLast);
            val newAction = createNewAction(clusterId, previousAction, newActionParam);
            exchangeProcessor.setHeader(HeaderAttribute.ACTION_ID, newAction.getId());
            // Clears the previous action's result and status so the new action starts without
            // them.
            exchangeProcessor.removeNullableHeader(HeaderAttribute.CURRENT_ACTION_RESULT);
            exchangeProcessor.removeNullableHeader(HeaderAttribute.CURRENT_ACTION_STATUS);
            exchangeProcessor.setHeader(HeaderAttribute.EXCHANGE_BODY_CLASS, newAction.getClass().getName());
            exchange.getIn().setBody(newAction);

            preProcessAction(newAction);

            process(exchangeProcessor);

            postProcessAction(newAction, exchangeProcessor);

            if (!exchangeProcessor.getNullableHeader(HeaderAttribute.EXCHANGE_IS_DELETED).orElse(false)) {
                log.debug("Saving exchange {} for action {} to repository", exchange.getExchangeId(), newAction);
                aggregationRepository.add(clusterId, newAction.getRouteId(), exchange);
            }
            log.info("Processed action: {}", newAction);
        } catch (Exception e) {
            // Records the failure with `isError` true. It depends on the body being an
            // ActionEntity; if the last entry is already this class, only its count is raised.
            fillExecutionPath(exchangeProcessor, true);
            exchange.getIn().setHeader(HeaderAttribute.ERROR_ACTION_ID.getName(),
                    exchange.getIn().getHeader(HeaderAttribute.ACTION_ID.getName()));
            throw e;
        }
    }

    /**
     * Required to return non-null parameters for creating the next action from the previous one.
     */
    protected abstract CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChild);

    /**
     * When IS_CLUSTER_GROUP is true the group cluster id is used, otherwise the target one; for
     * example, a header of true with GROUP_CLUSTER_ID 7 returns 7. An absent header counts as
     * false.
     */
    protected int getClusterId(ExchangeProcessor exchangeProcessor) {
        return
                exchangeProcessor.getNullableHeader(HeaderAttribute.IS_CLUSTER_GROUP)
                        .orElse(false)
                        ?
                exchangeProcessor.getProperty(
                        RequestAttribute.GROUP_CLUSTER_ID
                ) :
                exchangeProcessor.getProperty(
                        RequestAttribute.TARGET_CLUSTER_ID
                )
        ;
    }

    /**
     * Same choice as `getClusterId`, but falls back to SOURCE_CLUSTER_ID when the exchange is not
     * for a cluster group.
     */
    protected int getSourceClusterId(ExchangeProcessor exchangeProcessor) {
        return
                exchangeProcessor.getNullableHeader(HeaderAttribute.IS_CLUSTER_GROUP)
                        .orElse(false)
                        ?
                        exchangeProcessor.getProperty(
                                RequestAttribute.GROUP_CLUSTER_ID
                        ) :
                        exchangeProcessor.getProperty(
                                RequestAttribute.SOURCE_CLUSTER_ID
                        )
                ;
    }

}
