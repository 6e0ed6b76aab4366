/*
 * createRouter reads the OpenAPI file asynchronously through RouterBuilder and, once it is loaded,
 * configures it in a fixed order. First come the CORS and body root handlers, then the security
 * handlers bound by scheme name, then one route for each API handler of this registrator's type.
 * Subclasses supply only getApiType. A file that can't be loaded or parsed fails the returned
 * future. So does any exception thrown while configuring, because the configuring happens inside
 * map.
 */
package io.arenadata.adbm.core.verticle.api;

import io.arenadata.adbm.core.api.common.handler.ApiFailureHandler;
import io.arenadata.adbm.core.api.common.handler.ApiHandler;
import io.arenadata.adbm.core.api.common.handler.auth.AuthenticationApiHandler;
import io.arenadata.adbm.core.api.common.handler.auth.AuthorizationApiHandler;
import io.arenadata.adbm.core.model.api.ApiType;
import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.core.http.HttpMethod;
import io.vertx.ext.web.Router;
import io.vertx.ext.web.handler.BodyHandler;
import io.vertx.ext.web.handler.CorsHandler;
import io.vertx.ext.web.openapi.RouterBuilder;
import io.vertx.ext.web.openapi.RouterBuilderOptions;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import static io.arenadata.adbm.core.utils.HttpUtil.ACCEPT_HEADER;
import static io.arenadata.adbm.core.utils.HttpUtil.ACCESS_CONTROL_ALLOW_ORIGIN;
import static io.arenadata.adbm.core.utils.HttpUtil.AUTHORIZATION_HEADER;
import static io.arenadata.adbm.core.utils.HttpUtil.CONTENT_TYPE_HEADER;
import static io.arenadata.adbm.core.utils.HttpUtil.ORIGIN_HEADER;
import static io.arenadata.adbm.core.utils.HttpUtil.X_REQUESTED_WITH_HEADER;

/**
 * Routes the operations of one OpenAPI file to the handlers of its API type by operation id.
 * Authentication handlers are bound to the security schemes of their names; the spec's
 * security requirements pick them, and schemes without a handler are left out. Each operation
 * runs authorization before its handler, and the API failure handler answers its failures.
 */
@Slf4j
public abstract class AbstractRouterRegistrator implements RouterRegistrator {
    /**
     * The header constants become plain strings because allowedHeaders takes a Set<String>.
     */
    private static final Set<String> CORS_ALLOWED_HEADERS = Stream.of(ACCESS_CONTROL_ALLOW_ORIGIN, ORIGIN_HEADER,
                    ACCEPT_HEADER, CONTENT_TYPE_HEADER, X_REQUESTED_WITH_HEADER, AUTHORIZATION_HEADER)
            .map(CharSequence::toString)
            .collect(Collectors.toSet());
    /**
     * OPTIONS is listed so that CORS preflight requests are accepted.
     */
    private static final Set<HttpMethod> CORS_ALLOWED_METHODS = Set.of(HttpMethod.GET, HttpMethod.POST,
            HttpMethod.PUT, HttpMethod.PATCH, HttpMethod.DELETE, HttpMethod.OPTIONS);

    private final Vertx vertx;
    private final String openApiFileName;
    private final List<ApiHandler> apiHandlers;
    private final ApiFailureHandler apiFailureHandler;
    private final List<AuthenticationApiHandler> authenticationApiHandlers;
    private final AuthorizationApiHandler authorizationApiHandler;

    protected AbstractRouterRegistrator(Vertx vertx,
                                        String openApiFileName,
                                        List<ApiHandler> apiHandlers,
                                        ApiFailureHandler apiFailureHandler,
                                        List<AuthenticationApiHandler> authenticationApiHandlers,
                                        AuthorizationApiHandler authorizationApiHandler) {
        this.vertx = vertx;
        this.openApiFileName = openApiFileName;
        this.apiHandlers = apiHandlers;
        this.apiFailureHandler = apiFailureHandler;
        this.authenticationApiHandlers = authenticationApiHandlers;
        this.authorizationApiHandler = authorizationApiHandler;
    }

    @Override
    public Future<Router> createRouter() {
        return RouterBuilder.create(vertx, openApiFileName)
                .map(routerBuilder -> {
                    // Without this option, RouterBuilder refuses to create the router when the
                    // file names a security scheme that has no registered handler.
                    routerBuilder.setOptions(new RouterBuilderOptions().setRequireSecurityHandlers(false));
                    // Root handlers run in the order they are added, so CORS checks and preflight
                    // answers happen before any request body is read.
                    routerBuilder.rootHandler(CorsHandler.create()
                            .allowedHeaders(CORS_ALLOWED_HEADERS)
                            .allowedMethods(CORS_ALLOWED_METHODS));
                    // RouterBuilder adds its default body handler only when no root handler is given
                    routerBuilder.rootHandler(BodyHandler.create());
                    // For a handler to apply, its scheme name must match the securitySchemes key
                    // in the file exactly.
                    authenticationApiHandlers.forEach(handler -> routerBuilder.securityHandler(
                            handler.getAuthenticationSchemaName().getName(), handler.getHandler()));
                    // Handlers of other API types in the shared list are skipped, and each kept
                    // handler's operation id must name an operation in the file. The API handler
                    // runs only if handleAuthorization passes the context on with next(). Failures
                    // raised on the route by either handler go to apiFailureHandler.
                    apiHandlers.stream()
                            .filter(handler -> handler.getType() == getApiType())
                            .forEach(handler -> routerBuilder.operation(handler.getOperationId())
                                    .handler(authorizationApiHandler::handleAuthorization)
                                    .handler(handler)
                                    .failureHandler(apiFailureHandler));
                    // Logged once per router build, which means once per started verticle
                    // instance.
                    log.info("Routes of {} are built from {}", getApiType(), openApiFileName);
                    // The router is returned from inside map, so the future completes only after
                    // every route above has been set up.
                    return routerBuilder.createRouter();
                });
    }
}
