/*
 * Resumes a paused disaster-recovery stream by re-sending the stream route's stored Camel exchange
 * to a route that a subclass chooses. process reads the stream from StreamService and checks the
 * source cluster's issues through ClusterService. It then loads the route's saved exchange from
 * AggregationRepository, marks that route's last action DONE and rewrites the exchange's resume
 * flags and error-handling mode. After that it persists the new stream status and hands the
 * exchange to ActionProducer. Subclasses supply the target route, the stream status that route
 * implies, the warning text and the action type.
 */
package io.arenadata.adbm.core.camel.dr.common.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingErrorHandlingMode;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingResumeHandler;
import io.arenadata.adbm.core.service.ActionProducer;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.StreamService;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;

import java.util.List;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;

public abstract class AbstractContinueStreamCommandProcessor extends SimpleActionProcessor {
    /**
     * Message of the exception thrown when the stream's source cluster has an archiving_failure
     * issue, which blocks a resume.
     */
    private final static String ISSUES_MESSAGE = "Cannot resume stream due to archiving issues on source cluster.";

    private final StreamService streamService;
    private final ActionProducer actionProducer;
    protected final ClusterService clusterService;

    public AbstractContinueStreamCommandProcessor(ActionService actionService,
                                                  ActionFactory actionFactory,
                                                  AggregationRepository aggregationRepository,
                                                  CamelContext camelContext,
                                                  StreamService streamService,
                                                  ActionProducer actionProducer, ClusterService clusterService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.streamService = streamService;
        this.actionProducer = actionProducer;
        this.clusterService = clusterService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // All three values come from request properties of the incoming command exchange; the
        // handler picks the error-handling mode applied further down.
        int streamId = exchangeProcessor.getProperty(RequestAttribute.STREAM_ID);
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        StreamingResumeHandler streamingResumeHandler = exchangeProcessor.getProperty(RequestAttribute.STREAMING_RESUME_HANDLER);

        StreamDetailsEntity streamEntity = streamService.getDetails(streamId);
        // Only a PAUSED stream is resumed; COPYING and STREAMING fall through silently, and any
        // other status gets a warning.
        if (streamEntity.getStatus().equals(StreamStatus.PAUSED)) {
            // This check runs before anything is written, so a blocked resume leaves the stream,
            // its actions and the stored exchange untouched.
            boolean hasArchiveIssues = clusterService.getIssues(streamEntity.getSourceClusterId())
                    .stream()
                    .anyMatch(issue -> issue.getIssueType().equals(ClusterIssueType.archiving_failure));
            if (hasArchiveIssues) {
                throw new IllegalArgumentException(ISSUES_MESSAGE);
            }

            // The stream keeps its action id as a string, so a malformed value makes
            // UUID.fromString throw IllegalArgumentException here.
            ActionEntity actionEntity = actionService.get(UUID.fromString(streamEntity.getActionId()));
            // The stored exchange is looked up by target cluster and by the route id of the
            // stream's own action, not by the route of the current command.
            Exchange exchange = aggregationRepository.get(exchangeProcessor.getExchange().getContext(), clusterId, actionEntity.getRouteId());
            if (exchange != null) {
                ExchangeProcessor targetRouteExchangeProcessor = new ExchangeProcessor(exchange);
                /* Получить завершающее действие маршрута и обновить его статус
                 */
                ActionEntity lastRouteAction = actionService.getLastRouteAction(actionEntity.getRouteId());
                // The last action of the paused route is closed as DONE before the route is sent
                // again.
                actionService.updateStatusPg(
                        List.of(lastRouteAction.getId()),
                        ActionStatus.DONE
                );

                // These markers are written on the stored exchange, not the incoming one, because
                // the stored exchange is what gets re-sent.
                targetRouteExchangeProcessor.setHeader(HeaderAttribute.IS_RESUME_STREAMING, true);
                targetRouteExchangeProcessor.setProperty(RequestAttribute.STREAMING_RESUME_HANDLER, streamingResumeHandler);

                StreamDetailsEntity streamDetails = targetRouteExchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
                // The details are rebuilt through toBuilder: for example STREAMING_PAUSE yields
                // errorHandlingMode PAUSE, and any other handler value keeps the stored details as
                // they were. Because this is a switch on an enum, a null handler throws
                // NullPointerException.
                streamDetails = switch (streamingResumeHandler) {
                    case STREAMING_NO -> streamDetails.toBuilder()
                                             .errorHandlingMode(StreamingErrorHandlingMode.NO).build();
                    case STREAMING_BRING_ONLINE -> streamDetails.toBuilder()
                                             .errorHandlingMode(StreamingErrorHandlingMode.BRING_ONLINE).build();
                    case STREAMING_PAUSE -> streamDetails.toBuilder()
                                                    .errorHandlingMode(StreamingErrorHandlingMode.PAUSE).build();
                    default -> streamDetails;
                };
                targetRouteExchangeProcessor.setProperty(RequestAttribute.STREAM_DETAILS, streamDetails);

                // The agent response result is carried over from the incoming exchange to the
                // stored one.
                targetRouteExchangeProcessor.setHeader(HeaderAttribute.AGENT_RESPONSE_RESULT, exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT));

                // The subclass gets both exchanges to pick the route, and the stream status is
                // then derived from that route alone.
                String targetRoute = getTargetRoute(exchangeProcessor, targetRouteExchangeProcessor);
                StreamStatus newStreamStatus = getStreamStatus(targetRoute);

                // The status is written through updateStatus and is also set on the entity below,
                // so the save that follows doesn't write the old status back.
                streamService.updateStatus(streamId, newStreamStatus);

                streamEntity.setStatus(newStreamStatus);
                streamEntity.setResumeHandler(streamingResumeHandler);
                // This mirrors the builder switch above for the persisted entity, but it has no
                // default branch, so other handler values keep the entity's existing
                // error-handling mode.
                switch (streamingResumeHandler) {
                    case STREAMING_NO:
                        streamEntity.setErrorHandlingMode(StreamingErrorHandlingMode.NO);
                        break;
                    case STREAMING_BRING_ONLINE:
                        streamEntity.setErrorHandlingMode(StreamingErrorHandlingMode.BRING_ONLINE);
                        break;
                    case STREAMING_PAUSE:
                        streamEntity.setErrorHandlingMode(StreamingErrorHandlingMode.PAUSE);
                        break;
                }
                streamService.save(streamEntity);

                // The exchange is sent only after the stream row is saved.
                actionProducer.produceVersioned(targetRoute, exchange);
            } else {
                // No stored exchange means there is nothing to resume; the action fails and the
                // stream status is not changed.
                setResult(exchangeProcessor,"Couldn't find previous exchange", ActionStatus.FAILED);
            }
        } else if (!streamEntity.getStatus().equals(StreamStatus.COPYING) && !streamEntity.getStatus().equals(StreamStatus.STREAMING)) {
            // A stream that is neither PAUSED, COPYING nor STREAMING gets a WARNING result with
            // the subclass's message.
            setResult(exchangeProcessor, getErrorMessage(), ActionStatus.WARNING);
        }
    }

    /**
     * Returns the route the stored exchange is sent to; it may read or change the target exchange
     * before it is sent.
     */
    public abstract String getTargetRoute(ExchangeProcessor exchangeProcessor, ExchangeProcessor targetRouteExchangeProcessor);

    /**
     * Warning text used when the stream is in a status that cannot be resumed.
     */
    public abstract String getErrorMessage();

    /**
     * Action type recorded for the action this processor creates.
     */
    public abstract ActionType getActionType();

    /**
     * Maps the chosen target route to the stream status that is stored before the route is sent.
     */
    public abstract StreamStatus getStreamStatus(String targetRoute);

    /**
     * Builds the action parameters from the previous action, the subclass action type and the
     * child-action flag.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(getActionType())
                .asChildAction(asChildAction)
                .build();
    }

}
