/*
 * A contract for validators that return error text for a cluster-scoped request context.
 */
package io.arenadata.adbm.core.api.ui.binary.backupconfig.validator;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;

public interface RequestValidator<T> {
    String getErrors(ApiClusterRequestContext<T> clusterRequestContext);
}
