/*
 * Defines a fixed catalogue of typed keys for values kept on Exchange headers, each a public
 * static final HeaderAttribute that pairs a name string with the Java type T of the value stored
 * under it. The constructor only hands the name to AbstractAttribute, so any behaviour beyond
 * naming and typing comes from that superclass. The constants are static singletons shared by
 * every caller that imports them. No two constants here use the same name string, and each pairs
 * its name with exactly one type argument.
 */
package io.arenadata.adbm.core.camel.common.model.attribute;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.core.camel.common.ExecutionPathInfo;
import io.arenadata.adbm.core.camel.common.dto.IgnoreCommandExitCodes;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestProcessingResult;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.AggregationConsumerType;
import io.arenadata.adbm.core.camel.common.model.SegmentsCheckType;
import io.arenadata.adbm.core.camel.resumephysicalbackup.model.CheckResumePhysicalBackupResult;
import io.arenadata.adbm.core.camel.startphysicalbackup.model.CheckSegmentsBackupTypesResult;
import io.arenadata.adbm.core.camel.startphysicalbackup.model.StartPhysicalBackupResult;
import io.arenadata.adbm.core.dto.agent.request.AgentRequest;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.model.cluster.RouteClusterLockInfo;
import io.arenadata.adbm.core.model.cluster.TopologyVerification;
import io.arenadata.adbm.core.repository.pg.dto.AgentRequestsDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTablesEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingErrorHandlingMode;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;
import io.arenadata.adbm.db.model.enums.GroupState;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Processing Exchange headers
 *
 * @param <T> data type
 */
public class HeaderAttribute<T> extends AbstractAttribute<T> {

