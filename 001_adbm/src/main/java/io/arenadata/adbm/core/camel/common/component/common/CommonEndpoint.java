/*
 * Camel endpoint for the "common" scheme that turns its URI parameters into typed settings once,
 * in its constructor, and fails with IllegalArgumentException when a required parameter is missing
 * or empty. The endpoint type is read first because every other setting depends on it. Request
 * types need comma-separated actionStatuses and repliesTo, paired by position into a
 * status-to-destination map. COMMON_REQUEST also needs actionType and requestTo. errorReplyTo is
 * always required. Producers are created fresh on each call. Each consumer is registered with the
 * component under the endpoint URI, which lets other code find it there.
 */
package io.arenadata.adbm.core.camel.common.component.common;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.endpoint.EndpointType;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.camel.Category;
import org.apache.camel.Consumer;
import org.apache.camel.ExchangePattern;
import org.apache.camel.Processor;
import org.apache.camel.Producer;
import org.apache.camel.api.management.ManagedResource;
import org.apache.camel.spi.UriEndpoint;
import org.apache.camel.spi.UriPath;
import org.apache.camel.support.DefaultEndpoint;

@ManagedResource(description = "Managed child action Endpoint")
@UriEndpoint(firstVersion = "1.0", scheme = "common", title = "Common action", syntax = "common:responseChannel",
        category = {Category.MESSAGING})
public class CommonEndpoint extends DefaultEndpoint {
    // Filled with the parameter name, for example "Endpoint param 'type' must be specified".
    private static final String ENDPOINT_PARAM_ERROR_MSG_TEMPLATE = "Endpoint param '%s' must be specified";

    private final String path;
    private final Map<String, Object> parameters;
    private final CommonComponent component;

    @UriPath(defaultValue = "queue", enums = "queue,topic,temp-queue,temp-topic",
            description = "The kind of destination to use")
    private String responseChannel;

    private final EndpointType endpointType;
    private final String actionStatuses;
    private final String repliesTo;
    // Null for COMMON_RESPONSE and CHILD_RESPONSE endpoints, because those types never parse
    // statuses.
    private final Map<ActionStatus, String> actionStatusReplyMap;
    private final String errorReplyTo;

    // only for common requests
    private final ActionType actionType;
    // Null unless the endpoint type is COMMON_REQUEST.
    private final String requestTo;

    public CommonEndpoint(String uri, String path, Map<String, Object> parameters, CommonComponent component) {
        super(uri, component);
        // InOnly means exchanges created by this endpoint expect no reply.
        this.setExchangePattern(ExchangePattern.InOnly);

        this.path = path;
        this.parameters = parameters;
        this.component = component;

        // This must run first: getStringParamValue, createActionStatusReplyMap, createActionType
        // and createRequestTo all branch on endpointType, and a switch on a null enum throws
        // NullPointerException.
        this.endpointType = createEndpointType();
        this.actionStatuses = createActionStatuses();
        this.repliesTo = createRepliesTo();
        // Uses the two fields set just above, so it has to stay after them.
        this.actionStatusReplyMap = createActionStatusReplyMap(actionStatuses, repliesTo);
        // Required for every endpoint type; when it is absent, construction fails even for
        // response endpoints.
        this.errorReplyTo = createStringParam("errorReplyTo");
        this.actionType = createActionType();
        this.requestTo = createRequestTo();
    }

    /**
     * Create endpointType value
     *
     * @return endpoint type
     */
    private EndpointType createEndpointType() {
        // A missing or empty "type" throws before fromValue is reached.
        return EndpointType.fromValue(createStringParam("type"));
    }

    /**
     * Create actionStatuses value
     *
     * @return action statuses
     */
    private String createActionStatuses() {
        return getStringParamValue("actionStatuses");
    }

    /**
     * Create repliesTo value
     *
     * @return reply to
     */
    private String createRepliesTo() {
        return getStringParamValue("repliesTo");
    }

    /**
     * Get string parameter value from endpoint @repliesToParam depending on endpoint type
     *
     * @param repliesToParam name of parameter
     * @return param value
     */
    private String getStringParamValue(String repliesToParam) {
        // For the three request types the parameter is required and createStringParam throws when
        // it is absent; every other type gets null.
        switch (endpointType) {
            case CHILD_REQUEST:
            case CHILD_EXTERNAL_REQUEST:
            case COMMON_REQUEST:
                return createStringParam(repliesToParam);
            default:
                return null;
        }
    }

