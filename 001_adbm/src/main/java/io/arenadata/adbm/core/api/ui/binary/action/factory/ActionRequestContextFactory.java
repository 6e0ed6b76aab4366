/*
 * Contract for building the per-request action context from a Vert.x routing context and the
 * origin of the action.
 */
package io.arenadata.adbm.core.api.ui.binary.action.factory;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.core.api.ui.binary.action.dto.ActionRequestContext;
import io.vertx.ext.web.RoutingContext;

public interface ActionRequestContextFactory {

    ActionRequestContext create(RoutingContext routingContext, ActionOrigin actionOrigin);

}
