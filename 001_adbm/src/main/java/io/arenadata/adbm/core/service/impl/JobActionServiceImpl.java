/*
 * Queues scheduled jobs per cluster and starts each one once the cluster lock it needs is free.
 * add saves a waiting job action and a running job history entry, then appends the job with an
 * expiry time to that cluster's queue in queueMap. execute hands each non-empty queue to the
 * thread pool. There the private execute works on the queue head: it takes the lock and starts the
 * job through the action producer, or fails the job once it has expired or an error occurs. Jobs
 * leave a queue only by being started or failed.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.model.endpoint.CommonEndpointRequestBuilder;
import io.arenadata.adbm.core.camel.common.model.endpoint.EndpointType;
import io.arenadata.adbm.core.configuration.properties.JobProperties;
import io.arenadata.adbm.core.dto.common.JobQueueDto;
import io.arenadata.adbm.core.exception.UnableToStartActionException;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.cluster.RouteClusterLockInfo;
import io.arenadata.adbm.core.repository.pg.dto.JobHistoryCreateDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionProducer;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.AgentServerInfoService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.JobActionService;
import io.arenadata.adbm.core.service.job.JobService;

import java.time.Clock;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.quartz.JobExecutionContext;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class JobActionServiceImpl implements JobActionService {
    private static final Logger log = LoggerFactory.getLogger(JobActionServiceImpl.class);

    private final ActionFactory actionFactory;
    private final ActionProducer actionProducer;
    private final ActionService actionService;
    private final ClusterLockService clusterLockService;
    private final JobProperties jobProperties;
    private final JobService jobService;

    // Job queues for each cluster
    private final ConcurrentHashMap<Integer, Queue<JobQueueDto>> queueMap = new ConcurrentHashMap<>();
    // Each job queue is executed asynchronously in a dedicated thread from a pool of given size
    private final ExecutorService executorService;

    private final AgentServerInfoService agentServerInfoService;

    /**
     * Looked up by action type to get the error reply route that startJobAction passes to the
     * producer.
     */
    private final Map<ActionType, String> errorRouteMap;

    public JobActionServiceImpl(final ActionFactory actionFactory,
                                final ActionProducer actionProducer,
                                final ActionService actionService,
                                final ClusterLockService clusterLockService,
                                final JobProperties jobProperties,
                                final JobService jobService,
                                final AgentServerInfoService agentServerInfoService,
                                @Qualifier("actionErrorRouteMap") Map<ActionType, String> errorRouteMap) {
        this.actionFactory = actionFactory;
        this.actionProducer = actionProducer;
        this.actionService = actionService;
        this.clusterLockService = clusterLockService;
        this.jobProperties = jobProperties;
        this.jobService = jobService;
        // Pool size comes from job properties; with fewer threads than busy clusters, queue tasks
        // wait for a free thread.
        this.executorService = Executors.newFixedThreadPool(jobProperties.getQueueThreadPoolSize());
        this.agentServerInfoService = agentServerInfoService;
        this.errorRouteMap = errorRouteMap;
    }

    @Override
    public void add(final RouteType routeType,
                    final ExchangeDto exchangeDto,
                    final JobExecutionContext jobExecutionContext,
                    ClusterEntity cluster,
                    int timeoutSec) {
        // Both records are written before the job is queued: the action is saved as AWAITING, and
        // the history id travels on the exchange.
        ActionEntity jobAction = createJobAction(cluster.getId(), routeType);
        long jobHistoryId = createJobHistory(cluster, jobExecutionContext);
        exchangeDto.setRouteAttribute(RequestAttribute.JOB_HISTORY_ID, jobHistoryId);

        // compute runs atomically per cluster id, so creating a queue and appending to it cannot
        // race with another add for the same cluster.
        queueMap.compute(cluster.getId(), (id, queue) -> {
            // Expiry is absolute epoch seconds: with now 1000 and timeoutSec 300 it is 1300, so a
            // pass at 1299 still tries the lock while one at 1300 fails the job.
            JobQueueDto dto = new JobQueueDto(
                    Instant.now(Clock.system(ZoneOffset.UTC)).plusSeconds(timeoutSec).getEpochSecond(),
                    jobAction, exchangeDto, routeType, jobHistoryId
            );
            if (queue == null) {
                Queue<JobQueueDto> newQueue = new ConcurrentLinkedQueue<>();
                newQueue.add(dto);
                log.debug("Creating new job queue for cluster {}", id);
                return newQueue;
            }
            queue.add(dto);
            return queue;
        });
    }

    @Override
    public void execute() {
        // One timestamp serves the whole pass, so expiry is judged by when execute was called, not
        // when a pool thread picks the task up.
        long now = Instant.now(Clock.system(ZoneOffset.UTC)).getEpochSecond();
        queueMap.forEach((clusterId, queue) -> {
            if (!queue.isEmpty()) {
                log.debug("Queue state for cluster {}: {}", clusterId, queue.toArray());
                executorService.submit(() -> {
                    // Locking on the queue keeps two passes from working the same cluster's queue
                    // at once; add does not take this lock, so jobs can still be appended
                    // meanwhile.
                    synchronized (queue) {
                        execute(clusterId, queue, now);
                    }
                });
            }
        });
    }

    /**
     * Only the head is considered, so jobs run in arrival order per cluster. The loop ends after
     * one job starts or when the lock is busy; a failed head is removed and the loop moves on.
     */
    private void execute(int clusterId, final Queue<JobQueueDto> queue, long now) {
        JobQueueDto dto;
        while ((dto = queue.peek()) != null) {
            ActionEntity jobAction = dto.getJobAction();
            if (now < dto.getExpireTime()) {
                // Try to acquire cluster lock if job's expiration time is not reached yet
                boolean locked = false;
                try {
                    // The lock types come from the job's route start action; the same set is
                    // released on failure and sent with the exchange, so these places must stay in
                    // step.
                    locked = clusterLockService.acquireLock(ClusterLockService.getBinaryLockTypes(dto.getRouteType().getStartAction()),
                            clusterId, jobAction.getId());
                    if (locked) {
                        log.debug("Acquired execute lock for cluster {} for job: {}", clusterId, dto);
                        agentServerInfoService.actualizeAgentsRoles(clusterId);
                        startJobAction(clusterId, queue, dto, jobAction);
                        break;
                    }
                    log.trace("Couldn't acquire execute lock for job: {}", dto);
                    break;
                } catch (Exception e) {
                    String failMessage = "Failed to actualize agents roles or save job action";
                    log.error(failMessage, e);
                    // locked is still false if acquireLock itself threw, so only a lock actually
                    // taken is released.
                    if (locked) {
                        clusterLockService.releaseLock(
                                ClusterLockService.getBinaryLockTypes(dto.getRouteType().getStartAction()), clusterId);
                    }
                    failJobAction(queue, dto, jobAction, failMessage + ": " + e.getMessage());
                }
            } else {
                // Expired jobs are failed without touching the lock, and the loop continues with
                // the next head.
                failJobAction(queue, dto, jobAction, "The cluster was not blocked within the given timeout.");
            }
        }
    }

    /**
     * Saves the action as STARTED before producing, and sends it down the JOB_START route whatever
     * route type it was queued with. On success the head is removed while the cluster lock stays
     * held. Exceptions other than UnableToStartActionException leave the queue untouched and reach
     * the catch in execute.
     */
    private void startJobAction(int clusterId, Queue<JobQueueDto> queue, JobQueueDto dto, ActionEntity jobAction) {
        log.debug("Starting job: {}", dto);
        RouteType routeType = RouteType.JOB_START;
        ActionType actionType = routeType.getStartAction();
        String errorReplyTo = errorRouteMap.get(actionType);
        jobAction.setStatus(ActionStatus.STARTED);
        actionService.save(jobAction);
        RouteClusterLockInfo clusterLockInfo = new RouteClusterLockInfo(
                new ArrayList<>(ClusterLockService.getBinaryLockTypes(dto.getRouteType().getStartAction()))
        );
        dto.getExchangeDto().setHeader(HeaderAttribute.ROUTE_CLUSTER_LOCK_INFO, clusterLockInfo);
        dto.getExchangeDto().setRouteAttribute(RouteDataAttribute.ROOT_ACTION_ID, jobAction.getId());
        try {
            actionProducer.produce(new CommonEndpointRequestBuilder()
                            .setEndpointType(EndpointType.CHILD_REQUEST)
                            .setErrorReplyTo(errorReplyTo)
                            .setActionType(actionType)
                            .onFailed(errorReplyTo),
                    jobAction, dto.getExchangeDto(), routeType);
            log.debug("Removing job from queue: {} due to job action start", dto);
            queue.poll();
        } catch (UnableToStartActionException e) {
            clusterLockService.releaseLock(
                    ClusterLockService.getBinaryLockTypes(dto.getRouteType().getStartAction()), clusterId);
            failJobAction(queue, dto, jobAction, e.getMessage());
        }
    }

    /**
     * Polls rather than removing dto itself, so dto must be the head; callers hold the queue's
     * monitor, so no other poll happens in between.
     */
    private void failJobAction(Queue<JobQueueDto> queue,
                               JobQueueDto dto,
                               ActionEntity jobAction,
                               String message) {
        log.debug("Failing job: {} with cause: {}", dto, message);
        jobAction.setStatus(ActionStatus.FAILED);
        jobAction.setUpdateTime(LocalDateTime.now(ZoneOffset.UTC));
        jobAction.setResult(message);
        jobService.setError(dto.getJobHistoryId(), message);
        actionService.save(jobAction);
        log.debug("Removing job from queue: {} due to job action failure", dto);
        queue.poll();
    }

    /**
     * Every job action has type JOB_START and has children; the route's start action name goes
     * into startOptions.
     */
    private ActionEntity createJobAction(int clusterId, RouteType routeType) {
        ActionEntity action = actionFactory.create(clusterId, CreateActionParam.builder()
                .type(ActionType.JOB_START)
                .username(jobProperties.getUsername())
                .hasChildren(true)
                .origin(routeType.getActionOrigin())
                .startOptions(routeType.getStartAction().name())
                .build());
        log.debug("Creating job action: {}", action);
        action.setStatus(ActionStatus.AWAITING);
        actionService.save(action);
        return action;
    }

    /**
     * getSchedulerName can throw SchedulerException, which is wrapped unchecked, so add fails
     * before queuing with the action already saved.
     */
    private long createJobHistory(final ClusterEntity cluster, final JobExecutionContext jobExecutionContext) {
        try {
            return jobService.createRunning(new JobHistoryCreateDto(
                    jobExecutionContext.getJobDetail().getKey().getName(),
                    cluster.getId(),
                    cluster.getName(),
                    jobExecutionContext.getScheduler().getSchedulerName()));
        } catch (SchedulerException e) {
            throw new RuntimeException(e);
        }
    }
}
