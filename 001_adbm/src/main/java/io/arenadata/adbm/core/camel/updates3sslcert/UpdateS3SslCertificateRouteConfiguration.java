/*
 * Wires the Camel routes that send an S3 SSL certificate update to the agents and finish the
 * resulting child action. A call to the send-request endpoint gets child-action and agent-strategy
 * headers, runs the send processor, then goes out through a gRPC endpoint. The finish route
 * listens on that same endpoint string, so agent replies return to it and continue to the
 * child-response endpoint.
 */
package io.arenadata.adbm.core.camel.updates3sslcert;

import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.updates3sslcert.processor.UpdateS3SslCertFinishProcessor;
import io.arenadata.adbm.core.camel.updates3sslcert.processor.UpdateS3SslCertSendRequestProcessor;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class UpdateS3SslCertificateRouteConfiguration extends ActionRouteBuilder {

    private final UpdateS3SslCertSendRequestProcessor sendUpdateS3SslCertRequestProcessor;
    private final UpdateS3SslCertFinishProcessor updateS3SslCertFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // Marking exceptions handled stops them from propagating to the caller and sends the
        // exchange to the error route instead.
        onException(Exception.class)
                .handled(true)
                .to(UpdateS3SslCertRoutes.DIRECT_ERROR);

        // The built endpoint string serves both as the send route's target and as the finish
        // route's source and id, so it must stay identical for both.
        String grpcUpdateS3CertFinish = createGrpcRequest(UpdateS3SslCertRoutes.UPDATE_S3_SSL_CERT_FINISH)
                .buildEndpoint();

        from(UpdateS3SslCertRoutes.DIRECT_UPDATE_S3_SSL_CERT_SEND_REQUEST)
                .routeId(UpdateS3SslCertRoutes.DIRECT_UPDATE_S3_SSL_CERT_SEND_REQUEST)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(),
                        () -> AgentRequestStrategy.ALL_SEGMENTS_HOST)
                .process(sendUpdateS3SslCertRequestProcessor)
                .to(grpcUpdateS3CertFinish);

        from(grpcUpdateS3CertFinish)
                .routeId(grpcUpdateS3CertFinish)
                .process(updateS3SslCertFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        from(UpdateS3SslCertRoutes.DIRECT_ERROR)
                .routeId(UpdateS3SslCertRoutes.DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice()
                    .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                        .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    @Override
    public String getErrorReplyTo() {
        return UpdateS3SslCertRoutes.DIRECT_ERROR;
    }
}
