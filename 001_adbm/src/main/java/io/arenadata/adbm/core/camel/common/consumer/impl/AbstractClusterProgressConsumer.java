/*
 * Collects per-segment progress reports and merges them on one background thread. The merged
 * result is written both to a cluster entity and to the action store. progress maps each child
 * action to its root action and enqueues the report without blocking. run takes everything queued
 * and asks the subclass for the root entities, which may append stored progress to the batch. It
 * then keeps the highest progress per segment and role and writes JSON through
 * updateEntityProgress and saveActionProgress. The queue is the only state shared between callers
 * and the worker thread, which starts in the constructor.
 */
package io.arenadata.adbm.core.camel.common.consumer.impl;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.core.camel.common.consumer.ProgressConsumer;
import io.arenadata.adbm.core.camel.common.model.ClusterProgress;
import io.arenadata.adbm.core.camel.common.model.SegmentProgress;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BinaryOperator;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import lombok.val;

import static java.util.stream.Collectors.collectingAndThen;
import static java.util.stream.Collectors.groupingBy;
import static java.util.stream.Collectors.mapping;
import static java.util.stream.Collectors.reducing;

@Slf4j
public abstract class AbstractClusterProgressConsumer<T> implements ProgressConsumer {
    /**
     * Bound on pending reports: once 20000 are queued, further reports are dropped with a warning
     * rather than blocking the caller.
     */
    protected static final int QUEUE_CAPACITY = 20000;
    /**
     * Pause in milliseconds after each batch, so reports arriving meanwhile are coalesced into the
     * next batch instead of causing a write each.
     */
    protected static final int UPDATE_DELAY = 5000;
    protected final ActionService actionService;
    protected final ObjectMapper objectMapper;
    private final ExecutorService executorService;
    private final BlockingQueue<ActionProgress> progressQueue;
    /**
     * Set only when the worker is interrupted; nothing else ends the loop.
     */
    private boolean stopped;

    protected AbstractClusterProgressConsumer(ActionService actionService,
                                              ObjectMapper objectMapper,
                                              String threadName) {
        progressQueue = new ArrayBlockingQueue<>(QUEUE_CAPACITY);
        this.actionService = actionService;
        this.objectMapper = objectMapper;
        // The thread is a daemon, so the worker never keeps the JVM alive, and it carries the
        // subclass's name in logs.
        executorService = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r);
            t.setName(threadName);
            t.setDaemon(true);
            t.setUncaughtExceptionHandler((th, ex) -> log.error("Got exception in " + threadName, ex));
            return t;
        });
        executorService.submit(this::run);
    }

    @Override
    public void progress(ActionEntity action, List<SegmentProgress> progressResponse, int requestCount) {
        // Keying by root action lets reports from several child actions of one backup or restore
        // merge into one entity record.
        UUID backupActionId = actionService.getRootIdByChildId(action.getId());
        // offer returns false instead of waiting when the queue is full, so that report is lost.
        boolean isFull = !progressQueue.offer(new ActionProgress(backupActionId,
                ClusterProgress.builder()
                        .actionId(action.getId()) // action id child
                        .segmentProgress(progressResponse)
                        .segmentCount(requestCount)
                        .build()));
        if (isFull) {
            log.warn("Progress queue is full.");
        }
    }

    protected void run() {
        while (!stopped) {
            try {
                log.trace("Thread {} woke up.", Thread.currentThread().getName());
                // Blocks until at least one report exists; drainTo then moves all others pending,
                // so one pass handles a whole burst.
                val progressHead = progressQueue.take();
                val progressBatch = new ArrayList<ActionProgress>();
                progressBatch.add(progressHead);
                progressQueue.drainTo(progressBatch);
                // With several reports for one root, the merge function keeps the first in queue
                // order. Both maps are built before getEntityActionMap appends stored progress, so
                // stored entries never set the count or the child id.
                val entityActionIds = progressBatch.stream()
                        .collect(Collectors.toMap(ActionProgress::rootActionId,
                                ap -> ap.clusterProgress().getSegmentCount(), (cnt1, cnt2) -> cnt1));
                val childActionIds = progressBatch.stream()
                        .collect(Collectors.toMap(ActionProgress::rootActionId,
                                ap -> ap.clusterProgress().getActionId(), (act1, act2) -> act1));
                val entityActionMap = getEntityActionMap(entityActionIds.keySet(), progressBatch);
                // A root without an entity is only logged; its merged progress is still processed
                // below.
                if (entityActionMap.size() != entityActionIds.size()) {
                    log.error("Some actions don't have corresponding entity");
                }
                // Groups by root, then segment id, then role, keeping the entry
                // PROGRESS_COMPARATOR ranks highest, then flattens to one list per root. Example:
                // root R with two segment-2 role-p reports and one segment-2 role-m report yields
                // two segment-2 entries, one per role.
                val segmentProgresses = progressBatch.stream()
                        .flatMap(actionProgress ->
                                actionProgress.clusterProgress().getSegmentProgress().stream()
                                        .map(segmentProgress ->
                                                new ActionSegmentProgress(actionProgress.rootActionId(), segmentProgress)))
                        .collect(Collectors.groupingBy(ActionSegmentProgress::rootActionId,
                                collectingAndThen(mapping(ActionSegmentProgress::segmentProgress,
                                                groupingBy(SegmentProgress::getSegmentId,
                                                        collectingAndThen(groupingBy(SegmentProgress::getRole,
                                                                        reducing(SegmentProgress.builder().build(),
                                                                                BinaryOperator.maxBy(SegmentProgress.PROGRESS_COMPARATOR))),
                                                                map -> new ArrayList<>(map.values())))),
                                        map -> map.values().stream()
                                                .flatMap(Collection::stream).collect(Collectors.toList()))));
                // Each root has its own try, so a failure for one root is logged and the others
                // are still written.
                segmentProgresses.forEach((actionId, progress) -> {
                    try {
                        val json = objectMapper.writeValueAsString(ClusterProgress.builder()
                                .actionId(childActionIds.get(actionId))
                                .segmentProgress(progress)
                                .segmentCount(entityActionIds.get(actionId))
                                .build());
                        log.trace("Progress json: {}", json);
                        // The entity is updated first; if that throws, the action progress for
                        // that root is not saved in this pass.
                        updateEntityProgress(actionId, entityActionMap, json);
                        actionService.saveActionProgress(childActionIds.get(actionId),
                                progress, entityActionIds.get(actionId));
                    } catch (Exception e) {
                        log.error("Error occurred while saving progress {}", e.getMessage(), e);
                    }
                });
                Thread.sleep(UPDATE_DELAY);
            } catch (InterruptedException e) {
                log.error("Thread {} was interrupted.", Thread.currentThread().getName(), e);
                stopped = true;
                throw new RuntimeException(e);
            } catch (Throwable ex) {
                log.error("Error while processing cluster progress: {}", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Must return entities keyed by root action id. Entries that implementations add to
     * progressBatch are merged with the new reports.
     */
    protected abstract Map<UUID, T> getEntityActionMap(Set<UUID> entityActionIds, List<ActionProgress> progressBatch);

    protected abstract void updateEntityProgress(UUID actionId, Map<UUID, T> entityActionMap, String json);

    /**
     * A queued report: the root action it belongs to plus the child's progress.
     */
    protected record ActionProgress(UUID rootActionId, ClusterProgress clusterProgress) {
    }

    protected record ActionSegmentProgress(UUID rootActionId,
                                           SegmentProgress segmentProgress) {
    }
}
