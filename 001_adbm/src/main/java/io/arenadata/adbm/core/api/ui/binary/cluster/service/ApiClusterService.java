/*
 * Defines the cluster operations behind the UI API: listing, reading, creating, replacing and
 * deleting clusters, plus reading their actions and backup configs. Each method returns a Vert.x
 * Future, so callers receive both results and failures through the future. Both create and replace
 * come in a V1 form taking the older request bodies and a V2 form taking the newer ones.
 */
package io.arenadata.adbm.core.api.ui.binary.cluster.service;

import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;
import io.arenadata.adbm.core.api.ui.binary.cluster.dto.ClustersRequestContext;
import io.arenadata.adbm.core.repository.pg.dto.ClusterCriteriaDto;
import io.arenadata.adbm.core.ui.model.ClusterActionDto;
import io.arenadata.adbm.core.ui.model.ClusterBackupConfigDto;
import io.arenadata.adbm.core.ui.model.ClusterDto;
import io.arenadata.adbm.core.ui.model.CreateClusterRequestDto;
import io.arenadata.adbm.core.ui.model.CreateClusterRequestV2Dto;
import io.arenadata.adbm.core.ui.model.UpdateClusterRequestDto;
import io.arenadata.adbm.core.ui.model.UpdateClusterRequestV2Dto;
import io.vertx.core.Future;

import java.util.List;

public interface ApiClusterService {
    Future<List<ClusterDto>> getAll(ClusterCriteriaDto criteria);
    Future<ClusterDto> createV1(ApiPojoRequestContext<CreateClusterRequestDto> context);
    Future<ClusterDto> create(ApiPojoRequestContext<CreateClusterRequestV2Dto> context);
    Future<ClusterDto> get(int id);
    Future<ClusterDto> getByName(String clusterName);
    Future<Void> delete(ApiIdRequestContext requestContext);
    /**
     * Takes the cluster name as a separate argument next to the V1 body, while the V2 overload
     * gets its request through a context that also carries an id.
     */
    Future<ClusterDto> createOrReplace(ApiPojoRequestContext<UpdateClusterRequestDto> requestContext, String clusterNameFromPath);
    Future<ClusterDto> createOrReplace(ApiPojoIdRequestContext<UpdateClusterRequestV2Dto> requestContext);
    Future<List<ClusterActionDto>> getClusterActions(ClustersRequestContext clustersRequestContext);
    Future<List<ClusterBackupConfigDto>> getBackupConfigs(int clusterId);
}
