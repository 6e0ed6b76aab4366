/*
 * Sends one agent command end to end through the gRPC component, with the database-facing services
 * mocked and a real gRPC server on a loopback port acting as the agent. The test expects the
 * component to hand the exchange to the direct:common_grpcRequestProcessor route, which calls the
 * agent and completes sent. The agent acknowledges the call and puts its answer in a future. The
 * test then does the aggregation step itself and sends the reply to the address found in
 * GRPC_REPLY_TO. The route consuming from the same endpoint must then see the answer keyed by
 * request id, with the action set to DONE.
 */
package io.arenadata.adbm.core.camel.common.component.grpc;

import ADBM.AdbmAgentServiceGrpc;
import ADBM.agent.CommandRequest;
import ADBM.agent.CommandType;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import com.google.protobuf.Empty;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.AgentReceivedResponseProcessor;
import io.arenadata.adbm.core.camel.common.processor.GrpcAgentRequestProcessor;
import io.arenadata.adbm.core.configuration.properties.GrpcProperties;
import io.arenadata.adbm.core.configuration.properties.SslProperties;
import io.arenadata.adbm.core.dto.agent.request.AgentRequest;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseBody;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.repository.pg.AgentResponseRepository;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.grpc.impl.AdpgcAgentServiceStubProvider;
import io.arenadata.adbm.core.service.grpc.impl.AgentServiceStubProviderImpl;
import io.arenadata.adbm.core.utils.CamelUtil;
import io.grpc.Server;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.support.DefaultExchange;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * One agent command through a "grpc:" endpoint: the request reaches an agent on loopback, and
 * the agent's answer reaches the route consuming from the endpoint.
 */
class GrpcComponentTest {
    /**
     * Used both as the exchange's target cluster property and in the command headers, so the two
     * values agree.
     */
    private static final int CLUSTER_ID = 1;

