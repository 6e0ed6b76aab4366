/*
 * Starts copy streams for the restore point just created by the backup workflow. It loads the
 * current action to take its user and host, then finds the restore point by the name in the
 * exchange property. It then selects every copy configuration that auto-starts from the target
 * cluster for this backup type. It requests one stream per selected configuration and waits for
 * all of them up to a configured timeout. Failures while waiting do not fail the route: they are
 * recorded as a WARNING result, which the finish step turns into a WARNING parent status. Only an
 * interrupt during the wait is recorded and then rethrown.
 */
package io.arenadata.adbm.core.camel.startbackup.processor;

import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;
import io.arenadata.adbm.core.api.ui.binary.copyconfig.dto.CopyConfigsCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.stream.service.ApiStreamService;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.configuration.properties.RouteTimeoutProperties;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.dto.RestorePointsCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.copy.CopyConfigInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointWithBackupInfoEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.CopyConfigService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.ui.model.CreateStreamRequestDto;
import io.arenadata.adbm.core.utils.ErrorUtil;
import io.vertx.core.CompositeFuture;
import io.vertx.core.Future;
import lombok.extern.slf4j.Slf4j;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.common.model.action.ActionStatus.WARNING;
import static io.arenadata.adbm.common.model.action.ActionType.START_DEPENDANT_STREAMS;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.ACTION_ID;
import static io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute.TARGET_CLUSTER_ID;
import static io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute.RESTORE_POINT_NAME;
import static io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto.SEQUENTIAL;
import static io.arenadata.adbm.core.ui.model.RestoreTypeDto.COPY;
import static io.arenadata.adbm.core.ui.model.StreamingErrorHandlingModeDto.NO;

@Slf4j
@Component("startDependantStreamsProcessor")
public class StartDependantStreamsProcessor extends SimpleActionProcessor {
    private final CopyConfigService copyConfigurationService;
    private final ApiStreamService apiStreamService;
    private final RestorePointService restorePointService;
    private final RouteTimeoutProperties routeTimeoutProperties;
    /**
     * Taken from eureka.instance.hostname and passed into every error result this processor
     * records.
     */
    private final String hostname;

    public StartDependantStreamsProcessor(ActionFactory actionFactory, ActionService actionService,
                                          CopyConfigService copyConfigurationService,
                                          ApiStreamService apiStreamService,
                                          RouteTimeoutProperties routeTimeoutProperties,
                                          RestorePointService restorePointService,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext,
                                          @Value("${eureka.instance.hostname}") String hostname) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.copyConfigurationService = copyConfigurationService;
        this.apiStreamService = apiStreamService;
        this.restorePointService = restorePointService;
        this.routeTimeoutProperties = routeTimeoutProperties;
        this.hostname = hostname;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // A missing ACTION_ID or unknown action ends in IllegalStateException, which the route's
        // exception handler sends to the error route.
        UUID actionId = exchangeProcessor.getHeader(ACTION_ID);
        ActionEntity actionEntity = Optional.ofNullable(actionService.get(actionId))
                .orElseThrow(() -> new IllegalStateException(String.format("Action with id %s does not exist", actionId)));
        String host = actionEntity.getHost();
        String username = actionEntity.getUsername();
        int clusterId = getClusterId(exchangeProcessor);
        String rpName = exchangeProcessor.getProperty(RESTORE_POINT_NAME);

        // The criteria filter by name, and the result is filtered again on exact name equality;
        // the first match is used, and no match throws IllegalStateException.
        RestorePointWithBackupInfoEntity restorePointWithBackupInfoEntity = restorePointService.getRestorePoints(clusterId,
                        RestorePointsCriteriaDto.builder()
                                .name(rpName)
                                .build())
                .stream()
                .filter(rp -> rp.getRpName().equals(rpName))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException(String.format("Restore point %s does not exist", rpName)));

        int restorePointId = restorePointWithBackupInfoEntity.getId();
        // List.copyOf makes one unmodifiable list that all stream requests share, and throws
        // NullPointerException if the databases or any entry are null.
        List<String> databases = List.copyOf(restorePointWithBackupInfoEntity.getDatabases());
        String repositoryPath = restorePointWithBackupInfoEntity.getRepositoryPath();
        BackupType backupType = restorePointWithBackupInfoEntity.getBackupType();
        // intValue throws NullPointerException if the property is absent. Copy configurations
        // whose source cluster equals this value are the ones chosen.
        int targetClusterId = exchangeProcessor.getProperty(TARGET_CLUSTER_ID).intValue();

        // Empty criteria fetch every copy configuration, and the filtering happens in memory; if
        // none match, no stream is requested.
        List<Future> futures = copyConfigurationService.getList(CopyConfigsCriteriaDto.builder().build())
                        .stream()
                        .filter(copy -> isFitToStartAutoStream(copy, targetClusterId, backupType))
                        .map(copy -> {
                            // Every auto-started stream uses the same fixed settings: COPY restore
                            // type, SEQUENTIAL mirror restore mode, error handling NO, and the
                            // constant flags and count shown; only the copy configuration differs.
                            final CreateStreamRequestDto createStreamRequestDto = new CreateStreamRequestDto(copy.getId(),
                                COPY, restorePointId, databases, true, false,
                                1, repositoryPath, SEQUENTIAL, NO,
                                false, false);
                            log.info("Start stream copy from the backup route. Source cluster: '{}', Target cluster: '{}', Restore point: '{}'",
                                copy.getSourceClusterName(), copy.getTargetClusterName(), rpName);
                            // The request runs under the action's user and host, with a fixed
                            // loopback address and a "system-session" label, and it returns a
                            // Future collected for the wait below.
                            return apiStreamService.create(new ApiPojoRequestContext<>(username, host, "127.0.0.1",
                                        "system-session", null, createStreamRequestDto));
                        })
                .collect(Collectors.toList());
        try {
            // join waits until every stream Future completes and fails if any fails; get throws
            // TimeoutException once the configured timeout passes. Example: with a timeout of
            // 30000 ms and one stream still pending, the wait stops after 30 s.
            CompositeFuture.join(futures).toCompletionStage().toCompletableFuture().get(routeTimeoutProperties.getStartDependantStreamsTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt is recorded as WARNING and then rethrown wrapped, so the route's
            // exception handler sends it to the error route.
            setResult(exchangeProcessor, ErrorUtil.getErrorResult(e, hostname), WARNING);
            throw new RuntimeException(e);
        } catch (Exception e) {
            // A failed stream (ExecutionException) or a timeout is recorded as WARNING, and the
            // route continues to the finish step.
            setResult(exchangeProcessor, ErrorUtil.getErrorResult(e, hostname), WARNING);
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(START_DEPENDANT_STREAMS)
                .asChildAction(asChildAction)
                .build();
    }

    /**
     * All three conditions must hold. For example, a configuration with auto-start off is rejected
     * even if its source cluster and backup types match. The clusterId argument is compared with
     * the configuration's source cluster id.
     */
    private boolean isFitToStartAutoStream(CopyConfigInfoEntity copy, int clusterId, BackupType backupType) {
        return copy.isAutoStart()
                && copy.getSourceClusterId() == clusterId
                && copy.getAutoStartBackupTypes().contains(backupType);
    }
}
