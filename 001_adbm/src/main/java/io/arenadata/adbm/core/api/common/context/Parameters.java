/*
 * Defines the request parameter names used across the API, together with helpers that read them
 * from a Vert.x request. Query values are URL-decoded through RoutingContextUtil and then
 * converted by a caller-supplied function. Any exception from that function is logged and rethrown
 * as BadRequestException, so a malformed value becomes a client error. A single-value lookup
 * returns null when the parameter is absent; a multi-value lookup returns a set. Date-time values
 * are read as epoch seconds and returned as epoch milliseconds.
 */
package io.arenadata.adbm.core.api.common.context;

import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.vertx.core.MultiMap;
import io.vertx.ext.web.RoutingContext;
import lombok.extern.slf4j.Slf4j;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Names of parameters that may pass in the context for API
 */
@Slf4j
public class Parameters {

    //
    // General parameters
    //
    public static final String ID = "id";
    public static final String ACTION_ID = "actionId";
    public static final String CLUSTER_ID = "clusterId";
    public static final String CLUSTER_GUID = "guid";
    public static final String CLUSTER_NAME = "clusterName";
    public static final String CLUSTER_GROUP_ID = "clusterGroupId";
    public static final String LOGICAL_BACKUP_NAME = "backupName";
    public static final String LOGICAL_BACKUP_BEFORE = "before";

    public static final String SOURCE_CLUSTER_NAME = "sourceClusterName";
    public static final String SOURCE_CLUSTER_ID = "sourceClusterId";
    public static final String TARGET_CLUSTER_NAME = "targetClusterName";
    public static final String TARGET_CLUSTER_ID = "targetClusterId";

    public static final String STREAM_STATUS = "streamStatus";
    public static final String RESTORE_TYPE = "restoreType";
    public static final String TARGET_TYPE = "targetType";

    public static final String USERNAME = "username";

    public static final String LOGICAL_BACKUP_TYPE = "backupType";
    public static final String LOGICAL_BACKUP_STATUS = "backupStatus";
    public static final String DATABASE = "database";
    /**
     * The dot is part of the name; ApiRequestContextWrapper.hasProperty treats such a dot as a
     * nesting separator.
     */
    public static final String DATE_TIME_FROM = "dateTime.from";
    public static final String DATE_TIME_TO = "dateTime.to";

    public static final String BINARY_BACKUP_ID = "backupId";
    public static final String ALL_ACTION_DETAILS = "isAllActionDetails";

    public static final String BACKUP_STORAGE_STATUS = "backupStorageStatus";
    public static final String BACKUP_STORAGE_ID = "backupStorageId";

    public static final String RESTORE_STATUS = "restoreStatus";
    public static final String NAME = "name";
    public static final String RESTORE_POINT_ID = "restorePointId";

    /**
     * Uses snake case, unlike the camel-case names around it.
     */
    public static final String START_TIME = "start_time";
    public static final String ACTION_STATUS = "actionStatus";
    public static final String ACTION_NAME = "actionName";
    public static final String START_OPTIONS = "startOptions";

    public static final String IS_INCLUDE_MIRRORS = "isIncludeMirrors";
    public static final String IS_ONLY_ROOT_ACTIONS = "isOnlyRootActions";

    //
    // Utility methods
    //
    public static <To> To parseQueryParameter(RoutingContext ctx, String paramName, Function<String,To> parseFunction) {
        // When the parameter repeats, only its first value is used. An absent parameter yields
        // null without calling parseFunction.
        return Optional.ofNullable(ctx.queryParams().get(paramName))
                .map(RoutingContextUtil::urlDecode)
                .map(val -> applyParseFunction(paramName, val, parseFunction))
                .orElse(null);
    }

    public static <To> Set<To> parseQueryParameters(RoutingContext ctx, String paramName, Function<String,To> parseFunction) {
        // Repeated values collapse into a Set, so equal parsed values appear once and order is
        // lost. For example, ?s=A&s=A&s=B with an identity function gives {A, B}, and no values
        // gives an empty set.
        return ctx.queryParams().getAll(paramName).stream()
                .filter(Objects::nonNull)
                .map(RoutingContextUtil::urlDecode)
                .map(val -> applyParseFunction(paramName, val, parseFunction))
                .collect(Collectors.toSet());
    }

    private static <To> To applyParseFunction(String paramName, String paramValue, Function<String,To> parseFunction) {
        // Catches every Exception the function throws, not only parse errors. The original
        // exception is logged with its stack trace, but it is not attached to the
        // BadRequestException.
        try {
            return parseFunction.apply(paramValue);
        } catch (Exception ex) {
            log.error("Couldn't parse queryParameter {} for value {}: {}", paramName, paramValue, ex.getMessage(), ex);
            throw new BadRequestException("Couldn't parse queryParameter " + paramName + "for value " +
                    paramValue + ": " + ex.getMessage());
        }
    }

    /**
     * Reads the raw value without URL decoding, as whole epoch seconds, and returns milliseconds;
     * e.g. "90" gives 90000, and the UTC offset step leaves the instant unchanged. An absent value
     * gives null, while a non-numeric one throws NumberFormatException rather than
     * BadRequestException.
     */
    public static Long getDateTimeMs(MultiMap queryParams, String paramName) {
        return Optional.ofNullable(queryParams.get(paramName))
                .map(Long::parseLong)
                .map(Instant::ofEpochSecond)
                .map(time -> time.atOffset(ZoneOffset.UTC))
                .map(odt -> odt.toInstant().toEpochMilli())
                .orElse(null);
    }
}
