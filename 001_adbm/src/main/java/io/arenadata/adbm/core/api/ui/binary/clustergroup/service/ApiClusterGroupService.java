/*
 * Declares the cluster-group operations offered to the UI layer, each completing a Vert.x Future
 * instead of returning a value directly. Reads, create and update yield ClusterGroupDto, and
 * listing filters by a criteria object. Membership changes, leader promotion and deletions yield
 * an ActionDto. Calls that act on a cluster within a group take a context with two ids, while
 * whole-group calls take a single-id context.
 */
package io.arenadata.adbm.core.api.ui.binary.clustergroup.service;

import io.arenadata.adbm.core.api.common.context.ApiDoubleIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;
import io.arenadata.adbm.core.api.ui.binary.clustergroup.dto.ClusterGroupsCriteriaDto;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.ClusterGroupDto;
import io.arenadata.adbm.core.ui.model.SaveClusterGroupRequestDto;
import io.vertx.core.Future;

import java.util.List;

public interface ApiClusterGroupService {
    Future<ClusterGroupDto> getById(ApiIdRequestContext ctx);
    Future<List<ClusterGroupDto>> get(ClusterGroupsCriteriaDto criteria);
    Future<ClusterGroupDto> create(ApiPojoRequestContext<SaveClusterGroupRequestDto> ctx);
    /**
     * Update receives the group id and the save request body together in one context.
     */
    Future<ClusterGroupDto> update(ApiPojoIdRequestContext<SaveClusterGroupRequestDto> ctx);
    Future<ActionDto> addClusterToGroup(ApiDoubleIdRequestContext context);
    Future<ActionDto> promoteNewGroupLeader(ApiDoubleIdRequestContext context);
    Future<ActionDto> deleteClusterFromGroup(ApiDoubleIdRequestContext context);
    Future<ActionDto> deleteClusterGroup(ApiIdRequestContext ctx);
}
