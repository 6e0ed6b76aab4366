/*
 * Builds per-request context objects for the API handlers from a Vert.x RoutingContext. Every
 * variant copies the same caller data: the user header, the socket peer address, and the user IP,
 * session and forwarded-IP headers, all named by HttpUtil constants. Depending on the variant, it
 * then adds a cluster id, one or two integer path ids, a UUID path id, or the JSON body decoded
 * into a requested class. Overloads that take no path-parameter name delegate with the default
 * "id". Nothing is kept between calls, so each call reads the request afresh.
 */
package io.arenadata.adbm.core.api.common.factory.impl;

import com.fasterxml.jackson.databind.JsonNode;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiDoubleIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiRequestContextWrapper;
import io.arenadata.adbm.core.api.common.context.ApiUUIDRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.restorepoint.dto.ApiClusterWithIdRequestContext;
import io.arenadata.adbm.core.utils.HttpUtil;
import io.vertx.ext.web.RoutingContext;

import java.util.UUID;

import org.springframework.stereotype.Component;

@Component
public class ApiRequestContextFactoryImpl implements ApiRequestContextFactory {

    /**
     * Default path parameter name used by the id-based factories when the caller names none.
     */
    public static final String ID = "id";

    @Override
    public <T> ApiClusterRequestContext<T> create(RoutingContext routingContext,
                                                  Class<T> requestClass) {
        // The cluster id comes from the clusterId path parameter, not from the body. A header that
        // is absent comes through as null, since getHeader returns null for a missing header. Only
        // the peer address from remoteAddress is taken from the connection rather than from
        // client-sent headers.
        return new ApiClusterRequestContext<>(
                getClusterId(routingContext),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
                routingContext.request().remoteAddress().hostAddress(),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()),
                routingContext.body().asPojo(requestClass));
    }

    @Override
    public BaseClusterRequestContext create(RoutingContext routingContext) {
        // Same caller fields as the generic create, but no body is decoded, for handlers that need
        // only the cluster and the caller's identity.
        return new BaseClusterRequestContext(
                getClusterId(routingContext),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
                routingContext.request().remoteAddress().hostAddress(),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()));
    }

    @Override
    public ApiClusterWithIdRequestContext createClusterWithIdContext(RoutingContext routingContext) {
        // Combines the cluster id with a numeric id from the "id" path parameter. Integer.parseInt
        // throws NumberFormatException when that parameter is missing or not an integer: "12"
        // gives 12, but "abc" fails before any context is built.
        return new ApiClusterWithIdRequestContext(
                getClusterId(routingContext),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
                routingContext.request().remoteAddress().hostAddress(),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()),
                Integer.parseInt(routingContext.pathParam(ID)));
    }

    @Override
    public <T> ApiPojoRequestContext<T> createPojoContext(RoutingContext routingContext,
                                                          Class<T> requestClass) {
        // Body-only variant with no cluster or path id, for routes that carry everything in the
        // JSON payload.
        return new ApiPojoRequestContext<>(
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
                routingContext.request().remoteAddress().hostAddress(),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()),
                routingContext.body().asPojo(requestClass));
    }

    @Override
    public <T> ApiPojoIdRequestContext<T> createPojoWithIdContext(RoutingContext routingContext,
                                                                  Class<T> requestClass) {
        return createPojoWithIdContext(routingContext, requestClass, ID);
    }

    @Override
    public <T> ApiPojoIdRequestContext<T> createPojoWithIdContext(RoutingContext routingContext,
                                                                  Class<T> requestClass,
                                                                  String idPathParam) {
        // Java evaluates arguments left to right, so the path id is parsed before the body is
        // decoded. A bad id therefore reports NumberFormatException even when the body is also
        // invalid.
        return new ApiPojoIdRequestContext<>(
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
                routingContext.request().remoteAddress().hostAddress(),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()),
                Integer.parseInt(routingContext.pathParam(idPathParam)),
                routingContext.body().asPojo(requestClass));
    }

    @Override
    public ApiIdRequestContext createIdContext(RoutingContext routingContext) {
        return createIdContext(routingContext, ID);
    }

    @Override
    public ApiIdRequestContext createIdContext(RoutingContext routingContext, String idPathParam) {
        // The caller picks which path parameter holds the id. Its value must be a decimal int
        // within Integer range, or parseInt throws NumberFormatException.
        return new ApiIdRequestContext(
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
                routingContext.request().remoteAddress().hostAddress(),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()),
                Integer.parseInt(routingContext.pathParam(idPathParam)));
    }

    @Override
    public ApiDoubleIdRequestContext createDoubleIdContext(RoutingContext routingContext,
                                                           String idPathParam1,
                                                           String idPathParam2) {
        // Both ids are parsed in order, so when both are invalid the exception is raised for the
        // first one. Each must be a decimal int within Integer range.
        return new ApiDoubleIdRequestContext(
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
                routingContext.request().remoteAddress().hostAddress(),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()),
                Integer.parseInt(routingContext.pathParam(idPathParam1)),
                Integer.parseInt(routingContext.pathParam(idPathParam2)));
    }

    @Override
    public ApiIdRequestContext createClusterIdContext(RoutingContext routingContext) {
        // Puts the cluster id into the plain id slot of ApiIdRequestContext, so handlers that read
        // the generic id get the cluster id here. Unlike createIdContext, the value goes through
        // RoutingContextUtil.urlDecodeId instead of Integer.parseInt.
        return new ApiIdRequestContext(
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
                routingContext.request().remoteAddress().hostAddress(),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()),
                getClusterId(routingContext));
    }

    @Override
    public ApiUUIDRequestContext createUUIDContext(RoutingContext routingContext, String idPathParam) {
        // UUID.fromString throws IllegalArgumentException for a malformed value and
        // NullPointerException when the path parameter is absent.
        return new ApiUUIDRequestContext(
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
                routingContext.request().remoteAddress().hostAddress(),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()),
                UUID.fromString(routingContext.pathParam(idPathParam)));
    }

    @Override
    public <Request, RequestContext extends ApiPojoRequestContext<Request>> ApiRequestContextWrapper<Request, RequestContext> createPojoRequestContextWrapper(
            RoutingContext routingContext,
            Class<Request> requestClass,
            String idPathParam) {

        // The body is decoded twice: once into requestClass inside the id context, and once as a
        // JsonNode tree. The wrapper therefore holds both the typed request and the raw JSON. The
        // cast is unchecked under erasure; the object is always an ApiPojoIdRequestContext, so
        // RequestContext must be that type or a supertype for callers' use of it to succeed.
        return new ApiRequestContextWrapper<>(
                (RequestContext) createPojoWithIdContext(routingContext, requestClass, idPathParam),
                routingContext.body().asPojo(JsonNode.class));
    }

    /**
     * Shared by every cluster-scoped factory, so all of them read the same clusterId path
     * parameter and convert it the same way through RoutingContextUtil.urlDecodeId.
     */
    private int getClusterId(RoutingContext routingContext) {
        return RoutingContextUtil.urlDecodeId(routingContext.pathParam("clusterId"));
    }
}
