package io.arenadata.adbm.core.camel.common.consumer;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.SegmentProgress;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;

import java.util.Collection;
import java.util.List;

/**
 * Consumes segment progress for an action. getType lists the action types this consumer handles.
 */
public interface ProgressConsumer {
    /**
     * Consume a batch of progress responses
     *
     * @param progressResponse list of {@link SegmentProgress}
     */
    void progress(ActionEntity action, List<SegmentProgress> progressResponse, int requestCount);

    /**
     * Get the action types
     */
    Collection<ActionType> getType();
}
