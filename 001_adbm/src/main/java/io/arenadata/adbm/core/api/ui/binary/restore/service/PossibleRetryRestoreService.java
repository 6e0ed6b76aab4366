/*
 * Declares a per-cluster check of whether the latest restore can be retried.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.service;

import io.arenadata.adbm.core.api.ui.binary.restore.dto.RetryRestoreResult;

public interface PossibleRetryRestoreService {
    RetryRestoreResult checkByCluster(int clusterId);
}