    /**
     * Every constant in this class ends in a pair of braces, which makes it an instance of its own
     * anonymous subclass. That subclass records the concrete type argument (here String) in its
     * generic superclass, where reflection can read it at runtime. A plain new
     * HeaderAttribute<>(...) would lose that argument to erasure.
     */
    public static final HeaderAttribute<String> ROUTE_OPERATION_RESULT = new HeaderAttribute<>("ROUTE_OPERATION_RESULT") {
    };
    public static final HeaderAttribute<AgentGrpcMethod> AGENT_GRPC_METHOD = new HeaderAttribute<>("AGENT_GRPC_METHOD") {
    };
    public static final HeaderAttribute<AgentRequestStrategy> AGENT_REQUEST_STRATEGY = new HeaderAttribute<>("AGENT_REQUEST_STRATEGY") {
    };
    /**
     * ACTION_ID carries only a UUID, while ACTION below carries a whole ActionEntity. They are
     * separate constants with separate names, so nothing in this class keeps the two in step.
     */
    public static final HeaderAttribute<UUID> ACTION_ID = new HeaderAttribute<>("ACTION_ID") {
    };
    public static final HeaderAttribute<ActionEntity> ACTION = new HeaderAttribute<>("ACTION") {
    };
    public static final HeaderAttribute<UUID> ERROR_ACTION_ID = new HeaderAttribute<>("ERROR_ACTION_ID") {
    };
    /**
     * AGENT_REQUEST_DATA is typed as a raw String, and AGENT_REQUEST just below holds a structured
     * AgentRequest. Both are separate keys, and this class does no conversion between them.
     */
    public static final HeaderAttribute<String> AGENT_REQUEST_DATA = new HeaderAttribute<>("AGENT_REQUEST_DATA") {
    };
    public static final HeaderAttribute<AgentRequest> AGENT_REQUEST = new HeaderAttribute<>("AGENT_REQUEST") {
    };
    public static final HeaderAttribute<UUID> REQUEST_ID = new HeaderAttribute<>("REQUEST_ID") {
    };
    public static final HeaderAttribute<ActionType> ACTION_TYPE = new HeaderAttribute<>("ACTION_TYPE") {
    };
    public static final HeaderAttribute<ActionCommandType> ACTION_COMMAND_TYPE = new HeaderAttribute<>("ACTION_COMMAND_TYPE") {
    };
    /**
     * The type argument is the full List<String>, and the anonymous subclass keeps that
     * parameterised type rather than bare List.
     */
    public static final HeaderAttribute<List<String>> AGENT_COMMANDS = new HeaderAttribute<>("AGENT_COMMANDS") {
    };
    /**
     * A boxed Integer, like the other counters here, can hold null. Auto-unboxing a null into an
     * int throws NullPointerException.
     */
    public static final HeaderAttribute<Integer> AGENT_REQUEST_COUNT = new HeaderAttribute<>("AGENT_REQUEST_COUNT") {
    };
    public static final HeaderAttribute<AgentResponseResult> AGENT_RESPONSE_RESULT = new HeaderAttribute<>("AGENT_RESPONSE_RESULT") {
    };
    /**
     * This key is a boxed Boolean, like most flag keys below. A null value used directly in an if
     * condition throws NullPointerException on unboxing, while comparing with Boolean.TRUE does
     * not.
     */
    public static final HeaderAttribute<Boolean> IS_NEED_ADB_CLUSTER_RESTART = new HeaderAttribute<>("IS_NEED_ADB_CLUSTER_RESTART") {
    };
    /**
     * CURRENT_ACTION_FINISH_STATUS, PARENT_ACTION_FINISH_STATUS and CURRENT_ACTION_STATUS further
     * down all use ActionStatus but have different names. A value under one is therefore kept
     * apart from the others.
     */
    public static final HeaderAttribute<ActionStatus> CURRENT_ACTION_FINISH_STATUS = new HeaderAttribute<>("CURRENT_ACTION_FINISH_STATUS") {
    };
    public static final HeaderAttribute<ActionStatus> PARENT_ACTION_FINISH_STATUS = new HeaderAttribute<>("PARENT_ACTION_FINISH_STATUS") {
    };
    public static final HeaderAttribute<StartPhysicalBackupResult> START_BACKUP_ACTION_RESULT = new HeaderAttribute<>("START_BACKUP_ACTION_RESULT") {
    };
    public static final HeaderAttribute<AgentRequestProcessingResult> AGENT_REQUEST_PROCESSING_RESULT = new HeaderAttribute<>("AGENT_REQUEST_PROCESSING_RESULT") {
    };
    /**
     * Typed as Object, so this key gives no compile-time narrowing. Any reader has to check or
     * cast the value itself.
     */
    public static final HeaderAttribute<Object> ROUTE_RESPONSE = new HeaderAttribute<>("ROUTE_RESPONSE") {
    };
    public static final HeaderAttribute<String> ACTION_ERROR_MESSAGE = new HeaderAttribute<>("ACTION_ERROR_MESSAGE") {
    };
    public static final HeaderAttribute<Boolean> AS_CHILD_ACTION = new HeaderAttribute<>("AS_CHILD_ACTION") {
    };
    /**
     * This is one of four ClusterTopology keys, with last, target and source following. Each has
     * its own name, so several topologies can sit side by side without one replacing another.
     */
    public static final HeaderAttribute<ClusterTopology> CURRENT_CLUSTER_TOPOLOGY = new HeaderAttribute<>("CURRENT_CLUSTER_TOPOLOGY") {
    };
    public static final HeaderAttribute<ClusterTopology> LAST_CLUSTER_TOPOLOGY = new HeaderAttribute<>("LAST_CLUSTER_TOPOLOGY") {
    };
    public static final HeaderAttribute<TopologyVerification> CLUSTER_TOPOLOGY_VERIFICATION_RESULT = new HeaderAttribute<>("CLUSTER_TOPOLOGY_VERIFICATION_RESULT") {
    };
    public static final HeaderAttribute<AggregationConsumerType> AGGREGATE_CONSUMER = new HeaderAttribute<>("AGGREGATE_CONSUMER") {
    };
    public static final HeaderAttribute<AgentRequestsDto> AGENT_REQUESTS = new HeaderAttribute<>("AGENT_REQUESTS") {
    };
    public static final HeaderAttribute<CheckSegmentsBackupTypesResult> CHECK_SEGMENTS_BACKUP_TYPES_RESULT = new HeaderAttribute<>("CHECK_SEGMENTS_BACKUP_TYPES_RESULT") {
    };
    public static final HeaderAttribute<Boolean> IS_NEED_CLEANUP_BACKUPS = new HeaderAttribute<>("IS_NEED_CLEANUP_BACKUPS") {
    };
    public static final HeaderAttribute<Boolean> IS_RUN_VERIFY_BACKUP = new HeaderAttribute<>("IS_RUN_VERIFY_BACKUP") {
    };
    public static final HeaderAttribute<Boolean> IS_FORCE_RESTORE = new HeaderAttribute<>("IS_FORCE_RESTORE") {
    };
    public static final HeaderAttribute<Boolean> IS_NEED_RETRY_LAST_RESTORE = new HeaderAttribute<>("IS_NEED_RETRY_LAST_RESTORE") {
    };
    public static final HeaderAttribute<Boolean> IS_RESUME_STREAMING = new HeaderAttribute<>("IS_RESUME_STREAMING") {
    };
    public static final HeaderAttribute<Boolean> IS_LAST_START_RESTORE_COMMAND_FAILED = new HeaderAttribute<>("IS_LAST_START_RESTORE_COMMAND_FAILED") {
    };
    /**
     * The name passed to the constructor, IS_BACKUP_CONFIG_EQUALS, differs from the field name.
     * The constructor receives only that string, so the field name plays no part in identifying
     * the attribute.
     */
    public static final HeaderAttribute<Boolean> IS_LATEST_BACKUP_CONFIG_EQUALS_NEAREST = new HeaderAttribute<>("IS_BACKUP_CONFIG_EQUALS") {
    };
    /**
     * The space before the type argument has no effect; the declaration is the same as the others.
     */
    public static final HeaderAttribute <RouteClusterLockInfo> ROUTE_CLUSTER_LOCK_INFO = new HeaderAttribute<>("ROUTE_CLUSTER_LOCK_INFO") {
    };
    public static final HeaderAttribute<Boolean> IS_NEED_TO_RELEASE_ACTION_LOCK = new HeaderAttribute<>("IS_NEED_TO_RELEASE_ACTION_LOCK") {
    };
    public static final HeaderAttribute<String> REDIRECT_ENDPOINT = new HeaderAttribute<>("REDIRECT_ENDPOINT") {
    };
    /**
     * ACTUAL_ARCHIVE_MODE is a String, whereas ARCHIVE_MODE below is the ArchiveMode type. They
     * are different keys with different types, so reading one as the other will not compile
     * through these constants.
     */
    public static final HeaderAttribute<String> ACTUAL_ARCHIVE_MODE = new HeaderAttribute<>("ACTUAL_ARCHIVE_MODE") {
    };
    public static final HeaderAttribute<ArchiveMode> ARCHIVE_MODE = new HeaderAttribute<>("ARCHIVE_MODE") {
    };
    public static final HeaderAttribute<Boolean> IS_NEED_TO_SETUP_ARCHIVE_MODE = new HeaderAttribute<>("IS_NEED_TO_SETUP_ARCHIVE_MODE") {
    };
    public static final HeaderAttribute<Boolean> IS_NEED_TO_SETUP_ARCHIVE_COMMAND = new HeaderAttribute<>("IS_NEED_TO_SETUP_ARCHIVE_COMMAND") {
    };
    public static final HeaderAttribute<Boolean> IS_NEED_TO_APPLY_ARCHIVE_SETTINGS = new HeaderAttribute<>("IS_NEED_TO_APPLY_ARCHIVE_SETTINGS") {
    };
    /**
     * ACTUAL_ARCHIVE_COMMAND is a String key, separate from the Boolean flags about archive
     * commands just above it.
     */
    public static final HeaderAttribute<String> ACTUAL_ARCHIVE_COMMAND = new HeaderAttribute<>("ACTUAL_ARCHIVE_COMMAND") {
    };
    public static final HeaderAttribute<ClusterTopology> TARGET_CLUSTER_TOPOLOGY = new HeaderAttribute<>("TARGET_CLUSTER_TOPOLOGY") {
    };
    public static final HeaderAttribute<ClusterTopology> SOURCE_CLUSTER_TOPOLOGY = new HeaderAttribute<>("SOURCE_CLUSTER_TOPOLOGY") {
    };
    public static final HeaderAttribute<Boolean> IS_NEED_COPY_S3_CA_CERTS = new HeaderAttribute<>("IS_NEED_COPY_S3_CA_CERTS") {
    };
    public static final HeaderAttribute<CheckResumePhysicalBackupResult> CHECK_RESUME_BACKUP_ON_AGENTS_RESULT = new HeaderAttribute<>("CHECK_RESUME_BACKUP_ON_AGENTS_RESULT") {
    };
    public static final HeaderAttribute<Boolean> IS_COMMAND_TEMPLATE = new HeaderAttribute<>("IS_COMMAND_TEMPLATE") {
    };
    public static final HeaderAttribute<Segment> STANDBY_SEGMENT = new HeaderAttribute<>("STANDBY_SEGMENT") {
    };
    /**
     * This declaration spans several lines but follows the same anonymous-subclass pattern as the
     * single-line ones.
     */
    public static final HeaderAttribute<Boolean> NEED_TO_RESTORE_MIRRORS =
        new HeaderAttribute<>("NEED_TO_RESTORE_MIRRORS") {
        };
    public static final HeaderAttribute<Boolean> IS_RESTORE_ACTION_FAILED =
        new HeaderAttribute<>("IS_RESTORE_ACTION_FAILED") {
        };
    /**
     * This key stores the body's class as a String, not as a Class object, so any comparison has
     * to be done on names.
     */
    public static final HeaderAttribute<String> EXCHANGE_BODY_CLASS = new HeaderAttribute<>("EXCHANGE_BODY_CLASS") {
    };
    public static final HeaderAttribute<Boolean> REQUESTS_ARE_SENT_TO_AGENTS = new HeaderAttribute<>("REQUESTS_ARE_SENT_TO_AGENTS") {
    };
    public static final HeaderAttribute<Boolean> REQUESTS_ARE_RECEIVED_FROM_AGENTS = new HeaderAttribute<>("REQUESTS_ARE_RECEIVED_FROM_AGENTS") {
    };
    /**
     * The constructor string IGNORE_EXIT_CODES differs from the field name
     * IGNORE_COMMAND_EXIT_CODES. Only the string reaches AbstractAttribute.
     */
    public static final HeaderAttribute<IgnoreCommandExitCodes> IGNORE_COMMAND_EXIT_CODES = new HeaderAttribute<>("IGNORE_EXIT_CODES") {
    };
    /**
     * GRPC_REPLY_TO and GRPC_ERROR_TO are both plain Strings with distinct names, so the two
     * values are stored apart.
     */
    public static final HeaderAttribute<String> GRPC_REPLY_TO = new HeaderAttribute<>("GRPC_REPLY_TO") {
    };
    public static final HeaderAttribute<String> GRPC_ERROR_TO = new HeaderAttribute<>("GRPC_ERROR_TO") {
    };
    public static final HeaderAttribute<Boolean> TRY_TO_FIND_DISPATCHER_BY_CLUSTER_TOPOLOGY = new HeaderAttribute<>("TRY_TO_FIND_DISPATCHER_BY_CLUSTER_TOPOLOGY") {
    };
    public static final HeaderAttribute<Boolean> IS_PARALLEL_MIRROR_RESTORE = new HeaderAttribute<>("IS_PARALLEL_MIRROR_RESTORE") {
    };
    /**
     * CURRENT_ACTION_STATUS holds an ActionStatus and CURRENT_ACTION_RESULT holds a String. They
     * are independent keys, and neither is derived from the other here.
     */
    public static final HeaderAttribute<ActionStatus> CURRENT_ACTION_STATUS = new HeaderAttribute<>("CURRENT_ACTION_STATUS") {
    };
    public static final HeaderAttribute<String> CURRENT_ACTION_RESULT = new HeaderAttribute<>("CURRENT_ACTION_RESULT") {
    };
    public static final HeaderAttribute<Boolean> IS_LAST_ACTION = new HeaderAttribute<>("IS_LAST_ACTION") {
    };
    public static final HeaderAttribute<Boolean> ALL_RESPONSES_RECEIVED = new HeaderAttribute<>("ALL_RESPONSES_RECEIVED") {
    };
    public static final HeaderAttribute<Boolean> EXCHANGE_IS_DELETED = new HeaderAttribute<>("EXCHANGE_IS_DELETED") {
    };
    public static final HeaderAttribute<Boolean> CAN_STREAMING_BE_CONTINUED = new HeaderAttribute<>("CAN_STREAMING_BE_CONTINUED") {
    };
    public static final HeaderAttribute<Boolean> IS_NEWER_RESTORE_POINT_PRESENTED = new HeaderAttribute<>("IS_NEWER_RESTORE_POINT_PRESENTED") {
    };
    public static final HeaderAttribute<Boolean> IS_STREAMING_RESTORE_POINT_RUNNING = new HeaderAttribute<>("IS_STREAMING_RESTORE_POINT_RUNNING") {
    };
    /**
     * AGENT_BY_ROLE_MAPS is typed by the AgentByRoleMaps class as a whole, so its inner structure
     * is whatever that class defines.
     */
    public static final HeaderAttribute<AgentByRoleMaps> AGENT_BY_ROLE_MAPS = new HeaderAttribute<>("AGENT_BY_ROLE_MAPS") {
    };
    /**
     * EXTERNAL_CLUSTER_ID is an Integer, unlike the UUID-typed identifiers above, so the two kinds
     * of id cannot be swapped through these keys.
     */
    public static final HeaderAttribute<Integer> EXTERNAL_CLUSTER_ID = new HeaderAttribute<>("EXTERNAL_CLUSTER_ID") {
    };
    /**
     * The constructor string says BACKUP_STATUS in the singular, while the field says
     * BACKUPS_STATUSES. Only the string reaches the constructor.
     */
    public static final HeaderAttribute<Boolean> IS_NEED_TO_UPDATE_BACKUPS_STATUSES_AFTER_VERIFICATION = new HeaderAttribute<>("IS_NEED_TO_UPDATE_BACKUP_STATUS_AFTER_VERIFICATION") {
    };
    /**
     * Unlike the upper-case names elsewhere, this name string is RequestEventBusRoutes, which
     * matches the simple name of its value type.
     */
    public static final HeaderAttribute<RequestEventBusRoutes> REQUEST_EVENT_BUS_ROUTE = new HeaderAttribute<>("RequestEventBusRoutes") {
    };
    public static final HeaderAttribute<SegmentsCheckType> SEGMENTS_CHECK_TYPE =
            new HeaderAttribute<>("SEGMENTS_CHECK_TYPE") {
            };

