/*
 * Builds the agent request that copies an S3 CA certificate, sending the caller's headers and the
 * certificate content, for the COPY_S3_CERTIFICATE method.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.CopyS3CertificateRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;

import org.springframework.stereotype.Component;

@Component
public class CopyS3CertificateRequestFactory extends AbstractAgentRequestFactory {
    @Override
    protected Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        // Unlike the JSON-decoding factories, this one uses the context's request string as the CA
        // file value unchanged.
        String caFile = requestGeneratorContext.getRequest();
        return CopyS3CertificateRequest.newBuilder()
                .setHeaders(headers)
                .setCaFile(caFile)
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.COPY_S3_CERTIFICATE;
    }
}
