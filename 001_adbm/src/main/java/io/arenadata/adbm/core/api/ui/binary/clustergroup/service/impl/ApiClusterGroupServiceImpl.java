/*
 * Serves the cluster-group API for binary backups: it reads and saves group records and checks
 * requests that add, promote or remove clusters before turning them into action routes. Each
 * public method does its work inside futureExecutor.tryExecuteBlocking. Failed checks throw
 * IllegalArgumentException with text from messageProvider, or ServiceIsBusyException. Membership
 * changes go through getActionRouteDto, which first creates a root action through ActionFactory
 * and then an ExchangeDto of route attributes. The binary-backup ActionRouteService then runs the
 * route, chained with compose after the checks or, in create, called directly once the group is
 * saved.
 */
package io.arenadata.adbm.core.api.ui.binary.clustergroup.service.impl;

import io.arenadata.adbm.common.model.cluster.AdbVersion;
import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiDoubleIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseRequestContext;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.ServiceIsBusyException;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.api.ui.binary.clustergroup.dto.ClusterGroupsCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.clustergroup.mapper.ClusterGroupMapper;
import io.arenadata.adbm.core.api.ui.binary.clustergroup.service.ApiClusterGroupService;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.VersionService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.ClusterGroupDto;
import io.arenadata.adbm.core.ui.model.SaveClusterGroupRequestDto;
import io.arenadata.adbm.db.model.enums.ClusterState;
import io.arenadata.adbm.db.model.enums.GroupState;
import io.arenadata.adbm.db.model.tables.ClusterGroup;
import io.vertx.core.Future;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import lombok.val;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import static io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage.*;

/**
 * Holds no mutable state of its own; every call works only through the injected services and the
 * request context it is given.
 */
@Service
public class ApiClusterGroupServiceImpl implements ApiClusterGroupService {
    private static final Logger log = LoggerFactory.getLogger(ApiClusterGroupServiceImpl.class);
    private final ClusterService clusterService;
    private final ClusterLockService clusterLockService;
    private final ClusterGroupMapper clusterGroupMapper;
    private final FutureExecutor futureExecutor;
    /**
     * The qualifier selects the binary-backup executor, so every route built here runs on that
     * service.
     */
    private final ActionRouteService actionRouteService;
    private final ActionFactory actionFactory;
    private final MessageProvider messageProvider;

    public ApiClusterGroupServiceImpl(ClusterService clusterService,
                                      ClusterLockService clusterLockService,
                                      ClusterGroupMapper clusterGroupMapper,
                                      FutureExecutor futureExecutor,
                                      @Qualifier("binaryBackupActionRouteExecutorService") ActionRouteService actionRouteService,
                                      ActionFactory actionFactory,
                                      MessageProvider messageProvider) {
        this.clusterService = clusterService;
        this.clusterLockService = clusterLockService;
        this.clusterGroupMapper = clusterGroupMapper;
        this.futureExecutor = futureExecutor;
        this.actionRouteService = actionRouteService;
        this.actionFactory = actionFactory;
        this.messageProvider = messageProvider;
    }

    @Override
    public Future<ClusterGroupDto> getById(ApiIdRequestContext requestContext) {
        // Loads one group with its members and maps it to a DTO; the id comes from the path
        // context.
        return futureExecutor.tryExecuteBlocking(() -> {
            val group = clusterService.getGroup(requestContext.getId());
            return clusterGroupMapper.toDto(group);
        });
    }

