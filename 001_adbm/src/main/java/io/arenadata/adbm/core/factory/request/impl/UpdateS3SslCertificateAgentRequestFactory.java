/*
 * Converts a JSON certificate upload into the agent's SaveS3SslCertificateRequest for the
 * SAVE_S3_CERTIFICATE call. It copies the file name and certificate bytes, and adds a stream id
 * only when the upload names one.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.SaveS3SslCertificateRequest;
import ADBM.common.Headers;

import com.google.protobuf.ByteString;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.updates3sslcert.dto.UploadSslCertificateRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import org.springframework.stereotype.Component;

/**
 * Фабрика создания запросов для сохранения S3 SSL сертификата
 */
@Component("updateS3SslCertificateAgentRequestFactory")
public class UpdateS3SslCertificateAgentRequestFactory extends AbstractAgentRequestFactory {

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        UploadSslCertificateRequest uploadSslCertificateRequest = Json.decodeValue(requestGeneratorContext.getRequest(), UploadSslCertificateRequest.class);
        SaveS3SslCertificateRequest.Builder builder = SaveS3SslCertificateRequest.newBuilder()
                .setHeaders(headers)
                .setFilename(uploadSslCertificateRequest.getFileName())
                .setCertificate(ByteString.copyFrom(uploadSslCertificateRequest.getCertificate()));

        // A null stream id cannot be passed to the setter, so an absent one leaves the field at
        // its protobuf default.
        if (uploadSslCertificateRequest.getStreamId() != null) {
            builder.setStreamId(uploadSslCertificateRequest.getStreamId());
        }

        return builder.build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.SAVE_S3_CERTIFICATE;
    }
}
