/*
 * Starts a terminate-binary-backup action for the active cluster named in a request. The cluster
 * is looked up as a blocking task and its group-aware id is resolved. An action record is then
 * created, and the route service receives it with exchange data naming the target cluster and, for
 * grouped clusters, the group ids. The steps run in one compose chain, so a failed lookup skips
 * the rest and fails the returned future.
 */
package io.arenadata.adbm.core.api.ui.binary.terminate.service.impl;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.terminate.service.TerminateService;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.utils.ClusterGroupUtil;
import io.vertx.core.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class TerminateServiceImpl implements TerminateService, ClusterGroupUtil {
	private static final Logger log = LoggerFactory.getLogger(TerminateServiceImpl.class);

	private final ClusterService clusterService;
	private final ActionFactory actionFactory;
	private final ActionRouteService actionRouteService;
	private final FutureExecutor futureExecutor;
	private final MessageProvider messageProvider;

	/**
	 * The qualifier picks the ActionRouteService bean registered for binary-backup termination.
	 */
	public TerminateServiceImpl(ClusterService clusterService,
								ActionFactory actionFactory,
								@Qualifier("binaryBackupActionRouteTerminateService")
										ActionRouteService actionRouteService,
								FutureExecutor futureExecutor,
								MessageProvider messageProvider) {
		this.clusterService = clusterService;
		this.actionFactory = actionFactory;
		this.actionRouteService = actionRouteService;
		this.futureExecutor = futureExecutor;
		this.messageProvider = messageProvider;
	}

	@Override
	public Future<ActionDto> execute(BaseClusterRequestContext context) {
		// The active-cluster lookup goes through tryExecuteBlocking, so its result or exception
		// arrives as a Future that compose continues from.
		return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
				.compose(cluster -> {
					// Comes from ClusterGroupUtil; the value is used only as GROUP_CLUSTER_ID when
					// the cluster belongs to a group, while the route itself is keyed by
					// cluster.getId().
					int clusterId = checkGroupAndGetClusterId(cluster);

					RouteType routeType = RouteType.TERMINATE_BINARY_BACKUP_ACTION;
					// The action is created first so it can be passed into the ActionRouteDto.
					ActionEntity action = createAction(cluster.getId(), routeType, context);

					ExchangeDto exchangeDto = createExchangeDto(cluster, clusterId);

					return actionRouteService.execute(
							new ActionRouteDto(cluster.getId(),
									cluster.getGuidString(),
									cluster.getName(),
									routeType,
									action,
									exchangeDto)
					);
				});

	}

	/**
	 * For cluster 5 in group 2 with resolved id 7, the exchange holds TARGET_CLUSTER_ID 5,
	 * IS_CLUSTER_GROUP true, GROUP_CLUSTER_ID 7 and GROUP_ID 2. Without a group only the first two
	 * are set, and the header is false.
	 */
	private ExchangeDto createExchangeDto(final ClusterEntity cluster, int clusterId) {
		ExchangeDto exchangeDto = new ExchangeDto();
		exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
		exchangeDto.setHeader(HeaderAttribute.IS_CLUSTER_GROUP, cluster.getClusterGroupId() != null);

		if (cluster.getClusterGroupId() != null) {
			exchangeDto.setRouteAttribute(RequestAttribute.GROUP_CLUSTER_ID, clusterId);
			exchangeDto.setRouteAttribute(RequestAttribute.GROUP_ID, cluster.getClusterGroupId());
		}

		return exchangeDto;
	}

	/**
	 * Action type and origin come from the route type, and user and host come from the request.
	 * The action is always created with hasChildren set.
	 */
	private ActionEntity createAction(int clusterId,
									  RouteType routeType,
									  BaseClusterRequestContext context) {
		return actionFactory.create(
				clusterId,
				CreateActionParam
						.builder()
						.type(routeType.getStartAction())
						.username(context.getCurrentUsername())
						.hostname(context.getHost())
						.hasChildren(true)
						.origin(routeType.getActionOrigin())
						.build());
	}

	/**
	 * These getters supply the dependencies that ClusterGroupUtil's methods ask for.
	 */
	@Override
	public ClusterService getClusterService() {
		return this.clusterService;
	}

	@Override
	public MessageProvider getMessageProvider() {
		return this.messageProvider;
	}
}
