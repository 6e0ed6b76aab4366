/*
 * Base for Camel processors that drive the action entity carried as the exchange body. Subclasses
 * create or reuse a follow-up action from the previous one, persist it with its parent, run their
 * own `process(ExchangeProcessor)` step, then save it again. After that step, the processor's run
 * is recorded in the EXECUTION_PATH header. Cross-step state lives only in exchange headers and
 * properties, chiefly ACTION_ID, AS_CHILD_ACTION, EXECUTION_PATH and ROUTE_RESPONSE. Every
 * `finishAction` overload ends in the three-argument one, which sets status and UTC update time
 * and saves.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.cluster.AdbVersion;
import io.arenadata.adbm.core.camel.common.ExecutionPathInfo;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.exception.ActionDoesNotExistException;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.tools.annotation.AroundAction;
import io.vertx.core.json.Json;

import java.beans.ConstructorProperties;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.camel.CamelContext;
import org.apache.camel.Processor;
import org.apache.commons.lang3.StringUtils;

@Slf4j
public abstract class AbstractBaseActionProcessor implements Processor {
    protected final ActionService actionService;
    protected final ActionFactory actionFactory;
    protected final AggregationRepository aggregationRepository;
    protected final CamelContext camelContext;

    /**
     * Returns the previous action itself when it has the requested type and a status in REUSABLE,
     * so a repeated step does not create a duplicate. Otherwise the child flag may first be
     * cleared on `newActionParam`, then the factory builds the new action.
     */
    protected ActionEntity createNewAction(int clusterId, ActionEntity previousAction, CreateActionParam newActionParam) {
        if (previousAction.getType() == newActionParam.getType() && ActionStatus.REUSABLE.contains(previousAction.getStatus())) {
            log.debug("Skipped creating new action because of duplication: {}", previousAction);
            return previousAction;
        }

        disableInheritanceIfNeeded(previousAction, newActionParam);
        return saveNewAction(clusterId, newActionParam);
    }

    protected void disableInheritanceIfNeeded(ActionEntity previousAction, CreateActionParam newActionParam) {
        // Only applies when a child action is requested and the previous action has a parent.
        // Among the parent's children it takes the latest DONE action of the previous action's
        // type, by start time. If that action has no children of its own, the new action is
        // created as a non-child. The check mutates `newActionParam` in place.
        if (newActionParam.isAsChildAction() && previousAction.getParentId() != null) {
            val prevAction = actionService.getChildActions(previousAction.getParentId())
                    .stream()
                    .filter(a -> a.getType() == previousAction.getType()
                            && a.getStatus() == ActionStatus.DONE)
                    .max(Comparator.comparing(ActionEntity::getStartTime));
            log.debug("Found already created previous action {}", prevAction);
            if (prevAction.isPresent()) {
                val childActions = actionService.getChildActions(prevAction.get().getId());
                if (childActions.isEmpty()) {
                    newActionParam.setAsChildAction(false);
                }
            }
        }
    }

    /**
     * The header is removed as it is read, so the flag affects only one action creation; an absent
     * header means false.
     */
    protected boolean asChildAction(ExchangeProcessor exchangeProcessor) {
        return (Boolean) exchangeProcessor.removeNullableHeader(HeaderAttribute.AS_CHILD_ACTION)
                .orElse(false);
    }

    /**
     * Hook run by subclasses after `preProcessAction` and before `postProcessAction`, with the new
     * action already set as the body and in ACTION_ID.
     */
    @AroundAction
    protected abstract void process(ExchangeProcessor exchangeProcessor);

    /**
     * The current action must have a parent id, or UnsupportedOperationException is thrown. A
     * parent id that `actionService.get` resolves to null gives ActionDoesNotExistException. Only
     * after both checks are the current action and its parent saved.
     */
    protected void preProcessAction(ActionEntity currentAction) {
        val parentActionId = currentAction.getParentId();
        if (parentActionId == null) {
            throw new UnsupportedOperationException(String.format("You have to create action with id %s as a child",
                    currentAction.getId()));
        }

        val parentAction = Optional.ofNullable(actionService.get(parentActionId))
                .orElseThrow(() -> new ActionDoesNotExistException(currentAction.getClusterId(),
                        parentActionId));

        actionService.saveWithActualizationStatuses(currentAction);
        saveAction(parentAction);
    }

    /**
     * The execution path is filled before saving, so it reflects this processor's run.
     */
    protected void postProcessAction(final ActionEntity currentAction, final ExchangeProcessor processor) {
        fillExecutionPath(processor);
        saveAction(currentAction);
    }

    protected final void finishAction(ActionEntity currentAction) {
        finishAction(currentAction, ActionStatus.DONE);
    }

    protected final void finishAction(ActionEntity currentAction, ActionStatus status) {
        finishAction(currentAction, status, null);
    }

    /**
     * A null status is rejected before anything changes. A blank result (null, empty or
     * whitespace) keeps the action's existing result; for example `finishAction(a)` only sets DONE
     * and the update time.
     */
    protected final void finishAction(ActionEntity currentAction, ActionStatus status, String result) {
        if (status == null) {
            throw new UnsupportedOperationException("Finish action status can't be null");
        }
        currentAction.setStatus(status);
        currentAction.setUpdateTime(LocalDateTime.now(ZoneOffset.UTC));
        if (StringUtils.isNotBlank(result)) {
            currentAction.setResult(result);
        }
        saveAction(currentAction);
    }

    /**
     * Single persistence point used by `preProcessAction`, `postProcessAction` and `finishAction`;
     * overriding it changes all three.
     */
    protected void saveAction(ActionEntity currentAction) {
        actionService.save(currentAction);
    }

    /**
     * Creation is delegated to the factory, and its result is returned without further work here.
     */
    private ActionEntity saveNewAction(int clusterId, CreateActionParam newActionParam) {
        val newAction = actionFactory.create(clusterId, newActionParam);
        return newAction;
    }

    /**
     * Yields null both when ROUTE_RESPONSE is absent and when JSON encoding fails; the failure is
     * logged, not rethrown.
     */
    protected String getRouteResponse(final ExchangeProcessor processor) {
        try {
            return processor.getNullableHeader(HeaderAttribute.ROUTE_RESPONSE).map(Json::encode).orElse(null);
        } catch (Exception e) {
            log.error("Error in encoding response object to json", e);
            return null;
        }
    }

    protected void fillExecutionPath(ExchangeProcessor exchangeProcessor) {
        fillExecutionPath(exchangeProcessor, false);
    }

    /**
     * The key pairs the CamelToEndpoint property with the parent id of the body, which must be an
     * ActionEntity. Entries live in a LinkedHashMap, so insertion order is kept. Consecutive runs
     * of the same processor class under one key collapse into one entry: A, A gives one entry with
     * count 2, while A, B, A gives three entries.
     */
    protected void fillExecutionPath(ExchangeProcessor exchangeProcessor, boolean isError) {
        String endpoint = (String) exchangeProcessor.getExchange().getProperty("CamelToEndpoint");
        ExecutionPathInfo.ExecutionKey execKey = new ExecutionPathInfo.ExecutionKey(endpoint,
                ((ActionEntity) exchangeProcessor.getBody()).getParentId());

        val executionPath = (Map<ExecutionPathInfo.ExecutionKey, List<ExecutionPathInfo>>) exchangeProcessor
                .getNullableHeader(HeaderAttribute.EXECUTION_PATH)
                .orElseGet(LinkedHashMap::new);
        val routeProcessors = executionPath
                .computeIfAbsent(execKey, s -> new ArrayList<ExecutionPathInfo>());
        val last = !routeProcessors.isEmpty()
                ? routeProcessors.get(routeProcessors.size() - 1)
                : null;
        val processorClass = getClass().getCanonicalName();
        // Counting in place needs no header write, because a new map only arises with an empty
        // list, which takes the else branch and stores the header.
        if (last != null && last.getProcessorClass().equals(processorClass)) {
            last.setExecutionCount(last.getExecutionCount() + 1);
        } else {
            val info = ExecutionPathInfo.builder()
                    .actionId(exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID))
                    .executionCount(1)
                    .isError(isError)
                    .processorClass(processorClass);
            // For command processors the AGENT_COMMANDS list is joined with ";\n", so ["a", "b"]
            // becomes "a;\nb" and an empty list becomes "".
            if (this instanceof ExecuteCommandProcessor) {
                List<String> commands = exchangeProcessor.getHeader(HeaderAttribute.AGENT_COMMANDS);
                info.executionCommand(commands.stream()
                        .reduce((a, b) -> a + ";\n" + b)
                        .orElse(""));
            }
            exchangeProcessor.getNullableHeader(HeaderAttribute.AGENT_GRPC_METHOD)
                    .ifPresent(info::grpcMethod);
            routeProcessors.add(info.build());
            exchangeProcessor.setHeader(HeaderAttribute.EXECUTION_PATH, executionPath);
        }
    }

    /**
     * Compares the ADB_VERSION exchange property with ADB_VERSION_6; an absent property gives
     * false.
     */
    protected boolean isGp6(ExchangeProcessor exchangeProcessor) {
        return AdbVersion.ADB_VERSION_6.equals(
                exchangeProcessor.getProperty(
                        RouteDataAttribute.ADB_VERSION
                )
        );
    }

    @ConstructorProperties({"actionService", "actionFactory", "aggregationRepository", "camelContext"})
    public AbstractBaseActionProcessor(final ActionService actionService,
                                       final ActionFactory actionFactory,
                                       final AggregationRepository aggregationRepository,
                                       final CamelContext camelContext) {
        this.actionService = actionService;
        this.actionFactory = actionFactory;
        this.aggregationRepository = aggregationRepository;
        this.camelContext = camelContext;
    }
}
