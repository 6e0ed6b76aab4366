/*
 * Prepares an agent request for saving an S3 SSL certificate. process reads the upload request
 * from route data and writes it as JSON into the AGENT_REQUEST_DATA header. getNewActionParam
 * describes the action as SAVE_S3_SSL_CERTIFICATE with children. Unlike DownloadAgentFileProcessor
 * and ExecuteCommandProcessor, this class sets no AGENT_GRPC_METHOD header.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.updates3sslcert.dto.UploadSslCertificateRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("createUpdateS3SslCertRequestProcessor")
public class CreateUpdateS3SslCertRequestProcessor extends AbstractCommonActionProcessor {
    public CreateUpdateS3SslCertRequestProcessor(ActionService actionService, ActionFactory actionFactory, AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // getProperty on a RouteDataAttribute throws IllegalStateException when the entry is
        // absent or null, so an earlier step in the route must put UPLOAD_S3_SSL_CERT_REQUEST into
        // the route data map.
        UploadSslCertificateRequest uploadSslCertificateRequest = exchangeProcessor.getProperty(RouteDataAttribute.UPLOAD_S3_SSL_CERT_REQUEST);
        // The request is stored as a JSON string, not as the object itself, so whatever reads
        // AGENT_REQUEST_DATA later receives text.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(uploadSslCertificateRequest));
    }

    /**
     * Built like the restore-point parameters, with hasChildren set to true and only the action
     * type changed.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.SAVE_S3_SSL_CERTIFICATE)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
