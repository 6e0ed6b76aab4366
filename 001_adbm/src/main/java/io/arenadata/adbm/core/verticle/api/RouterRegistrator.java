/*
 * Contract between the API verticles and the code that builds their routers.
 */
package io.arenadata.adbm.core.verticle.api;

import io.arenadata.adbm.core.model.api.ApiType;
import io.vertx.core.Future;
import io.vertx.ext.web.Router;

/**
 * Builds the router of one HTTP API from its OpenAPI file. Every API verticle receives all
 * registrators and takes the one of its own API type.
 */
public interface RouterRegistrator {

    /**
     * Should be unique among registrators, because a verticle takes only the first match.
     */
    ApiType getApiType();

    /**
     * Builds a new router on each call, so each verticle instance gets its own.
     */
    Future<Router> createRouter();
}
