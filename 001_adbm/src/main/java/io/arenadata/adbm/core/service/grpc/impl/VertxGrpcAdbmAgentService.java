/*
 * Implements the manager-side gRPC service that agents call, forwarding each request to the Vert.x
 * event bus and turning the reply into an empty gRPC result. Agent responses are converted to
 * AgentResponse and sent as JSON. Progress responses and cluster issues are sent as the gRPC
 * messages themselves, and file uploads go to FileService. Errors reach the agent as INTERNAL
 * status errors that carry the original message.
 */
package io.arenadata.adbm.core.service.grpc.impl;

import static java.lang.String.format;

import ADBM.VertxAdbmManagerServiceGrpc;
import ADBM.common.AdbmGrpcProgressResponse;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.ClusterIssueRequest;
import ADBM.common.FileResponse;
import ADBM.common.FileResponseAck;

import com.google.protobuf.Empty;

import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.service.file.FileService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.core.json.Json;
import io.vertx.core.streams.ReadStream;
import io.vertx.core.streams.WriteStream;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class VertxGrpcAdbmAgentService extends VertxAdbmManagerServiceGrpc.AdbmManagerServiceVertxImplBase {
  private static final Logger log = LoggerFactory.getLogger(VertxGrpcAdbmAgentService.class);

  private final Vertx vertx;
  private final FileService fileService;

  @Override
  public Future<Empty> sendAgentResponse(AdbmGrpcResponse response) {
    try {
      return vertx.eventBus().request(
          RequestEventBusRoutes.AGENT_RESPONSE.getPath(),
          Json.encode(AgentResponse.fromGrpcResponse(response)))
          .map(msg -> Empty.newBuilder().build())
          .otherwise(e -> {
            // Throwing inside otherwise fails the returned future with the status error, so an
            // event-bus failure or timeout reaches the agent as INTERNAL.
            throw getStatusRuntimeException(e);
          });
    } catch (Exception e) {
      // This catch covers failures thrown before a future exists, such as while converting or
      // encoding the response.
      log.error(format("Failed to process agent response: %s", e.getMessage()), e);
      return Future.failedFuture(getStatusRuntimeException(e));
    }
  }

  @Override
  public Future<Empty> sendAgentProgressResponse(AdbmGrpcProgressResponse response) {
    try {
      // The reply is not awaited: success is returned as soon as the request is sent, and a later
      // failure is not reported to the agent.
      vertx.eventBus().request(RequestEventBusRoutes.AGENT_PROGRESS_RESPONSE.getPath(), response);
      return Future.succeededFuture(Empty.newBuilder().build());
    } catch (Exception e) {
      log.error(format("Failed to process agent response: %s", e.getMessage()), e);
      return Future.failedFuture(getStatusRuntimeException(e));
    }
  }

  @Override
  public Future<Empty> addClusterIssue(ClusterIssueRequest request) {
    try {
      return vertx.eventBus().request(RequestEventBusRoutes.AGENT_ISSUE.getPath(), request)
          .map(msg -> Empty.newBuilder().build())
          .otherwise(e -> {
            throw getStatusRuntimeException(e);
          });
    } catch (Exception e) {
      log.error(format("Failed to process agent cluster issue: %s", e.getMessage()), e);
      return Future.failedFuture(getStatusRuntimeException(e));
    }
  }

  @Override
  public void uploadAgentFile(ReadStream<FileResponse> request, WriteStream<FileResponseAck> response) {
    fileService.uploadAgentFile(request, response);
  }

  private StatusRuntimeException getStatusRuntimeException(Throwable e) {
    // The exception's message becomes the status description, and the exception itself becomes its
    // cause.
    return Status.INTERNAL.withDescription(e.getMessage())
        .withCause(e)
        .asRuntimeException();
  }
}
