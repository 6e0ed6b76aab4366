/*
 * Queues one route job for the cluster named by a Quartz trigger. The trigger key's group is
 * parsed as the cluster id and the active cluster is loaded. The cluster is then checked for a
 * supported version and, when it belongs to a cluster group, for being that group's leader. An
 * ExchangeDto is built with the route type, major version and group attributes; the caller's
 * enricher adds its own data and the result goes to JobActionService with a resolved timeout. Any
 * exception inside the method is logged instead of rethrown.
 */
package io.arenadata.adbm.core.scheduler.quartz.job;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.configuration.properties.JobProperties;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.JobActionService;
import io.arenadata.adbm.core.service.VersionService;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.enums.GroupState;

import java.beans.ConstructorProperties;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;

import lombok.RequiredArgsConstructor;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Use {@code RouteJobTemplate} to configure job and add it to execution service
 */
@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"jobActionService", "clusterService", "versionService", "backupConfigService", "jobProperties"})))
public class RouteJobTemplate {
    private static final Logger log = LoggerFactory.getLogger(RouteJobTemplate.class);

    private final JobActionService jobActionService;
    private final ClusterService clusterService;
    private final VersionService versionService;
    private final BackupConfigService backupConfigService;
    private final JobProperties jobProperties;

    // routeTypeSupplier picks the route for the cluster's type, and exchangeDtoEnricher adds
    // job-specific data; both come from the calling job.
    public final void execute(final JobExecutionContext jobExecutionContext,
                              Function<ClusterType, RouteType> routeTypeSupplier,
                              BiConsumer<ExchangeDto, ClusterEntity> exchangeDtoEnricher) throws JobExecutionException {
        try {
            // The trigger group must be a numeric string such as "42"; anything else throws
            // NumberFormatException, which the catch below only logs.
            ClusterEntity cluster = clusterService.getActive(Integer.parseInt(jobExecutionContext.getTrigger().getKey().getGroup()));
            // An unsupported version ends the run without queuing anything.
            if (!versionService.checkClusterVersion(cluster)) {
                log.warn("There's an issue with cluster {}[{}] version: {}", cluster.getName(), cluster.getGuid(), cluster.getVersion());
                return;
            }
            RouteType routeType = routeTypeSupplier.apply(cluster.getType());

            // Falls back to the default when the cluster has no backup config id, the config
            // lookup returns null, or its job timeout is null; e.g. a config with jobTimeout 600
            // yields 600.
            int timeout = Optional.ofNullable(cluster.getBackupConfigId())
                    .flatMap(id -> Optional.ofNullable(backupConfigService.get(id)))
                    .flatMap(backupConfig -> Optional.ofNullable(backupConfig.getJobTimeout()))
                    .orElse(jobProperties.getDefaultTimeoutSec());

            ExchangeDto exchangeDto = new ExchangeDto();
            exchangeDto.setRouteAttribute(RequestAttribute.ROUTE_TYPE, routeType);
            exchangeDto.setRouteAttribute(RouteDataAttribute.ADB_VERSION, VersionService.getClusterMajorVersion(cluster.getVersion()));
            // The header is true exactly when the cluster has a group id, matching the branch
            // below.
            exchangeDto.setHeader(HeaderAttribute.IS_CLUSTER_GROUP, cluster.getClusterGroupId() != null);
            if (cluster.getClusterGroupId() != null) {
                // A grouped cluster must have a member record; if it is missing, the
                // IllegalArgumentException is caught and logged below.
                ClusterGroupElementEntity clusterGroup = clusterService.getClusterGroupMember(cluster.getId())
                        .orElseThrow(() -> new IllegalArgumentException("Group member does and doesn't have cluster group map record at the same time."));
                // Only the group leader queues jobs, so one run per group is added however many
                // members fire.
                if (clusterGroup.getGroupState() != GroupState.LEADER) {
                    log.warn("Jobs can be launched only on group {} leader, cluster {} is {}", clusterGroup.getClusterGroupId(), clusterGroup.getClusterId(), clusterGroup.getGroupState());
                    return;
                }
                exchangeDto.setRouteAttribute(RequestAttribute.GROUP_CLUSTER_ID, clusterGroup.getOriginalClusterId());
                exchangeDto.setRouteAttribute(RequestAttribute.GROUP_ID, cluster.getClusterGroupId());
            }
            // The enricher runs after all common attributes are set, so it can read or overwrite
            // them before the job is added.
            exchangeDtoEnricher.accept(exchangeDto, cluster);
            jobActionService.add(routeType, exchangeDto, jobExecutionContext, cluster, timeout);
        } catch (Exception e) {
            log.error("Error while running job {}", e.getMessage(), e);
        }
    }
}
