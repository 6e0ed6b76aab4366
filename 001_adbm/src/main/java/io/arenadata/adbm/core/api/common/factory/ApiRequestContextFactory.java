/*
 * Declares how a Vert.x RoutingContext is turned into the API's request context objects. These
 * include cluster-scoped contexts, contexts holding one id, two ids or a UUID, and contexts
 * holding a request object of a given class, optionally paired with an id. Overloads that take a
 * key name let the caller choose which request key supplies the id. The other overloads leave that
 * choice to the implementation. The wrapper method also ties the returned context type to the
 * request class through its generic bounds.
 */
package io.arenadata.adbm.core.api.common.factory;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiDoubleIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiRequestContextWrapper;
import io.arenadata.adbm.core.api.common.context.ApiUUIDRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.ui.binary.restorepoint.dto.ApiClusterWithIdRequestContext;
import io.vertx.ext.web.RoutingContext;

public interface ApiRequestContextFactory {
    <T> ApiClusterRequestContext<T> create(RoutingContext ctx, Class<T> requestClass);

    /**
     * Builds a cluster context with no typed request object, unlike the generic create above.
     */
    BaseClusterRequestContext create(RoutingContext ctx);

    ApiClusterWithIdRequestContext createClusterWithIdContext(RoutingContext ctx);

    ApiIdRequestContext createIdContext(RoutingContext ctx);

    ApiIdRequestContext createIdContext(RoutingContext ctx, String requestIdKey);

    /**
     * The argument order matters here: the additional id key comes first and the main request id
     * key second.
     */
    ApiDoubleIdRequestContext createDoubleIdContext(RoutingContext ctx, String additionalRequestIdKey, String requestIdKey);

    ApiIdRequestContext createClusterIdContext(RoutingContext ctx);

    ApiUUIDRequestContext createUUIDContext(RoutingContext ctx, String requestIdKey);

    <T> ApiPojoRequestContext<T> createPojoContext(RoutingContext ctx, Class<T> requestClass);

    <T> ApiPojoIdRequestContext<T> createPojoWithIdContext(RoutingContext ctx, Class<T> requestClass);

    <T> ApiPojoIdRequestContext<T> createPojoWithIdContext(RoutingContext ctx, Class<T> requestClass, String requestIdKey);

    <Request, RequestContext extends ApiPojoRequestContext<Request>>
    ApiRequestContextWrapper<Request, RequestContext> createPojoRequestContextWrapper(RoutingContext ctx, Class<Request> requestClass, String requestIdKey);
}
