/*
 * Contract for supplying a Vert.x verticle and the options used to deploy it.
 */
package io.arenadata.adbm.core.factory.verticle;

import io.vertx.core.DeploymentOptions;
import io.vertx.core.Verticle;

public interface VerticleFactory {
    Verticle create();
    DeploymentOptions options();
}
