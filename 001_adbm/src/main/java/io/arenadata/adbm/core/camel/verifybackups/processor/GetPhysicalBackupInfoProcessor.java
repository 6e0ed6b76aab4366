/*
 * Prepares the agent request that gathers physical backup information for a backups verification.
 * It takes the backups from BACKUPS_VERIFICATION_REQUEST and keeps only the backup configurations
 * whose storage passed the access check in VERIFY_STORAGES_ACCESS_RESPONSE, so the storage check
 * step must run first. When exactly one backup is verified, it also adds a per-segment map of that
 * backup's recorded backup info, decoded from its stored topology. The resulting
 * GetBackupInfoRequest is JSON-encoded into the request data header, alongside the GET_BACKUP_INFO
 * method and the ALL_PRIMARY_SEGMENTS_HOST strategy.
 */
package io.arenadata.adbm.core.camel.verifybackups.processor;

import io.arenadata.adbm.core.configuration.logging.MaskingConverter;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.common.model.response.VerifyStoragesAccessResponse;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationRequest;
import io.arenadata.adbm.core.camel.verifybackups.dto.GetBackupInfoRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("getPhysicalBackupInfoProcessor")
public class GetPhysicalBackupInfoProcessor extends AbstractCommonActionProcessor {

    private static final Logger log = LoggerFactory.getLogger(GetPhysicalBackupInfoProcessor.class);

    public GetPhysicalBackupInfoProcessor(ActionFactory actionFactory,
                                          ActionService actionService,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupsVerificationRequest backupsVerificationRequest =
                exchangeProcessor.getProperty(RouteDataAttribute.BACKUPS_VERIFICATION_REQUEST);
        VerifyStoragesAccessResponse verifyStoragesAccessResponse =
                exchangeProcessor.getProperty(RouteDataAttribute.VERIFY_STORAGES_ACCESS_RESPONSE);

        // A config is kept only if some result has the same storage id and reports success.
        // Example: with results {storage 3: ok, storage 5: failed}, a config on storage 5 is
        // dropped. Collecting into a Set merges configs that several backups share, as judged by
        // the entity's equality. If no storage succeeded, the set is empty and the request is
        // still built.
        final Set<BackupConfigEntity> filteredBackupConfigs = backupsVerificationRequest.getBackups().stream()
                .map(b -> b.getBackupConfigWrapper().getBackupConfig())
                // get only those backup configurations that have a backup storage with successfully check access
                // to the storage (via the verification of the previous step)
                .filter(bc -> verifyStoragesAccessResponse.getResults().stream()
                        .anyMatch(vr -> vr.getStorageId() == bc.getBackupConfigStorageWrapper()
                                .getBackupStorage().getId().intValue() && vr.isSuccess()))
                .collect(Collectors.toSet());
        log.info(MaskingConverter.CONFIDENTIAL_MARKER,
                "Filtered backup configs with accessible storage for getting physical backups info: {}",
                filteredBackupConfigs);

        GetBackupInfoRequest getBackupInfoRequest = new GetBackupInfoRequest(
                filteredBackupConfigs,
                // not null only when exactly one backup is verified
                getSegmentBackupInfoMap(backupsVerificationRequest.getBackups()));

        // The request object is serialized to a JSON string with Vert.x Json.encode before it is
        // placed in the header.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.GET_BACKUP_INFO);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(getBackupInfoRequest));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY,
                AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_HOST);
    }

    /**
     * Returns a map from segment id to backup info for the single backup being verified, or null
     * when the list holds zero or several backups. Segments with no backup info or a blank backup
     * name are skipped. Example: a topology with segment 0 (name set), segment 1 (no info) and
     * segment 2 (blank name) yields a map with key 0 only. Two kept segments with the same id make
     * toMap throw IllegalStateException.
     */
    private Map<Integer, BackupInfoDetail> getSegmentBackupInfoMap(List<BackupEntity> backups) {
        // the segment backup info map is built only for a single backup
        if (backups.size() == 1) {
            BackupEntity backup = backups.get(0);
            // The topology is stored as a JSON string and decoded here. A decoding error is not
            // caught, so it fails the step.
            ClusterTopology clusterTopology = Json.decodeValue(backup.getTopology(), ClusterTopology.class);
            return clusterTopology.getSegmentHostConfigurations().stream()
                    .flatMap(shc -> shc.getSegmentConfigurations().stream()
                            .filter(s -> s.getBackupInfo() != null
                                    && StringUtils.isNotBlank(s.getBackupInfo().getBackupName())))
                    .collect(Collectors.toMap(Segment::getSegmentId, Segment::getBackupInfo));
        }

        return null;
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.GET_BACKUP_INFO_IN_AGENTS)
                .asChildAction(asChildAction)
                .build();
    }

}
