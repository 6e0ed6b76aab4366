/*
 * Declares the contract that turns an incoming Vert.x request into the context used to list
 * clusters.
 */
package io.arenadata.adbm.core.api.ui.binary.cluster.factory;

import io.arenadata.adbm.core.api.ui.binary.cluster.dto.ClustersRequestContext;
import io.vertx.ext.web.RoutingContext;

public interface ClustersRequestContextFactory {
    ClustersRequestContext create(RoutingContext ctx);
}