    @Test
    void agentAnswerReachesWaitingRoute() throws Exception {
        // The fake agent completes this with the response it would report back; it is read later
        // to build the aggregated reply.
        CompletableFuture<AdbmGrpcResponse> agentAnswer = new CompletableFuture<>();
        // Port 0 lets the operating system pick a free port; getPort() then gives the real port,
        // which goes into the command's target.
        Server agent = NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", 0))
                .addService(new AdbmAgentServiceGrpc.AdbmAgentServiceImplBase() {
                    @Override
                    public void executeCommand(CommandRequest request, StreamObserver<Empty> observer) {
                        // The RPC itself returns only an empty acknowledgement; the agent's real
                        // answer travels separately through agentAnswer.
                        observer.onNext(Empty.getDefaultInstance());
                        observer.onCompleted();
                        // The answer echoes the request headers and puts the first command into
                        // the JSON field out; for example, the command uptime gives
                        // {"out":"uptime"}.
                        agentAnswer.complete(AdbmGrpcResponse.newBuilder().setHeaders(request.getHeaders())
                                .setSuccess(true).setJsonBody("{\"out\":\"" + request.getCommand(0) + "\"}").build());
                    }
                }).build().start();

        UUID actionId = UUID.randomUUID();
        ActionEntity action = new ActionEntity();
        action.setId(actionId);
        action.setRouteId(UUID.randomUUID());
        // The action starts as STARTED, so the DONE status asserted at the end must come from the
        // handling of the answer.
        action.setStatus(ActionStatus.STARTED);
        ActionService actionService = mock(ActionService.class);
        when(actionService.get(actionId)).thenReturn(action);
        AgentResponseRepository agentResponseRepository = mock(AgentResponseRepository.class);
        AggregationRepository aggregationRepository = mock(AggregationRepository.class);
        GrpcProperties grpcProperties = new GrpcProperties();
        grpcProperties.setTimeout(10000);
        // The retry policy of the service's settings.
        GrpcProperties.RetryPolicy retryPolicy = new GrpcProperties.RetryPolicy();
        retryPolicy.setMaxAttempts("3");
        retryPolicy.setInitialBackoff("0.5s");
        retryPolicy.setMaxBackoff("5s");
        retryPolicy.setBackoffMultiplier("2");
        retryPolicy.setPerAttemptRecvTimeout("30s");
        retryPolicy.setRetryableStatusCodes(List.of("UNAVAILABLE"));
        grpcProperties.setRetryPolicy(retryPolicy);

        CamelContext camelContext = new DefaultCamelContext();
        // Registering the component under the scheme grpc lets the endpoint URI built below
        // resolve to it. The component is given the response processor, which is built on mocked
        // repositories and a mocked lock service.
        camelContext.addComponent("grpc", new GrpcComponent(camelContext, new AgentReceivedResponseProcessor(actionService,
                agentResponseRepository, mock(ClusterLockService.class), "127.0.0.1", aggregationRepository)));
        GrpcAgentRequestProcessor requestProcessor = new GrpcAgentRequestProcessor(actionService, aggregationRepository,
                camelContext, agentResponseRepository,
                new AgentServiceStubProviderImpl(grpcProperties, new SslProperties()), mock(AdpgcAgentServiceStubProvider.class));
        // The same URI is used both to send the request and as the route's consumer, so the reply
        // comes back to the endpoint the request left from. Its arguments name the step
        // checkCommand, the status set {DONE} and the route direct:error.
        String grpcEndpoint = CamelUtil.getGrpcEndpoint("checkCommand", Set.of(ActionStatus.DONE), "direct:error");
        CompletableFuture<Exchange> sent = new CompletableFuture<>();
        CompletableFuture<Exchange> answered = new CompletableFuture<>();
        camelContext.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                // sent completes with the exchange only after the request processor has run, which
                // gives the test the reply-to header the processor set.
                from("direct:common_grpcRequestProcessor").process(requestProcessor).process(sent::complete);
                // answered completes with whatever the endpoint's consumer delivers, and the
                // assertions read it from there.
                from(grpcEndpoint).process(answered::complete);
            }
        });
        // The routes are added before the start, so both consumers already exist when the request
        // is sent.
        camelContext.start();
        try {
            UUID requestId = UUID.randomUUID();
            // The target is the agent's actual loopback address, and the same string goes into the
            // AgentRequest body.
            String agentServer = "127.0.0.1:" + agent.getPort();
            CommandRequest command = CommandRequest.newBuilder()
                    .setHeaders(Headers.newBuilder().setId(requestId.toString()).setTarget(agentServer)
                            .setOperationId(actionId.toString()).setClusterId(CLUSTER_ID).addSegmentIds(-1))
                    .setType(CommandType.BASH).addCommand("uptime").build();
            Exchange exchange = new DefaultExchange(camelContext);
            // These are the property and headers the request processor reads: one request, sent
            // only to the master, by the EXECUTE_COMMAND method, with segment id -1 both in the
            // command headers and in the body.
            exchange.setProperty(RequestAttribute.TARGET_CLUSTER_ID.getName(), CLUSTER_ID);
            exchange.getIn().setHeader(HeaderAttribute.ACTION_ID.getName(), actionId);
            exchange.getIn().setHeader(HeaderAttribute.REQUEST_ID.getName(), requestId);
            exchange.getIn().setHeader(HeaderAttribute.AGENT_REQUEST_COUNT.getName(), 1);
            exchange.getIn().setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), AgentRequestStrategy.ONLY_MASTER);
            exchange.getIn().setHeader(HeaderAttribute.AGENT_GRPC_METHOD.getName(), AgentGrpcMethod.EXECUTE_COMMAND);
            exchange.getIn().setBody(new AgentRequest(requestId, AgentGrpcMethod.EXECUTE_COMMAND, command, agentServer, Set.of(-1)));
            camelContext.createProducerTemplate().send(grpcEndpoint, exchange);

            // As the manager's aggregation does once every agent has answered.
            Exchange reply = sent.get(30, TimeUnit.SECONDS).copy();
            // The reply body wraps the single agent response, converted from the agent's gRPC
            // answer.
            reply.getIn().setBody(new AgentResponseBody(List.of(
                    AgentResponse.fromGrpcResponse(agentAnswer.get(30, TimeUnit.SECONDS)))));
            // This flag marks the reply as complete, so the receiving side treats the request as
            // fully answered.
            reply.getIn().setHeader(HeaderAttribute.ALL_RESPONSES_RECEIVED.getName(), true);
            // The address the request processor stored in GRPC_REPLY_TO is how the reply reaches
            // the waiting route.
            camelContext.createProducerTemplate()
                    .send(reply.getIn().getHeader(HeaderAttribute.GRPC_REPLY_TO.getName(), String.class), reply);

            Exchange result = answered.get(30, TimeUnit.SECONDS);
            AgentResponseResult responses = result.getIn()
                    .getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT.getName(), AgentResponseResult.class);
            // The answer is looked up by the request id the command carried, and its out field
            // must equal the command the agent ran.
            assertThat(responses.getAgentResponseMap().get(requestId).getJsonBody().getString("out")).isEqualTo("uptime");
            assertThat(((ActionEntity) result.getIn().getBody()).getStatus()).isEqualTo(ActionStatus.DONE);
        } finally {
            camelContext.stop();
            agent.shutdownNow();
        }
    }
}