    /**
     * TABLES holds a List of RestoreTablesEntity and TABLES_COUNTER holds a separate Integer.
     * Nothing in this class ties the counter to the list's size.
     */
    public static final HeaderAttribute<List<RestoreTablesEntity>> TABLES = new HeaderAttribute<>("TABLES") {
    };
    public static final HeaderAttribute<Integer> TABLES_COUNTER = new HeaderAttribute<>("TABLES_COUNTER") {
    };
    public static final HeaderAttribute<StreamingErrorHandlingMode> STREAMING_ERROR_HANDLING_MODE = new HeaderAttribute<>("STREAMING_ERROR_HANDLING_MODE") {
    };
    public static final HeaderAttribute<Boolean> STORAGE_ERROR = new HeaderAttribute<>("STORAGE_ERROR") {
    };
    /**
     * COMPLETED_PROGRESS_COUNT is another boxed Integer, so the null-unboxing rule noted for the
     * earlier counters applies here too.
     */
    public static final HeaderAttribute<Integer> COMPLETED_PROGRESS_COUNT = new HeaderAttribute<>("COMPLETED_PROGRESS_COUNT") {
    };
    public static final HeaderAttribute<Boolean> IS_NEEDED_TO_REAPPLY_ALL_OUTDATED_STORAGE_CONFIGS = new HeaderAttribute<>("IS_NEEDED_TO_REAPPLY_ALL_OUTDATED_STORAGE_CONFIGS") {
    };
    /**
     * OUTDATED_STORAGE_CONFIGS and OUTDATED_STORAGE_CONFIGS_COUNTER repeat the list-plus-counter
     * pairing used for tables. As with tables, the counter is not tied to the list length by this
     * class.
     */
    public static final HeaderAttribute<List<BackupConfigStorageWrapper>> OUTDATED_STORAGE_CONFIGS = new HeaderAttribute<>("OUTDATED_STORAGE_CONFIGS") {
    };
    public static final HeaderAttribute<Integer> OUTDATED_STORAGE_CONFIGS_COUNTER = new HeaderAttribute<>("OUTDATED_STORAGE_CONFIGS_COUNTER") {
    };
    public static final HeaderAttribute<Boolean> IS_DRAFT_CONFIG_VERIFY_SUCCESS = new HeaderAttribute<>("IS_DRAFT_CONFIG_VERIFY_SUCCESS") {
    };
    public static final HeaderAttribute<Boolean> IS_ACTIVE_BACKUP_CONFIG_REAPPLY_FAILED = new HeaderAttribute<>("IS_ACTIVE_BACKUP_CONFIG_REAPPLY_FAILED") {
    };

