/*
 * Spring component that supplies new ActionVerticle instances and their deployment options. Each
 * create call passes the same injected services, repositories and Vertx instance into a fresh
 * verticle, so every verticle it produces shares these collaborators. The options come from the
 * operation section of VerticleProperties. That section sets the size of a named worker pool and
 * the number of instances to deploy.
 */
package io.arenadata.adbm.core.factory.verticle.impl;

import io.arenadata.adbm.core.configuration.properties.VerticleProperties;
import io.arenadata.adbm.core.factory.verticle.VerticleFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.ChildRequestEndpointParamRepository;
import io.arenadata.adbm.core.repository.pg.CommonRequestEndpointParamRepository;
import io.arenadata.adbm.core.service.ActionProgressService;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.AgentClusterIssueService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.grpc.AgentResponseProcessorService;
import io.arenadata.adbm.core.verticle.ActionVerticle;
import io.vertx.core.DeploymentOptions;
import io.vertx.core.Verticle;
import io.vertx.core.Vertx;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
public class ActionVerticleFactory implements VerticleFactory {
    /**
     * This is the only injected dependency that is not passed to the verticle; options() is the
     * only method that reads it.
     */
    VerticleProperties verticleProperties;
    ClusterLockService clusterLockService;
    Vertx vertx;
    AgentResponseProcessorService responseProcessorService;
    AggregationRepository aggregationRepository;
    ActionService actionService;
    ActionProgressService actionProgressService;
    AgentClusterIssueService agentClusterIssueService;
    CommonRequestEndpointParamRepository commonRequestEndpointParamRepository;
    ChildRequestEndpointParamRepository childRequestEndpointParamRepository;

    @Override
    public Verticle create() {
        // The arguments are positional, so keep their order in step with ActionVerticle's
        // constructor when you add or remove a dependency.
        return new ActionVerticle(
                clusterLockService,
                vertx,
                responseProcessorService,
                aggregationRepository,
                actionService,
                actionProgressService,
                agentClusterIssueService,
                commonRequestEndpointParamRepository,
                childRequestEndpointParamRepository
        );
    }

    @Override
    public DeploymentOptions options() {
        // The pool name identifies the worker pool for this deployment. Its size and the number of
        // verticle instances both come from the operation properties, so changing either one needs
        // no code change.
        return new DeploymentOptions()
                .setWorkerPoolName("action-request-worker-thread")
                .setWorkerPoolSize(verticleProperties.getOperation().getWorkerPoolSize())
                .setInstances(verticleProperties.getOperation().getInstances());
    }
}
