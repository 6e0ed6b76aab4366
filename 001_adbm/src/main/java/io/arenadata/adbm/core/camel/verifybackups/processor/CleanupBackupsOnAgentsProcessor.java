/*
 * Prepares an agent request that removes the backups a verification step marked for cleanup. The
 * backup config and the verification result are read from exchange properties. The backups are
 * then grouped into one SegmentBackupDto per stanza name and backup config id, and the request is
 * stored as a JSON string in the AGENT_REQUEST_DATA header. Two more headers describe the agent
 * call: it targets all primary segment hosts and uses the CLEANUP_BACKUP gRPC method. The config's
 * timeline id is also copied into an exchange property.
 */
package io.arenadata.adbm.core.camel.verifybackups.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.core.camel.cleanup.dto.SegmentBackupDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationResult;
import io.arenadata.adbm.core.camel.verifybackups.dto.CleanupBackupRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Registered under an explicit bean name, so routes can refer to this processor by that name.
 */
@Component("cleanupBackupsOnAgentsProcessor")
public class CleanupBackupsOnAgentsProcessor extends AbstractCommonActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CleanupBackupsOnAgentsProcessor.class);

    public CleanupBackupsOnAgentsProcessor(ActionFactory actionFactory,
                                           ActionService actionService,
                                           AggregationRepository aggregationRepository,
                                           CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        BackupsVerificationResult backupsVerificationResult = exchangeProcessor.getProperty(RouteDataAttribute.BACKUPS_VERIFICATION_RESULT);
        // The request carries the config's stanza name, the grouped segment backups and an empty
        // immutable list as its third argument.
        CleanupBackupRequest cleanupBackupRequest = new CleanupBackupRequest(
                backupConfig.getStanzaName(),
                getSegmentBackupList(backupsVerificationResult.getBackupsForCleanup()),
                List.of()
        );

        // Vert.x Json.encode serializes the request to a JSON string, so the header holds text
        // rather than the request object.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(cleanupBackupRequest));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_HOST);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.CLEANUP_BACKUP);

        // Publishes the config's timeline id, not the per-group timeline ids, for later steps.
        exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, backupConfig.getTimelineId());
    }

    /**
     * Entries with a null or blank backup name are dropped first, because Strings.isNotBlank
     * rejects both. The rest are grouped by stanza name and then, within each stanza, by backup
     * config id, and each resulting pair becomes one DTO. For example, a(s1, config 1), b(s1, 1),
     * c(s1, 2) and d(s2, 1) yield three DTOs: (s1, {a, b}, 1), (s1, {c}, 2) and (s2, {d}, 1). An
     * empty set yields an empty list. groupingBy throws NullPointerException if a stanza name or
     * config id is null, and the output order follows the grouping maps, not the input order.
     */
    private Collection<SegmentBackupDto> getSegmentBackupList(Set<BackupInfoDetail> backupsForCleanup) {
        return backupsForCleanup
                .stream()
                .filter(backupInfoDetail -> Strings.isNotBlank(backupInfoDetail.getBackupName()))
                .collect(Collectors.groupingBy(BackupInfoDetail::getStanzaName, Collectors.toList()))
                .entrySet()
                .stream()
                .flatMap(groupedByStanzaEntry -> groupedByStanzaEntry.getValue()
                        .stream()
                        .collect(Collectors.groupingBy(BackupInfoDetail::getBackupConfigId, Collectors.toList()))
                        .entrySet()
                        .stream()
                        .map(groupedByBackupConfigIdEntry -> new SegmentBackupDto(
                                groupedByStanzaEntry.getKey(),
                                groupedByBackupConfigIdEntry.getValue()
                                        .stream()
                                        .map(BackupInfoDetail::getBackupName)
                                        .sorted()
                                        .collect(Collectors.toSet()),
                                getTimelineId(groupedByBackupConfigIdEntry.getValue()),
                                getRepoHash(groupedByBackupConfigIdEntry.getValue()),
                                groupedByBackupConfigIdEntry.getKey()
                        ))
                        .collect(Collectors.toList())
                        .stream())
                .collect(Collectors.toList());
    }

    /**
     * Takes the repo hash of an arbitrary entry in the group, so all entries of one stanza and
     * config are expected to share it. Groups built by groupingBy always contain at least one
     * element, so the empty case does not arise here.
     */
    private String getRepoHash(List<BackupInfoDetail> backupInfoDetails) {
        return backupInfoDetails.stream().map(BackupInfoDetail::getRepoHash).findAny().orElseThrow();
    }

    /**
     * Same approach as getRepoHash: the timeline id comes from whichever entry findAny returns.
     */
    private int getTimelineId(List<BackupInfoDetail> backupInfoDetails) {
        return backupInfoDetails.stream().map(BackupInfoDetail::getTimelineId).findAny().orElseThrow();
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CLEANUP_BACKUPS_IN_AGENTS)
                .asChildAction(asChildAction)
                .build();
    }
}
