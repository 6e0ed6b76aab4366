/*
 * Routes progress reports received over gRPC to the progress consumers registered for the reported
 * action's type. The constructor indexes the injected consumers under each type they declare.
 * progressAction resolves the action from the operation id, then drops reports for overdue actions
 * or for routes whose stored exchange is gone. For the rest, it converts each entry to a
 * SegmentProgress and passes the list, plus a count read from the stored exchange's headers, to
 * every matching consumer.
 */
package io.arenadata.adbm.core.service.impl;

import ADBM.common.AdbmGrpcProgressResponse;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.camel.common.consumer.ProgressConsumer;
import io.arenadata.adbm.core.camel.common.model.SegmentProgress;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionProgressService;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.utils.CamelUtil;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ActionProgressServiceImpl implements ActionProgressService {
    private static final Logger log = LoggerFactory.getLogger(ActionProgressServiceImpl.class);
    private final ActionService actionService;
    private final AggregationRepository exchangeRepository;
    private final CamelContext camelContext;
    /**
     * Types that no consumer declares have no key here, so a lookup returns null.
     */
    private final Map<ActionType, List<ProgressConsumer>> consumers;

    public ActionProgressServiceImpl(ActionService actionService,
                                     AggregationRepository exchangeRepository,
                                     CamelContext camelContext,
                                     List<ProgressConsumer> consumers) {
        this.actionService = actionService;
        this.exchangeRepository = exchangeRepository;
        this.camelContext = camelContext;
        // A consumer that declares several types is listed under each of them. Within one type,
        // consumers keep the order of the injected list.
        this.consumers = consumers.stream()
                .flatMap(consumer -> consumer.getType().stream().map(type -> Pair.of(type, consumer)))
                .collect(Collectors.groupingBy(
                        Pair::getKey,
                        Collectors.mapping(Pair::getValue, Collectors.toList())
                ));
    }

    @Override
    public void progressAction(AdbmGrpcProgressResponse adbmGrpcProgressResponse) {
        // UUID.fromString throws IllegalArgumentException if the operation id is not in UUID form.
        UUID actionId = UUID.fromString(adbmGrpcProgressResponse.getHeaders().getOperationId());
        ActionEntity action = Optional.ofNullable(actionService.get(
                actionId))
                .orElseThrow(() -> new ResourceNotFoundException("Action not found by id " + actionId));

        // Reports for an overdue action are ignored before any conversion or exchange lookup takes
        // place.
        if (CamelUtil.isCurrentActionOverdue(actionService, action)) {
            log.debug("Progress response has been received for overdue action, skipping");
            return;
        }

        log.debug("Got progress: {}", adbmGrpcProgressResponse);
        List<SegmentProgress> progresses = adbmGrpcProgressResponse.getProgressList().stream()
                .map(adbmProgress -> SegmentProgress.builder()
                        .segmentId(adbmProgress.getSegmentId())
                        .role(adbmProgress.getRole())
                        .total(adbmProgress.getTotal())
                        .complete(adbmProgress.getComplete())
                        .timestamp(adbmProgress.getTimestamp())
                        .build())
                .collect(Collectors.toList());

        // The exchange is looked up by the action's cluster and route id. It is null once the
        // route has finished and its exchange has been removed.
        Exchange exchange = exchangeRepository.get(camelContext, action.getClusterId(), action.getRouteId());
        if (exchange == null) {
            log.info("Received progress for non-existent/already completed route, skipping");
            return;
        }
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        // When the completed header is absent, it counts as 0. Example: 3 agents requested and 1
        // completed report gives a count of 4; with no completed header, the count is 3.
        int count = //количество агентов
                exchangeProcessor.getHeader(HeaderAttribute.AGENT_REQUEST_COUNT)
                //количество агентов, которые ответили, что они выполнили задание
                + exchangeProcessor.getNullableHeader(HeaderAttribute.COMPLETED_PROGRESS_COUNT).orElse(0);

        List<ProgressConsumer> progressConsumers = consumers.get(action.getType());
        // If no consumer is registered for the action type, the report is dropped silently.
        if (progressConsumers != null) {
            progressConsumers.forEach(consumer -> consumer.progress(action, progresses, count));
        }
    }

}
