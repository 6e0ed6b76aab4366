/*
 * Defines typed keys for a route's incoming request data, one anonymous subclass per constant so
 * that each key knows its value type. Each key's name equals its constant's name.
 */
package io.arenadata.adbm.core.camel.common.model.attribute;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRepositoryConfigRequestDto;
import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRequestDto;
import io.arenadata.adbm.api.backup.logical.model.CreateLogicalRestoreRequestDto;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingResumeHandler;
import io.arenadata.adbm.core.ui.model.BackupRequestDto;
import io.arenadata.adbm.core.ui.model.ResumeBackupRequestDto;

/**
 * Request data of a route, kept as exchange properties under the attribute name. Constants keep
 * their empty body so the type argument is readable at runtime.
 *
 * @param <T> data type
 */
public class RequestAttribute<T> extends AbstractAttribute<T> {

    public static final RequestAttribute<RouteType> ROUTE_TYPE = new RequestAttribute<>("ROUTE_TYPE") {
    };
    /**
     * TARGET_CLUSTER_ID, SOURCE_CLUSTER_ID and GROUP_CLUSTER_ID share the Integer type, so the
     * compiler does not catch one used in place of another.
     */
    public static final RequestAttribute<Integer> TARGET_CLUSTER_ID = new RequestAttribute<>("TARGET_CLUSTER_ID") {
    };
    public static final RequestAttribute<Integer> SOURCE_CLUSTER_ID = new RequestAttribute<>("SOURCE_CLUSTER_ID") {
    };
    public static final RequestAttribute<Integer> GROUP_CLUSTER_ID = new RequestAttribute<>("GROUP_CLUSTER_ID") {
    };
    public static final RequestAttribute<Integer> GROUP_ID = new RequestAttribute<>("GROUP_ID") {
    };
    /**
     * CLUSTER_GROUP holds the entity itself, while GROUP_ID holds only an id.
     */
    public static final RequestAttribute<ClusterGroupEntity> CLUSTER_GROUP = new RequestAttribute<>("CLUSTER_GROUP") {
    };
    /**
     * It has the same name as RouteDataAttribute.BACKUP_CONFIG_ID but is a different key object,
     * and the two are kept in different places.
     */
    public static final RequestAttribute<Integer> BACKUP_CONFIG_ID = new RequestAttribute<>("BACKUP_CONFIG_ID") {
    };
    /**
     * JOB_HISTORY_ID is the only Long id here and the others are Integer, so a value must be boxed
     * to the key's own type.
     */
    public static final RequestAttribute<Long> JOB_HISTORY_ID = new RequestAttribute<>("JOB_HISTORY_ID") {
    };
    public static final RequestAttribute<BackupRequestDto> BACKUP_REQUEST = new RequestAttribute<>("BACKUP_REQUEST") {
    };
    public static final RequestAttribute<ResumeBackupRequestDto> RESUME_BACKUP_REQUEST = new RequestAttribute<>("RESUME_BACKUP_REQUEST") {
    };
    /**
     * RESTORE_POINT_ID is an Integer id like the cluster ids, not a restore point entity.
     */
    public static final RequestAttribute<Integer> RESTORE_POINT_ID = new RequestAttribute<>("RESTORE_POINT_ID") {
    };
    public static final RequestAttribute<RestoreRequestCamelDto> RESTORE_REQUEST = new RequestAttribute<>("RESTORE_REQUEST") {
    };
    public static final RequestAttribute<RestoreType> RESTORE_TYPE = new RequestAttribute<>("RESTORE_TYPE") {
    };
    public static final RequestAttribute<Integer> STREAM_ID = new RequestAttribute<>("STREAM_ID") {
    };
    public static final RequestAttribute<StreamDetailsEntity> STREAM_DETAILS = new RequestAttribute<>("STREAM_DETAILS") {
    };
    public static final RequestAttribute<StreamingResumeHandler> STREAMING_RESUME_HANDLER = new RequestAttribute<>("STREAMING_RESUME_HANDLER") {
    };
    public static final RequestAttribute<CreateLogicalBackupRequestDto> LOGICAL_BACKUP_REQUEST = new RequestAttribute<>("LOGICAL_BACKUP_REQUEST") {
    };
    /**
     * It has the same name and value type as RouteDataAttribute.LOGICAL_BACKUP, yet it is a
     * separate key.
     */
    public static final RequestAttribute<LogicalBackupEntity> LOGICAL_BACKUP = new RequestAttribute<>("LOGICAL_BACKUP") {
    };
    public static final RequestAttribute<LogicalRepoType> LOGICAL_BACKUP_REPO_TYPE = new RequestAttribute<>("LOGICAL_BACKUP_REPO_TYPE") {
    };
    /**
     * These logical request keys hold API model DTOs, while LOGICAL_BACKUP holds the stored
     * entity.
     */
    public static final RequestAttribute<CreateLogicalBackupRepositoryConfigRequestDto> CREATE_LOGICAL_BACKUP_REPO_CONFIG_REQUEST = new RequestAttribute<>("CREATE_LOGICAL_BACKUP_REPO_CONFIG_REQUEST") {
    };
    public static final RequestAttribute<CreateLogicalRestoreRequestDto> LOGICAL_RESTORE_REQUEST = new RequestAttribute<>("LOGICAL_RESTORE_REQUEST") {
    };

    /**
     * Called without an empty class body, the new key gets only the type variable T as its type,
     * so the constants must keep their body.
     */
    public RequestAttribute(String attributeName) {
        super(attributeName);
    }
}