    public static final HeaderAttribute<Boolean> IS_CLUSTER_GROUP = new HeaderAttribute<>("IS_CLUSTER_GROUP") {
    };
    public static final HeaderAttribute<Boolean> IS_CLUSTER_GROUP_PROMOTE = new HeaderAttribute<>("IS_CLUSTER_GROUP_PROMOTE") {
    };
    /**
     * The value type is a single ClusterGroupElementEntity, not a collection, so this key carries
     * one group member at a time.
     */
    public static final HeaderAttribute<ClusterGroupElementEntity> CLUSTER_GROUP_MEMBER =
            new HeaderAttribute<>("CLUSTER_GROUP_MEMBER") {};

    /**
     * The braces here sit on the same line, but this is still an anonymous subclass like every
     * other constant.
     */
    public static final HeaderAttribute<GroupState> CLUSTER_GROUP_STATE = new HeaderAttribute<>("CLUSTER_GROUP_STATE") {};

    /**
     * The anonymous subclass keeps the whole nested type. That includes the map key
     * ExecutionPathInfo.ExecutionKey and the List<ExecutionPathInfo> value, not just Map.
     */
    public static final HeaderAttribute<Map<ExecutionPathInfo.ExecutionKey, List<ExecutionPathInfo>>> EXECUTION_PATH =
            new HeaderAttribute<>("EXECUTION_PATH") {
            };

