/*
 * Builds a BASH CommandRequest that prepares recovery settings for one segment. The first segment
 * configuration supplies the data directory that replaces the DATA_DIR placeholder in each command
 * template. Commands are added in this order: name, action, and then a timeline command only when
 * the restore point's timeline differs from the backup's.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.CommandRequest;
import ADBM.agent.CommandType;
import ADBM.common.Headers;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.dr.streaming.restorepoints.dto.PrepareRecoveryConfRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.model.command.AgentCommandTemplateAttribute;
import io.arenadata.adbm.core.utils.PgTimelineUtil;
import io.vertx.core.json.Json;

import org.springframework.stereotype.Component;

/**
 * Фабрика формирования запроса ADBM.CommandRequest с командами подготовки параметров восстановления сегмента
 */
@Component("prepareRecoveryConfExecuteCommandAgentRequestFactory")
public class PrepareRecoveryConfExecuteCommandAgentRequestFactory extends AbstractAgentRequestFactory {
    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        PrepareRecoveryConfRequest request = Json.decodeValue(requestGeneratorContext.getRequest(),
                PrepareRecoveryConfRequest.class);
        CommandRequest.Builder commandBuilder = CommandRequest.newBuilder().setType(CommandType.BASH).setHeaders(headers);
        // Only the first segment configuration is used; an empty list throws.
        final SegmentConfiguration configuration = requestGeneratorContext.getSegmentConfigurations()
                .stream().map(Segment::getConfiguration)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Failed to get segment id from request"));

        // String.replace substitutes every occurrence of the placeholder literally.
        commandBuilder.addCommand(request.getTargetNameCommandTemplate().replace(AgentCommandTemplateAttribute.DATA_DIR.getValue(),
                configuration.getDataDir()));
        commandBuilder.addCommand(request.getTargetActionCommandTemplate().replace(AgentCommandTemplateAttribute.DATA_DIR.getValue(),
                configuration.getDataDir()));

        final int timelineIdFromRpMap = PgTimelineUtil.getPostgresTimelineIdFromRpMap(configuration.getSegmentId(), request.getRpMap());
        final int timelineIdFromBackup = PgTimelineUtil.getPostgresTimelineIdFromBackup(configuration.getSegmentId(), request.getTopology());
        // For example, a restore point map timeline of 3 and a backup timeline of 2 add the
        // timeline command with 3; equal values add nothing.
        if (timelineIdFromRpMap != timelineIdFromBackup) {
            // The data directory is inserted before String.format runs. The formatted argument is
            // the restore point timeline as an int, so the template needs a matching specifier
            // such as %d.
            commandBuilder.addCommand(
                    String.format(request.getTargetTimelineCommandTemplate()
                            .replace(AgentCommandTemplateAttribute.DATA_DIR.getValue(), configuration.getDataDir()), timelineIdFromRpMap));
        }
        return commandBuilder.build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.PREPARE_RECOVERY_CONF_COMMAND;
    }
}