    /**
     * Create action status - reply map
     *
     * @param actionStatuses request statuses
     * @param repliesTo      reply destinations
     * @return status map
     */
    private Map<ActionStatus, String> createActionStatusReplyMap(String actionStatuses, String repliesTo) {
        // Only the two response types skip parsing; every other type goes on to
        // createActionStatusesRepliesMap.
        switch (endpointType) {
            case COMMON_RESPONSE:
            case CHILD_RESPONSE:
                return null;
            default:
                return createActionStatusesRepliesMap(actionStatuses, repliesTo);
        }
    }

    /**
     * Create action status - reply map by parsing params
     *
     * @param actionStatuses string with request statuses
     * @param repliesTo      string with reply destinations
     * @return status map
     */
    private static Map<ActionStatus, String> createActionStatusesRepliesMap(String actionStatuses, String repliesTo) {
        // Entries are matched by index: statuses "A,B" with repliesTo "x,y" give A→x and B→y, each
        // status parsed by ActionStatus.fromValue. split does not trim spaces and drops trailing
        // empty pieces, so "A,B," counts as two entries.
        String[] statuses = actionStatuses.split(",");
        String[] replyTo = repliesTo.split(",");
        Map<ActionStatus, String> actionStatusMap = new HashMap<>();
        // Two statuses with three destinations, for example, throws here before any entry is
        // added.
        if (statuses.length != replyTo.length) {
            throw new IllegalArgumentException(String.format("Amount of '%s' parameter must be equals amount of '%s' parameter", "actionStatuses", "repliesTo"));
        }
        for (int i = 0; i < statuses.length; i++) {
            // If a status is listed twice, the later destination overwrites the earlier one.
            actionStatusMap.put(ActionStatus.fromValue(statuses[i]), replyTo[i]);
        }

        return actionStatusMap;
    }

    /**
     * Create actionType value
     *
     * @return action type
     */
    private ActionType createActionType() {
        if (endpointType == EndpointType.COMMON_REQUEST) {
            // valueOf requires the exact enum constant name; any other text throws
            // IllegalArgumentException.
            return ActionType.valueOf(createStringParam("actionType"));
        } else {
            return null;
        }
    }

    /**
     * Create requestTo value
     *
     * @return requestTo
     */
    private String createRequestTo() {
        if (endpointType == EndpointType.COMMON_REQUEST) {
            return createStringParam("requestTo");
        } else {
            return null;
        }
    }

    /**
     * Create string param
     *
     * @param paramName String param name
     * @return value
     */
    private String createStringParam(String paramName) {
        // The value is converted with String.valueOf and URL-decoded as UTF-8 before the empty
        // check, so "a%3Ab" becomes "a:b" and "+" becomes a space. An encoded comma becomes a
        // separator for the later split. A malformed percent escape makes URLDecoder throw
        // IllegalArgumentException.
        return Optional.ofNullable(parameters.get(paramName))
                .map(String::valueOf)
                .map(v -> URLDecoder.decode(v, StandardCharsets.UTF_8))
                .filter(v -> !v.isEmpty())
                .orElseThrow(() -> new IllegalArgumentException(String.format(ENDPOINT_PARAM_ERROR_MSG_TEMPLATE, paramName)));
    }

    @Override
    public Producer createProducer() throws Exception {
        // Each call builds a new producer bound to this endpoint's parsed settings.
        return new CommonProducer(this);
    }

    @Override
    public Consumer createConsumer(Processor processor) throws Exception {
        CommonConsumer commonConsumer = new CommonConsumer(this, processor);
        // The consumer is returned to Camel even when the component already holds a consumer for
        // this URI and keeps that earlier one instead.
        this.getComponent().addConsumer(this.getEndpointUri(), commonConsumer);
        return commonConsumer;
    }

    public String getPath() {
        return path;
    }

    // This is the raw map the component passed in, not the decoded values stored in the fields.
    public Map<String, Object> getParameters() {
        return parameters;
    }

    @Override
    public CommonComponent getComponent() {
        return component;
    }

    public String getResponseChannel() {
        return responseChannel;
    }

    public EndpointType getEndpointType() {
        return endpointType;
    }

    public String getActionStatuses() {
        return actionStatuses;
    }

    public String getRepliesTo() {
        return repliesTo;
    }

    // Null for response endpoints, so callers must check for null before looking up a status.
    public Map<ActionStatus, String> getActionStatusReplyMap() {
        return actionStatusReplyMap;
    }

    public String getErrorReplyTo() {
        return errorReplyTo;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public String getRequestTo() {
        return requestTo;
    }

}
