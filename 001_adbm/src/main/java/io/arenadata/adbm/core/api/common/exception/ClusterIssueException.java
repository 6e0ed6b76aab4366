/*
 * Exception for problems on a cluster, reported as status 422 with the API_CLUSTER_ISSUE code.
 * CLUSTER_ISSUE holds a ready-made message that callers can pass in.
 */
package io.arenadata.adbm.core.api.common.exception;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;

import org.springframework.http.HttpStatus;

public class ClusterIssueException extends AdbmException {
    public static final String CLUSTER_ISSUE = "There are issues on the cluster. See cluster details for more information";

    public ClusterIssueException(String message) {
        super(HttpStatus.UNPROCESSABLE_ENTITY.value(), message, InternalCoreApiCode.API_CLUSTER_ISSUE);
    }
}
