/*
 * Builds a gRPC endpoint string from an ADB version, a host, an error target and a set of statuses
 * that count as success. setAdbVersion must be called first, because both setters below read the
 * version's route suffix. setEndpointHost must come before setErrorReplyTo, which compares against
 * the stored host.
 */
package io.arenadata.adbm.core.camel.common.model.endpoint;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.cluster.AdbVersion;
import io.arenadata.adbm.core.utils.CamelUtil;

import java.util.HashSet;
import java.util.Set;

public class GrpcEndpointRequestBuilder {
    private AdbVersion adbVersion;
    private String endpointHost;
    private String errorReplyTo;
    private final Set<ActionStatus> successStatuses = new HashSet<>();

    public GrpcEndpointRequestBuilder setAdbVersion(AdbVersion adbVersion) {
        this.adbVersion = adbVersion;
        return this;
    }

    public GrpcEndpointRequestBuilder setEndpointHost(String endpointHost) {
        this.endpointHost = endpointHost + adbVersion.getRouteSuffix();
        return this;
    }

    public GrpcEndpointRequestBuilder setErrorReplyTo(String errorReplyTo) {
        if ((errorReplyTo + adbVersion.getRouteSuffix()).equals(this.endpointHost)) {
            errorReplyTo = "grpc://" + errorReplyTo + adbVersion.getRouteSuffix();
        }
        this.errorReplyTo = CamelUtil.updateUri(errorReplyTo, adbVersion);
        return this;
    }

    public GrpcEndpointRequestBuilder successWith(ActionStatus status) {
        this.successStatuses.add(status);
        return this;
    }

    public String buildEndpoint() {
        return CamelUtil.getGrpcEndpoint(endpointHost, successStatuses, errorReplyTo);
    }
}
