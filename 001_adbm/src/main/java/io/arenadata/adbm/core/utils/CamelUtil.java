/*
 * Builds Camel endpoint URIs that tell the common action dispatcher where to send a request, which
 * reply route handles each action status and where errors go, plus gRPC endpoint URIs.
 * Status-to-route maps are flattened into two comma-separated parameters whose positions line up.
 * It also maps a route URI onto its ADB-version-specific variant, falling back to the ADB 6
 * variant when the context has no endpoint for the requested version. An expression reads the ADB
 * version from the exchange, and a check reports whether a parent action has timed out.
 */
package io.arenadata.adbm.core.utils;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.AdbVersion;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.model.endpoint.EndpointType;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.Expression;
import org.apache.camel.util.URISupport;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.http.client.utils.URIBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CamelUtil {
    private static final Logger log = LoggerFactory.getLogger(CamelUtil.class);

    public static final String COMMON_ENDPOINT_SCHEMA = "common";
    public static final String GRPC_ENDPOINT_SCHEMA = "grpc";
    public static final String COMMON_DISPATCHER_HOST = "actionDispatcher";
    public static final String ERROR_REPLY_TO_PARAM = "errorReplyTo";
    public static final String GRPC_ERROR_REPLY_TO_PARAM = "grpcErrorReplyTo";
    public static final String REQUEST_TO_PARAM = "requestTo";
    public static final String REPLIES_TO_PARAM = "repliesTo";
    public static final String ACTION_STATUSES_PARAM = "actionStatuses";
    public static final String GRPC_SUCCESS_STATUSES_PARAM = "grpcSuccessStatuses";
    public static final String ACTION_TYPE_PARAM = "actionType";
    public static final String ENDPOINT_TYPE_PARAM = "type";
    public static final String PARAM_DELIMITER = ",";
    private static final String CREATED_ENDPOINT_URI_MSG_TEMPLATE = "Created endpoint uri: {}";

    public static final String CAMEL_TO_ENDPOINT_PROPERTY = "CamelToEndpoint";

    public static String getCommonRequestEndpoint(ActionType actionType,
                                                  String requestTo,
                                                  Map<ActionStatus, String> actionStatusReplyMap,
                                                  String errorReplyTo) {
        Pair<String, String> statusesRepliesToPair = getActionStatusesRepliesToPair(actionStatusReplyMap);
        String uri = CamelUtil.getCommonEndpointBuilder()
            .addParameter(ENDPOINT_TYPE_PARAM, EndpointType.COMMON_REQUEST.getValue())
            .addParameter(REQUEST_TO_PARAM, URLEncoder.encode(requestTo, StandardCharsets.UTF_8))
            .addParameter(REPLIES_TO_PARAM, URLEncoder.encode(statusesRepliesToPair.getRight(), StandardCharsets.UTF_8))
            .addParameter(ACTION_STATUSES_PARAM, URLEncoder.encode(statusesRepliesToPair.getLeft(), StandardCharsets.UTF_8))
            .addParameter(ACTION_TYPE_PARAM, URLEncoder.encode(actionType.name(), StandardCharsets.UTF_8))
            .addParameter(ERROR_REPLY_TO_PARAM, URLEncoder.encode(errorReplyTo, StandardCharsets.UTF_8))
            .toString();
        log.trace(CREATED_ENDPOINT_URI_MSG_TEMPLATE, uri);
        return uri;
    }


    /**
     * Has the same status and error parameters as the request endpoint but no requestTo or action
     * type. The endpoint type is passed in, so the caller chooses which child type the dispatcher
     * gets.
     */
    public static String getCommonChildRequestEndpoint(Map<ActionStatus, String> actionStatusReplyMap,
                                                       String errorReplyTo,
                                                       EndpointType endpointType) {
        Pair<String, String> statusesRepliesToPair = getActionStatusesRepliesToPair(actionStatusReplyMap);
        String uri = CamelUtil.getCommonEndpointBuilder()
            .addParameter(ENDPOINT_TYPE_PARAM, endpointType.getValue())
            .addParameter(REPLIES_TO_PARAM, URLEncoder.encode(statusesRepliesToPair.getRight(), StandardCharsets.UTF_8))
            .addParameter(ACTION_STATUSES_PARAM, URLEncoder.encode(statusesRepliesToPair.getLeft(), StandardCharsets.UTF_8))
            .addParameter(ERROR_REPLY_TO_PARAM, URLEncoder.encode(errorReplyTo, StandardCharsets.UTF_8))
            .toString();
        log.trace(CREATED_ENDPOINT_URI_MSG_TEMPLATE, uri);
        return uri;
    }

    /**
     * Walks the map once and feeds both joiners in the same step, so the n-th status lines up with
     * the n-th reply route. For entries S1->r1 and S2->r2 the pair is ("S1,S2", "r1,r2"), in the
     * map's iteration order. An empty map gives two empty strings.
     */
    private static Pair<String, String> getActionStatusesRepliesToPair(Map<ActionStatus, String> actionStatusReplyMap) {
        StringJoiner statusesJoiner = new StringJoiner(PARAM_DELIMITER);
        StringJoiner repliesJoiner = new StringJoiner(PARAM_DELIMITER);
        actionStatusReplyMap.forEach((k, v) -> {
            statusesJoiner.add(k.getValue());
            repliesJoiner.add(v);
        });
        return Pair.of(statusesJoiner.toString(), repliesJoiner.toString());
    }

    /**
     * Takes no reply map from the caller: only the FAILED status is routed, to
     * direct:common_errorProcessor, alongside the caller's errorReplyTo.
     */
    public static String getCommonResponseEndpoint(String errorReplyTo) {
        String uri = CamelUtil.getCommonEndpointBuilder()
            .addParameter(ENDPOINT_TYPE_PARAM,
                URLEncoder.encode(EndpointType.COMMON_RESPONSE.getValue(), StandardCharsets.UTF_8))
            .addParameter(REPLIES_TO_PARAM, URLEncoder.encode("direct:common_errorProcessor", StandardCharsets.UTF_8))
            .addParameter(ACTION_STATUSES_PARAM, URLEncoder.encode(ActionStatus.FAILED.getValue(), StandardCharsets.UTF_8))
            .addParameter(ERROR_REPLY_TO_PARAM, URLEncoder.encode(errorReplyTo, StandardCharsets.UTF_8))
            .toString();
        log.trace(CREATED_ENDPOINT_URI_MSG_TEMPLATE, uri);
        return uri;
    }

    /**
     * Tagged with the child response type and otherwise built like the child request endpoint.
     */
    public static String getCommonChildResponseEndpoint(Map<ActionStatus, String> actionStatusReplyMap,
                                                        String errorReplyTo) {
        Pair<String, String> statusesRepliesToPair = getActionStatusesRepliesToPair(actionStatusReplyMap);
        String uri = CamelUtil.getCommonEndpointBuilder()
            .addParameter(ENDPOINT_TYPE_PARAM, URLEncoder.encode(EndpointType.CHILD_RESPONSE.getValue(), StandardCharsets.UTF_8))
            .addParameter(REPLIES_TO_PARAM, URLEncoder.encode(statusesRepliesToPair.getRight(), StandardCharsets.UTF_8))
            .addParameter(ACTION_STATUSES_PARAM, URLEncoder.encode(statusesRepliesToPair.getLeft(), StandardCharsets.UTF_8))
            .addParameter(ERROR_REPLY_TO_PARAM, URLEncoder.encode(errorReplyTo, StandardCharsets.UTF_8))
            .toString();
        log.trace(CREATED_ENDPOINT_URI_MSG_TEMPLATE, uri);
        return uri;
    }

    /**
     * Shared base for every common endpoint, scheme common and host actionDispatcher, to which
     * callers add query parameters.
     */
    public static URIBuilder getCommonEndpointBuilder() {
        return new URIBuilder()
            .setScheme(COMMON_ENDPOINT_SCHEMA)
            .setHost(COMMON_DISPATCHER_HOST);
    }

    /**
     * The host names the gRPC target. The success status values are collected into a set before
     * joining, so duplicates collapse and their order in the parameter is not fixed.
     */
    public static String getGrpcEndpoint(String endpointHost,
                                         Set<ActionStatus> actionStatuses,
                                         String errorReplyTo) {
        String uri = new URIBuilder()
            .setScheme(GRPC_ENDPOINT_SCHEMA)
            .setHost(endpointHost)
            .addParameter(GRPC_SUCCESS_STATUSES_PARAM,
                URLEncoder.encode(
                String.join(PARAM_DELIMITER, actionStatuses.stream()
                    .map(ActionStatus::getValue)
                    .collect(Collectors.toSet())), StandardCharsets.UTF_8))
            .addParameter(GRPC_ERROR_REPLY_TO_PARAM, URLEncoder.encode(errorReplyTo, StandardCharsets.UTF_8))
            .toString();
        log.trace(CREATED_ENDPOINT_URI_MSG_TEMPLATE, uri);
        return uri;
    }

    /**
     * Asks the action service for a parent of the given action that has exceeded its limit at the
     * current UTC epoch-millisecond time. Any result counts as overdue.
     */
    public static boolean isCurrentActionOverdue(ActionService actionService, ActionEntity currentAction) {
        //check that parent actions are not failed because of timeout
        long currentTimeMs = Instant.now(Clock.system(ZoneOffset.UTC)).toEpochMilli();
        Optional<ActionEntity> parentExceededActions = actionService.getParentExceededActions(currentTimeMs, currentAction.getId());
        if (parentExceededActions.isPresent()) {
            return true;
        }
        return false;
    }

    /**
     * Normalizes the URI through Camel first so that its scheme and authority can be read, and
     * rejects a URI without a scheme. gRPC URIs and direct:common_grpcRequestProcessor are
     * returned exactly as given. Any other URI is rebuilt with the version's route suffix appended
     * to its authority, keeping path, query and fragment. A syntax error is rethrown unchecked.
     */
    public static String updateUri(String uri, AdbVersion adbVersion) {
        try {
            URI parsed = URISupport.normalizeUriAsURI(URISupport.normalizeUri(uri));
            if (parsed.getScheme() == null) {
                throw new IllegalArgumentException("Scheme in provided uri " + uri + " is null. You've missed some magicks.");
            }
            if (parsed.getScheme().equals(CamelUtil.GRPC_ENDPOINT_SCHEMA) || uri.equals("direct:common_grpcRequestProcessor")) {
                return uri;
            }
            return new URI(parsed.getScheme(), parsed.getAuthority() + adbVersion.getRouteSuffix(), parsed.getPath(), parsed.getQuery(), parsed.getFragment()).toString();
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each evaluation passes the ADB version stored as an exchange property to the function and
     * casts the result to the requested type, so a mismatched type throws ClassCastException.
     */
    public static Expression getVersionExpression(Function<AdbVersion, Object> func) {
        return new Expression() {
            @Override
            public <T> T evaluate(Exchange exchange, Class<T> type) {
                ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
                return type.cast(func.apply(exchangeProcessor.getProperty(RouteDataAttribute.ADB_VERSION)));
            }
        };
    }

    //If there's no endpoint for the given version, we choose base version endpoint
    public static String getVersionedEndpoint(String camelUri, AdbVersion adbVersion, CamelContext camelContext) {
        String versionedUri = CamelUtil.updateUri(camelUri, adbVersion);
        // This copy is needed because the lambda below may only capture an effectively final
        // variable, while versionedUri is reassigned in the fallback.
        String finalVersionedUri = versionedUri;
        // Matches by exact string equality against the endpoints already registered in the
        // context, so the versioned URI must be in the form Camel stores it.
        Endpoint endpoint = camelContext.getEndpoints().stream().filter(ep -> ep.getEndpointUri().equals(finalVersionedUri)).findFirst().orElse(null);
        if (endpoint == null) {
            // The fallback URI is returned without checking that an endpoint exists for it.
            versionedUri = CamelUtil.updateUri(camelUri, AdbVersion.ADB_VERSION_6);
            camelContext.getEndpoint(camelUri);
        }
        return versionedUri;
    }

    /**
     * These unchecked casts return the same object with new type arguments. Elements are not
     * checked, so a wrong type fails only when an element is read as that type.
     */
    public static <T> List<T> castList(List list) {
        return (List<T>) list;
    }

    public static <K, V> Map<K, V> castMap(Map map) {
        return (Map<K, V>) map;
    }

    private CamelUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
