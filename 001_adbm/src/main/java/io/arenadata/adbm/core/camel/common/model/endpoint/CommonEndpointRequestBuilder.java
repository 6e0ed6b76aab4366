/*
 * Assembles an endpoint string for a common request, common response or child route from fluently
 * set fields, then passes it to the CamelUtil factory that matches the endpoint type. Statuses and
 * reply targets live in two parallel lists that are paired by index only when buildEndpoint runs.
 * onDone and onFailed add a matched pair in one call, while on(status) and to(replyTo) add one
 * side each, so their calls must match in count and order.
 */
package io.arenadata.adbm.core.camel.common.model.endpoint;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.utils.CamelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonEndpointRequestBuilder {
    private EndpointType endpointType;
    /**
     * Filled only by initStatusesReplyMap; if a status appears twice, the later reply target
     * overwrites the earlier one.
     */
    private final Map<ActionStatus, String> statusReplyMap = new HashMap<>();
    private final List<ActionStatus> statuses = new ArrayList<>();
    private final List<String> repliesTo = new ArrayList<>();
    private String requestTo;
    private ActionType actionType;
    private String errorReplyTo;

    public CommonEndpointRequestBuilder setEndpointType(EndpointType endpointType) {
        this.endpointType = endpointType;
        return this;
    }

    public CommonEndpointRequestBuilder setRequestTo(String requestTo) {
        this.requestTo = requestTo;
        return this;
    }

    public CommonEndpointRequestBuilder setActionType(ActionType actionType) {
        this.actionType = actionType;
        return this;
    }

    public CommonEndpointRequestBuilder setErrorReplyTo(String errorReplyTo) {
        this.errorReplyTo = errorReplyTo;
        return this;
    }

    public CommonEndpointRequestBuilder onDone(String replyTo) {
        statuses.add(ActionStatus.DONE);
        repliesTo.add(replyTo);
        return this;
    }

    public CommonEndpointRequestBuilder onFailed(String replyTo) {
        statuses.add(ActionStatus.FAILED);
        repliesTo.add(replyTo);
        return this;
    }

    /**
     * Adds a status without a reply target; the to(...) entry at the same list position supplies
     * it, so onDone("a").on(ActionStatus.FAILED).to("b") pairs DONE with "a" and FAILED with "b".
     */
    public CommonEndpointRequestBuilder on(ActionStatus status) {
        statuses.add(status);
        return this;
    }

    public CommonEndpointRequestBuilder to(String replyTo) {
        repliesTo.add(replyTo);
        return this;
    }

    /**
     * Pairs the i-th status with the i-th reply target. More statuses than targets throws
     * IndexOutOfBoundsException, and surplus targets are ignored. The map is never cleared, so
     * calling buildEndpoint again with unchanged lists puts back the same pairs.
     */
    private void initStatusesReplyMap() {
        for (int i = 0; i < statuses.size(); i++) {
            statusReplyMap.put(statuses.get(i), repliesTo.get(i));
        }
    }

    public String buildEndpoint() {
        initStatusesReplyMap();
        String commonChildRequestEndpoint;
        // A null endpointType makes this switch throw NullPointerException, and GRPC has no case
        // here, so it falls to the default branch.
        switch (endpointType) {
            // This branch uses only errorReplyTo; the status map is filled but not passed.
            case COMMON_RESPONSE:
                commonChildRequestEndpoint = CamelUtil.getCommonResponseEndpoint(errorReplyTo);
                break;
            case CHILD_REQUEST:
            case CHILD_EXTERNAL_REQUEST:
                commonChildRequestEndpoint = CamelUtil.getCommonChildRequestEndpoint(statusReplyMap, errorReplyTo, endpointType);
                break;
            case CHILD_RESPONSE:
                commonChildRequestEndpoint = CamelUtil.getCommonChildResponseEndpoint(statusReplyMap, errorReplyTo);
                break;
            case COMMON_REQUEST:
                commonChildRequestEndpoint = CamelUtil.getCommonRequestEndpoint(actionType, requestTo, statusReplyMap, errorReplyTo);
                break;
            default:
                throw new UnsupportedOperationException(String.format("Endpoint type '%s' is not supported", endpointType));
        }
        return commonChildRequestEndpoint;
    }

    public EndpointType getEndpointType() {
        return endpointType;
    }

    /**
     * Returns the live map, which stays empty until buildEndpoint has run.
     */
    public Map<ActionStatus, String> getStatusReplyMap() {
        return statusReplyMap;
    }

    public List<ActionStatus> getStatuses() {
        return statuses;
    }

    public List<String> getRepliesTo() {
        return repliesTo;
    }

    public String getRequestTo() {
        return requestTo;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public String getErrorReplyTo() {
        return errorReplyTo;
    }
}