    @Override
    public Future<List<ClusterGroupDto>> get(ClusterGroupsCriteriaDto criteriaDto) {
        // Each group matching the criteria is mapped one by one; no matches gives an empty list.
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getGroups(criteriaDto)
                .stream()
                .map(clusterGroupMapper::toDto)
                .collect(Collectors.toList()));
    }

    @Override
    public Future<ClusterGroupDto> create(ApiPojoRequestContext<SaveClusterGroupRequestDto> requestContext) {
        return futureExecutor.tryExecuteBlocking(() -> {
            // clusterId is checked before the name, so a request missing both reports the
            // clusterId error.
            if (requestContext.getRequest().getClusterId() == null) {
                throw new IllegalArgumentException(messageProvider.get(FIELD_IS_NULL, "clusterId"));
            }
            // trimToEmpty turns null into "" and strips spaces, so null, "" and "   " are all
            // rejected as empty names.
            if (StringUtils.isEmpty(StringUtils.trimToEmpty(requestContext.getRequest().getName()))) {
                throw new IllegalArgumentException(messageProvider.get(FIELD_IS_EMPTY, "name"));
            }

            val cluster = clusterService.getActive(requestContext.getRequest().getClusterId());
            // Adding to a group needs a cluster that is up, has a backup config and is in no
            // group yet. addClusterToGroup applies the same checks.
            if (cluster.getState() == ClusterState.DOWN) {
                throw new IllegalArgumentException(messageProvider.get(CLUSTER_DOWN_NO_ADD, cluster.getName()));
            }
            if (cluster.getBackupConfigId() == null) {
                throw new IllegalArgumentException(messageProvider.get(CLUSTER_NEEDS_BACKUP_CONFIG));
            }
            if (clusterService.isMemberOfAnyGroup(cluster.getId())) {
                throw new IllegalArgumentException(messageProvider.get(CLUSTER_MEMBER_OF_ANOTHER_GROUP));
            }

            // The lock check runs only after every field and state check has passed; a running
            // binary-backup action on the cluster makes the request fail as busy, naming the
            // cluster.
            if (clusterLockService.isExistLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION, cluster.getId())) {
                throw new ServiceIsBusyException(cluster.getName());
            }

            val record = clusterGroupMapper.toRecord(requestContext.getRequest());
            // Marking ID as unchanged makes a jOOQ store leave that column out, so any id the
            // mapper copied from the request is not written.
            record.changed(ClusterGroup.CLUSTER_GROUP.ID, false);
            // The creation time uses the application clock rather than the default one, so it
            // follows whatever clock AppConfiguration provides.
            record.setCreateTime(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));
            val clusterGroup = clusterService.saveGroup(record);

            // The group is read back by its new id so the route gets the full group entity, not
            // just the saved record. The future from execute is not chained; the reply is the
            // saved group mapped to a DTO.
            final ActionRouteDto actionRouteDto = getActionRouteDto(RouteType.ADD_CLUSTER_TO_GROUP,
                cluster, requestContext, clusterService.getGroup(clusterGroup.getId()));
            actionRouteService.execute(actionRouteDto);
            return clusterGroupMapper.toDto(clusterGroup);
        });
    }

    @Override
    public Future<ClusterGroupDto> update(ApiPojoIdRequestContext<SaveClusterGroupRequestDto> requestContext) {
        return futureExecutor.tryExecuteBlocking(() -> {
            // Only the name is required on update; clusterId is not checked here.
            if (StringUtils.isEmpty(StringUtils.trimToEmpty(requestContext.getRequest().getName()))) {
                throw new IllegalArgumentException(messageProvider.get(FIELD_IS_EMPTY, "name"));
            }

            // Starts from the stored record so that fields the mapper does not set keep their
            // saved values.
            val record = clusterService.getGroup(requestContext.getId()).getClusterGroup();
            clusterGroupMapper.update(record, requestContext.getRequest());
            // Marks every field as changed, so the store writes all columns, even ones whose
            // values equal the loaded ones.
            record.changed(true);
            return clusterGroupMapper.toDto(clusterService.saveGroup(record));
        });
    }

    @Override
    public Future<ActionDto> addClusterToGroup(ApiDoubleIdRequestContext request) {
        // id1 is the group and id2 is the cluster; the same order holds for the promote and
        // delete-member methods.
        return futureExecutor
            .tryExecuteBlocking(() -> {
                val cluster = clusterService.getActive(request.getId2());
                val clusterGroup = clusterService.getGroup(request.getId1());

                if (cluster.getState() == ClusterState.DOWN) {
                    throw new IllegalArgumentException(messageProvider.get(CLUSTER_DOWN_NO_ADD, cluster.getName()));
                }
                if (cluster.getBackupConfigId() == null) {
                    throw new IllegalArgumentException(messageProvider.get(CLUSTER_NEEDS_BACKUP_CONFIG));
                }

                // A member row for this cluster in any state but INIT is rejected as already in
                // this group. An INIT row passes and falls through to the any-group check below.
                clusterGroup.getClusters().stream()
                    .filter(clusterGroupMember -> clusterGroupMember.getClusterId() == cluster.getId() &&
                        clusterGroupMember.getGroupState() != GroupState.INIT)
                    .findFirst().ifPresent(clusterGroupMember -> {
                        throw new IllegalArgumentException(messageProvider.get(CLUSTER_MEMBER_OF_SAME_GROUP));
                    });
                if (clusterService.isMemberOfAnyGroup(cluster.getId())) {
                    throw new IllegalArgumentException(messageProvider.get(CLUSTER_MEMBER_OF_ANOTHER_GROUP));
                }
                // The version check runs only when the group already has members, so an empty
                // group accepts a cluster of any version.
                if (CollectionUtils.isNotEmpty(clusterGroup.getClusters())) {
                    final int originalClusterId = clusterGroup.getClusterGroup().getOriginalClusterId();
                    // The reference version is taken from the member whose id equals the group's
                    // originalClusterId; no such member gives GROUP_HAS_NO_LEADER. Only major
                    // versions are compared, so two clusters with the same major but different
                    // minor versions pass.
                    final AdbVersion origClusterVersion = clusterGroup.getClusters().stream()
                        .filter(clusterGroupMember -> clusterGroupMember.getClusterId() == originalClusterId)
                        .findFirst()
                        .map(origCluster -> VersionService.getClusterMajorVersion(origCluster.getClusterVersion()))
                        .orElseThrow(() -> new IllegalArgumentException(messageProvider.get(GROUP_HAS_NO_LEADER)));
                    final AdbVersion clusterVersion = VersionService.getClusterMajorVersion(cluster.getVersion());
                    // If the original cluster's major version and the new cluster's differ, the
                    // message names the group and both versions in that order.
                    if (origClusterVersion != clusterVersion) {
                        throw new IllegalArgumentException(messageProvider.get(CLUSTERS_HAVE_DIFFERENT_VERSIONS_FOR_GROUP,
                            clusterGroup.getClusterGroup().getName(), origClusterVersion, clusterVersion));
                    }
                }
                // Returned rather than executed, so the route runs through compose only after all
                // checks in the blocking task have passed.
                return getActionRouteDto(RouteType.ADD_CLUSTER_TO_GROUP, cluster, request, clusterGroup);
            })
            .compose(actionRouteService::execute);
    }

    @Override
    public Future<ActionDto> promoteNewGroupLeader(ApiDoubleIdRequestContext request) {
        return futureExecutor
            .tryExecuteBlocking(() -> {
                val cluster = clusterService.getActive(request.getId2());
                // A DOWN cluster is rejected before the group is even loaded.
                if (cluster.getState() == ClusterState.DOWN) {
                    throw new IllegalArgumentException(messageProvider.get(CLUSTER_DOWN_NO_PROMOTE, cluster.getName()));
                }
                val clusterGroup = clusterService.getGroup(request.getId1());
                // A group with no original cluster recorded cannot get a new leader.
                if (clusterGroup.getClusterGroup().getOriginalClusterId() == null) {
                    throw new IllegalArgumentException(messageProvider.get(GROUP_HAS_NO_LEADER, clusterGroup.getClusterGroup().getName()));
                }
                // The target must be a row in this group's member list; otherwise the error names
                // the cluster, then the group.
                final ClusterGroupElementEntity targetMember = clusterGroup.getClusters().stream()
                    .filter(groupMember -> groupMember.getClusterId() == request.getId2())
                    .findFirst()
                    .orElseThrow(() -> new IllegalArgumentException(messageProvider.get(CLUSTER_NOT_IN_THE_GROUP, cluster.getName(), clusterGroup.getClusterGroup().getName())));
                if (targetMember.getGroupState().equals(GroupState.LEADER)) {
                    throw new IllegalArgumentException(messageProvider.get(CLUSTER_IS_ALREADY_LEADER_OF_THE_GROUP, cluster.getName(), clusterGroup.getClusterGroup().getName()));
                }
                // Both JOINED and PROMOTING pass, so a member already being promoted is not
                // blocked here; the error text cites only JOINED as the expected state.
                if (!List.of(GroupState.JOINED, GroupState.PROMOTING).contains(targetMember.getGroupState())) {
                    throw new IllegalArgumentException(messageProvider.get(CLUSTER_NOT_IN_AWAITED_STATE, cluster.getName(), GroupState.JOINED));
                }
                // For this route createExchangeDto also needs a member in LEADER state and records
                // it as SOURCE_CLUSTER_ID.
                return getActionRouteDto(RouteType.PROMOTE_NEW_GROUP_LEADER, cluster, request, clusterGroup);
            })
            .compose(actionRouteService::execute);
    }

    @Override
    public Future<ActionDto> deleteClusterFromGroup(ApiDoubleIdRequestContext request) {
        return futureExecutor
            .tryExecuteBlocking(() -> {
                val cluster = clusterService.getActive(request.getId2());
                val clusterGroup = clusterService.getGroup(request.getId1());

                // Objects.equals also handles a group with a null originalClusterId, which never
                // matches a cluster id.
                if (Objects.equals(clusterGroup.getClusterGroup().getOriginalClusterId(), cluster.getId())) {
                    throw new IllegalArgumentException(messageProvider.get(ORIGINAL_CLUSTER_OF_GROUP, clusterGroup.getClusterGroup().getName(), cluster.getName()));
                }
                // An AtomicBoolean serves as a mutable flag the lambda can set; it records whether
                // the cluster appears at all, even as leader, so the error can be chosen.
                val isFound = new AtomicBoolean(false);
                clusterGroup.getClusters().stream()
                    .filter(groupMember -> {
                        if (groupMember.getClusterId() == cluster.getId()) {
                            isFound.set(true);
                        }
                        // Matches only a non-leader row for the cluster. If the cluster's row is
                        // LEADER, the flag is set but nothing matches, giving
                        // CLUSTER_LEADER_OF_GROUP; with no row at all the flag stays false, giving
                        // CLUSTER_NOT_IN_THE_GROUP.
                        return groupMember.getClusterId() == cluster.getId() && groupMember.getGroupState() != GroupState.LEADER;
                    })
                    .findFirst()
                    .orElseThrow(() -> {
                        final TranslatedMessage message = isFound.get() ? CLUSTER_LEADER_OF_GROUP : CLUSTER_NOT_IN_THE_GROUP;
                        // Both messages get the group name first and the cluster name second.
                        return new IllegalArgumentException(messageProvider.get(message, clusterGroup.getClusterGroup().getName(), cluster.getName()));
                    });

                return getActionRouteDto(RouteType.DELETE_CLUSTER_FROM_GROUP, cluster, request, clusterGroup);
            })
            .compose(actionRouteService::execute);
    }

    @Override
    public Future<ActionDto> deleteClusterGroup(ApiIdRequestContext request) {
        return futureExecutor
            .tryExecuteBlocking(() -> {
                val clusterGroup = clusterService.getGroup(request.getId());
                // A group with no members is deleted at once, with no route or action; null
                // signals this case to the compose step.
                if (CollectionUtils.isEmpty(clusterGroup.getClusters())) {
                    clusterService.deleteGroup(clusterGroup);
                    return null;
                }
                // A non-empty group is torn down through its original cluster, fetched with get
                // rather than getActive.
                val cluster = clusterService.get(clusterGroup.getClusterGroup().getOriginalClusterId());
                return getActionRouteDto(RouteType.DELETE_CLUSTER_GROUP, cluster, request, clusterGroup);
            })
            .compose(actionRouteDto -> {
                // null means the group was already deleted directly, so an empty ActionDto is
                // returned as a success.
                if (actionRouteDto != null) {
                    return actionRouteService.execute(actionRouteDto);
                }
                return Future.succeededFuture(new ActionDto());
            });
    }

    /**
     * Creates the root action first because its id is written into the exchange as ROOT_ACTION_ID.
     * A null cluster GUID is passed on as null, not as a string.
     */
    private ActionRouteDto getActionRouteDto(RouteType routeType, ClusterEntity cluster, BaseRequestContext request,
                                             ClusterGroupEntity clusterGroup) {
        final ActionEntity action = createAction(cluster.getId(), routeType, request);
        final ExchangeDto exchangeDto = createExchangeDto(cluster, clusterGroup, action, routeType);
        return new ActionRouteDto(cluster.getId(),
            (cluster.getGuid() != null) ? cluster.getGuid().toString() : null,
            cluster.getName(),
            routeType,
            action,
            exchangeDto);
    }

    /**
     * Sets the attributes every group route gets: the group flag header, target cluster, group
     * entity, root action, the cluster's backup config and the group's original cluster.
     * ADD_CLUSTER_TO_GROUP gets nothing beyond these.
     */
    private ExchangeDto createExchangeDto(final ClusterEntity cluster, final ClusterGroupEntity clusterGroup,
                                          final ActionEntity action, final RouteType routeType) {
        val exchangeDto = new ExchangeDto();
        exchangeDto.setHeader(HeaderAttribute.IS_CLUSTER_GROUP, true);
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        exchangeDto.setRouteAttribute(RequestAttribute.CLUSTER_GROUP, clusterGroup);
        exchangeDto.setRouteAttribute(RouteDataAttribute.ROOT_ACTION_ID, action.getId());
        exchangeDto.setRouteAttribute(RequestAttribute.BACKUP_CONFIG_ID, cluster.getBackupConfigId());
        exchangeDto.setRouteAttribute(RequestAttribute.GROUP_CLUSTER_ID, clusterGroup.getClusterGroup().getOriginalClusterId());

        // Promotion and group deletion also need the current leader as SOURCE_CLUSTER_ID; the
        // first member in LEADER state is used, and none fails with GROUP_HAS_NO_LEADER.
        if (routeType == RouteType.PROMOTE_NEW_GROUP_LEADER || routeType == RouteType.DELETE_CLUSTER_GROUP) {
            final ClusterGroupElementEntity leader = clusterGroup.getClusters().stream()
                .filter(groupMember -> groupMember.getGroupState() == GroupState.LEADER)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(messageProvider.get(GROUP_HAS_NO_LEADER, clusterGroup.getClusterGroup().getName())));
            exchangeDto.setRouteAttribute(RequestAttribute.SOURCE_CLUSTER_ID, leader.getClusterId());
        } else if(routeType == RouteType.DELETE_CLUSTER_FROM_GROUP) {
            // The member row is looked up by cluster id alone through clusterService, not taken
            // from this group's member list, and is passed as a header.
            final ClusterGroupElementEntity groupMember = clusterService.getClusterGroupMember(cluster.getId())
                .orElseThrow(() -> new IllegalArgumentException(messageProvider.get(CLUSTER_NOT_IN_THE_GROUP, clusterGroup.getClusterGroup().getName(), cluster.getName())));
            exchangeDto.setHeader(HeaderAttribute.CLUSTER_GROUP_MEMBER, groupMember);
        }

        return exchangeDto;
    }

    /**
     * The start action type and origin both come from the route type, while host and user come
     * from the request. hasChildren marks the action as one that has child actions.
     */
    private ActionEntity createAction(int clusterId, final RouteType routeType, final BaseRequestContext context) {
        return actionFactory.create(
            clusterId,
            CreateActionParam.builder()
                .type(routeType.getStartAction())
                .hostname(context.getHost())
                .username(context.getCurrentUsername())
                .hasChildren(true)
                .origin(routeType.getActionOrigin())
                .build()
        );
    }
}
