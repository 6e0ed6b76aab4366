/*
 * Wraps the raw request text, unparsed, as the archive command of a CASArchiveCommand message for
 * the compare-and-set archive command call; segment configurations are not read.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.CASArchiveCommand;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;

import org.springframework.stereotype.Component;

@Component
public class CASArchiveCommandRequestFactory extends AbstractAgentRequestFactory {

    @Override
    protected Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        // No JSON decoding happens here, so the text is forwarded exactly as received.
        return CASArchiveCommand.newBuilder()
                .setHeaders(headers)
                .setArchiveCommand(requestGeneratorContext.getRequest())
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.COMPARE_AND_SET_ARCHIVE_COMMAND;
    }
}
