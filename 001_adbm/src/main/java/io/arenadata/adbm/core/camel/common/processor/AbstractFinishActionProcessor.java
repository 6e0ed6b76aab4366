/*
 * Final step of an action chain. It marks the exchange as being at the last action, records this
 * processor in the execution path, and finishes the current action with the status from
 * CURRENT_ACTION_FINISH_STATUS. It then finishes its parent with PARENT_ACTION_FINISH_STATUS and
 * sets the configured request event-bus route as a header for later steps. The parent receives the
 * rendered diagram when it is itself top-level. Subclasses can derive a parent's status from its
 * children with checkForFailedActions.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.ExecutionPathInfo;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.exception.ActionDoesNotExistException;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.utils.DrawioDiagramCreator;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractFinishActionProcessor extends AbstractCommonActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(AbstractFinishActionProcessor.class);

    protected final ActionService actionService;
    /**
     * Event-bus route put on the REQUEST_EVENT_BUS_ROUTE header once the parent is finished.
     */
    private final RequestEventBusRoutes requestEventBusRoute;

    protected AbstractFinishActionProcessor(ActionService actionService,
                                    ActionFactory actionFactory,
                                    RequestEventBusRoutes requestEventBusRoute,
                                    AggregationRepository aggregationRepository,
                                    CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.actionService = actionService;
        this.requestEventBusRoute = requestEventBusRoute;
    }

    /**
     * Declared final so every subclass keeps this order: flag as last, record the path, finish the
     * child, then finish the parent.
     */
    @Override
    protected final void postProcessAction(final ActionEntity currentAction, final ExchangeProcessor processor) {
        processor.setHeader(HeaderAttribute.IS_LAST_ACTION, true);
        fillExecutionPath(processor);

        this.finishAction(currentAction, processor.getHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS));

        // A parent that cannot be found raises ActionDoesNotExistException with the cluster id and
        // the missing parent id.
        Optional.ofNullable(actionService.get(currentAction.getParentId())).ifPresentOrElse(parentAction -> {
                // Only a top-level parent gets the diagram; a rendering failure is logged and the
                // parent is still finished.
                if (parentAction.getParentId() == null) {
                    try {
                        final Map<ExecutionPathInfo.ExecutionKey, List<ExecutionPathInfo>> executionPath
                                = processor.getHeader(HeaderAttribute.EXECUTION_PATH);
                        final String diagram = DrawioDiagramCreator.create(executionPath);
                        parentAction.setExecutionTree(diagram);
                    } catch(Throwable throwable) {
                        log.warn("Couldn't generate route diagram: " + throwable.getMessage(), throwable);
                    }
                }

                this.finishAction(parentAction, processor.getHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS));
                processor.setHeader(HeaderAttribute.REQUEST_EVENT_BUS_ROUTE, this.requestEventBusRoute);
            }, () -> { throw new ActionDoesNotExistException(currentAction.getClusterId(), currentAction.getParentId()); }
        );
    }

    /**
     * Returns WARNING if any child of this action's parent is FAILED or WARNING, otherwise DONE.
     * For example, children DONE, FAILED, DONE give WARNING, and no children give DONE.
     */
    protected ActionStatus checkForFailedActions(ActionEntity thisAction) {
        return actionService.getChildActions(thisAction.getParentId()).stream()
                .filter(actionEntity -> actionEntity.getStatus().equals(ActionStatus.FAILED)
                        || actionEntity.getStatus().equals(ActionStatus.WARNING))
                .findAny()
                .map(actionEntity -> ActionStatus.WARNING)
                .orElse(ActionStatus.DONE);
    }
}