    public static final HeaderAttribute<Boolean> NEED_OVERWRITE_ARCHIVE_MODE =
            new HeaderAttribute<>("NEED_OVERWRITE_ARCHIVE_MODE") {
            };

    /**
     * RESTORE_TARGET_TYPE is typed by RestoreTargetType, which comes from the db model enums
     * package, unlike most types here, which come from core packages.
     */
    public static final HeaderAttribute<RestoreTargetType> RESTORE_TARGET_TYPE =
            new HeaderAttribute<>("RESTORE_TARGET_TYPE") {
            };

    /**
     * The three ADPG_ flags are plain Boolean keys written on single lines, with the same pattern
     * and null-unboxing rule as the other flags.
     */
    public static final HeaderAttribute<Boolean> ADPG_IS_CLUSTER_RESTART_PENDING_REQUIRED = new HeaderAttribute<>("ADPG_IS_CLUSTER_RESTART_PENDING_REQUIRED") {};
    public static final HeaderAttribute<Boolean> ADPG_IS_CLUSTER_WITH_REPLICAS = new HeaderAttribute<>("ADPG_IS_CLUSTER_WITH_REPLICAS") {};
    public static final HeaderAttribute<Boolean> ADPG_IS_PATRONI_PROCESS_RUNNING_ON_ALL_NODES = new HeaderAttribute<>("ADPG_IS_PATRONI_PROCESS_RUNNING_ON_ALL_NODES") {};
    /**
     * Both the map keys and values are boxed Integers, so looking up an int key autoboxes it.
     * Reading a missing entry into an int would throw NullPointerException on unboxing.
     */
    public static final HeaderAttribute<Map<Integer, Integer>> SEGMENT_TIMELINE_MAP = new HeaderAttribute<>("SEGMENT_TIMELINE_MAP") {};
    public static final HeaderAttribute<Boolean> SHOULD_CALL_ERROR_HANDLER = new HeaderAttribute<>("SHOULD_CALL_ERROR_HANDLER") {};
    /**
     * STREAM_CAN_ONLY_BE_RESTARTED is a separate Boolean from CAN_STREAMING_BE_CONTINUED, so the
     * two flags are held independently.
     */
    public static final HeaderAttribute<Boolean> STREAM_CAN_ONLY_BE_RESTARTED = new HeaderAttribute<>("STREAM_CAN_ONLY_BE_RESTARTED") {};

    /**
     * The constructor is public and passes the name straight to AbstractAttribute. Code elsewhere
     * can therefore define more keys the same way, but it must add the trailing braces to keep the
     * type argument at runtime.
     */
    public HeaderAttribute(String attributeName) {
        super(attributeName);
    }
}
