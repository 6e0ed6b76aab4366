/*
 * Wires a table-level restore as a chain of Camel routes that pass one exchange from step to step.
 * The steps are an optional backup-config change run as a child request, choice of the nearest
 * valid backup and creation of the restore record, and a cluster topology comparison. Backup
 * verification then runs as a child request, followed by a gRPC fetch of the restore data. Tables
 * are next restored one gRPC call at a time, in a loop driven by the TABLES_COUNTER header, and
 * the flow ends with a gRPC cleanup and a child response. Exceptions and failed child or common
 * requests end in DIRECT_ERROR, while a failed table restore only rejoins the loop.
 */
package io.arenadata.adbm.core.camel.restore.table;

import static io.arenadata.adbm.core.camel.restore.table.TableRestoreRoutes.DIRECT_CHECK_BACKUP_STATUS;
import static io.arenadata.adbm.core.camel.restore.table.TableRestoreRoutes.DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG;
import static io.arenadata.adbm.core.camel.restore.table.TableRestoreRoutes.DIRECT_CLEANUP_TEMP_DATA;
import static io.arenadata.adbm.core.camel.restore.table.TableRestoreRoutes.DIRECT_CREATE_RESTORE_ENTITY;
import static io.arenadata.adbm.core.camel.restore.table.TableRestoreRoutes.DIRECT_ERROR;
import static io.arenadata.adbm.core.camel.restore.table.TableRestoreRoutes.DIRECT_FINISH;
import static io.arenadata.adbm.core.camel.restore.table.TableRestoreRoutes.DIRECT_RESTORE_TABLE_ERROR;
import static io.arenadata.adbm.core.camel.restore.table.TableRestoreRoutes.DIRECT_RESTORE_TABLE_LOOP;
import static io.arenadata.adbm.core.camel.restore.table.TableRestoreRoutes.DIRECT_START_TABLE_RESTORE;
import static io.arenadata.adbm.core.camel.restore.table.TableRestoreRoutes.DIRECT_START_VERIFICATION_BACKUPS;
import static io.arenadata.adbm.core.camel.restore.table.TableRestoreRoutes.GRPC_CLEANUP_TEMP_DATA;
import static io.arenadata.adbm.core.camel.restore.table.TableRestoreRoutes.GRPC_RESTORE_TABLE;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.CheckClusterNeedsNewBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.CreateAllBackupsVerificationRequestProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetLatestBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetNearestToRpValidBackupProcessor;
import io.arenadata.adbm.core.camel.common.processor.ResultEnum;
import io.arenadata.adbm.core.camel.common.processor.StartApplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.CheckBackupStatusAfterVerificationProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.CheckRestoredDatabasesProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.CreateRestoreEntityProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.PrepareTopologyMappingProcessor;
import io.arenadata.adbm.core.camel.restore.table.processor.CleanupTempDataProcessor;
import io.arenadata.adbm.core.camel.restore.table.processor.FetchDataForRestoreProcessor;
import io.arenadata.adbm.core.camel.restore.table.processor.InternalRestoreTablesFinishProcessor;
import io.arenadata.adbm.core.camel.restore.table.processor.InternalRestoreTablesProcessor;
import io.arenadata.adbm.core.camel.restore.table.processor.ReadFetchDataForRestoreProcessor;
import io.arenadata.adbm.core.camel.restore.table.processor.RestoreSeparateTableProcessor;
import io.arenadata.adbm.core.camel.restore.table.processor.TableRestoreErrorProcessor;
import io.arenadata.adbm.core.camel.restore.table.processor.TableRestoreFinishProcessor;
import io.arenadata.adbm.core.camel.restore.table.processor.UpdateTableStatusProcessor;
import io.arenadata.adbm.core.camel.verifycleanupbackups.processor.StartVerificationBackupsProcessor;

import lombok.RequiredArgsConstructor;

import org.springframework.context.annotation.Configuration;

/**
 * Lombok generates a constructor over the final fields, so Spring supplies each processor below as
 * a constructor argument.
 */
@RequiredArgsConstructor
@Configuration
public class TableRestoreRouteConfiguration extends ActionRouteBuilder {

    /**
     * Its outcome is read from ROUTE_OPERATION_RESULT as the text "true". Only then is a new
     * backup config applied as a child request before the restore entity is created; otherwise the
     * flow goes straight to entity creation.
     */
    private final CheckClusterNeedsNewBackupConfigProcessor checkClusterNeedsNewBackupConfigProcessor;
    private final StartVerificationBackupsProcessor startVerificationBackupsProcessor;
    private final CreateRestoreEntityProcessor createRestoreEntityProcessor;
    private final GetLatestBackupConfigProcessor getLatestBackupConfigProcessor;
    /**
     * The createRestoreEntity route runs this and the latest-config processor back to back, then
     * throws unless ROUTE_OPERATION_RESULT equals SUCCESS.
     */
    private final GetNearestToRpValidBackupProcessor getNearestToRpValidBackupProcessor;
    private final StartApplyBackupConfigProcessor startApplyBackupConfigProcessor;
    private final TableRestoreFinishProcessor tableRestoreFinishProcessor;
    /**
     * Runs at the top of the DIRECT_ERROR route. The exchange is passed on to the common error
     * processor only when an ACTION_ID header is present; otherwise the route ends after this
     * processor.
     */
    private final TableRestoreErrorProcessor tableRestoreErrorProcessor;
    /**
     * Like the post-verification status processor and the topology-mapping processor, this comes
     * from the self-restore package and is reused in the table flow.
     */
    private final CheckRestoredDatabasesProcessor checkRestoredDatabasesProcessor;
    /**
     * Named differently from its type. It runs in the checkBackupStatus route after the
     * verification status check and before the fetch request is built.
     */
    private final PrepareTopologyMappingProcessor prepareSelfTopologyMappingProcessor;
    private final CreateAllBackupsVerificationRequestProcessor createAllBackupsVerificationRequestProcessor;
    private final CheckBackupStatusAfterVerificationProcessor checkBackupStatusAfterVerificationProcessor;
    /**
     * Runs once per restore, after the fetched data is read and before the first pass of the table
     * loop, so the first TABLES_COUNTER check sees whatever headers it sets.
     */
    private final InternalRestoreTablesProcessor internalRestoreTablesProcessor;
    private final FetchDataForRestoreProcessor fetchDataForRestoreProcessor;
    private final ReadFetchDataForRestoreProcessor readFetchDataForRestoreProcessor;
    /**
     * Runs on each loop pass while TABLES_COUNTER is above zero, just before one restore-table
     * gRPC request. The loop takes the finish branch only once that header no longer exceeds zero.
     */
    private final RestoreSeparateTableProcessor restoreSeparateTableProcessor;
    /**
     * Shared by the success reply and the error reply of a table restore. A table whose restore
     * fails is therefore recorded, and the loop moves on instead of aborting.
     */
    private final UpdateTableStatusProcessor updateTableStatusProcessor;
    private final InternalRestoreTablesFinishProcessor internalRestoreTablesFinishProcessor;
    /**
     * Prepares the cleanup gRPC request, which runs after the loop ends whether individual tables
     * succeeded or failed.
     */
    private final CleanupTempDataProcessor cleanupTempDataProcessor;

    /**
     * Each route's id equals its endpoint URI, so route ids stay unique only while the endpoint
     * constants differ. The choices test headers set by the processor just before them, so moving
     * a process call away from its choice changes which branch is taken.
     */
    @Override
    public void configure() throws Exception {
        // Any exception thrown in these routes is marked handled and sent to DIRECT_ERROR, so it
        // does not propagate to the caller. This includes the IllegalArgumentException raised when
        // no valid backup near the restore point exists.
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        //region startTableRestore - Начало запроса на выполнение восстановления по таблицам
        from(DIRECT_START_TABLE_RESTORE)
                .routeId(DIRECT_START_TABLE_RESTORE)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .to(DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG);
        //endregion

        //region checkClusterNeedsNewBackupConfig - проверка на необходимость новой конфигурации резервного копирования
        from(DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                .routeId(DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                .process(checkClusterNeedsNewBackupConfigProcessor)
                .choice().when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, String.valueOf(true)))
                .process(startApplyBackupConfigProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_CREATE_RESTORE_ENTITY)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint()
                    )
                .otherwise()
                    .to(DIRECT_CREATE_RESTORE_ENTITY);
        //endregion

        //region createRestoreEntity
        from(DIRECT_CREATE_RESTORE_ENTITY)
                .routeId(DIRECT_CREATE_RESTORE_ENTITY)
                .process(getNearestToRpValidBackupProcessor)
                .process(getLatestBackupConfigProcessor)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name()))
                    .process(checkRestoredDatabasesProcessor)
                    .process(createRestoreEntityProcessor)
                    .to(createCommonRequest("direct:common_getAndCompareClusterTopologies")
                            .setActionType(ActionType.VERIFY_CLUSTER_TOPOLOGIES)
                            .onDone(DIRECT_START_VERIFICATION_BACKUPS)
                            .onFailed(DIRECT_ERROR)
                            .buildEndpoint()
                    )
                .otherwise()
                    .throwException(new IllegalArgumentException("Nearest to restore point valid backup doesn't exist"))
                .endChoice();
        //endregion

        //region startVerificationBackups - запуск верификации бэкапов
        from(DIRECT_START_VERIFICATION_BACKUPS)
                .routeId(DIRECT_START_VERIFICATION_BACKUPS)
                .process(createAllBackupsVerificationRequestProcessor)
                .process(startVerificationBackupsProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_CHECK_BACKUP_STATUS)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint()
                );
        //endregion

        String grpcFetchDataForRestore = createGrpcRequest("tableRestore_fetchDataForRestore").buildEndpoint();

        //region checkBackupStatus - проверка успешности верификации бэкапов
        from(DIRECT_CHECK_BACKUP_STATUS)
                .routeId(DIRECT_CHECK_BACKUP_STATUS)
                .process(checkBackupStatusAfterVerificationProcessor)
                .process(prepareSelfTopologyMappingProcessor)
                .process(fetchDataForRestoreProcessor)
                .to(grpcFetchDataForRestore);
        //endregion

        //region fetchDataForRestore
        from(grpcFetchDataForRestore)
                .routeId(grpcFetchDataForRestore)
                .process(readFetchDataForRestoreProcessor)
                .process(internalRestoreTablesProcessor)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .to(DIRECT_RESTORE_TABLE_LOOP);
        //endregion

        String grpcRestoreTable = createGrpcRequest(GRPC_RESTORE_TABLE)
                .setErrorReplyTo(DIRECT_RESTORE_TABLE_ERROR).buildEndpoint();

        //region restoreTableLoop - проверка на наличие таблиц для восстановления
        from(DIRECT_RESTORE_TABLE_LOOP)
                .routeId(DIRECT_RESTORE_TABLE_LOOP)
                .choice().when(PredicateBuilder.isGreaterThan(HeaderAttribute.TABLES_COUNTER, 0))
                        .process(restoreSeparateTableProcessor)
                        .to(grpcRestoreTable)
                .otherwise()
                .process(internalRestoreTablesFinishProcessor)
                .to(DIRECT_CLEANUP_TEMP_DATA)
                .endChoice();
        //endregion

        //region restoreTable

        from(grpcRestoreTable)
                .routeId(grpcRestoreTable)
                .process(updateTableStatusProcessor)
                .to(DIRECT_RESTORE_TABLE_LOOP);

        // Error replies of the restore-table gRPC request, registered through setErrorReplyTo,
        // land here and take the same path as a success reply: a status update, then the next loop
        // pass.
        from(DIRECT_RESTORE_TABLE_ERROR)
                .routeId(DIRECT_RESTORE_TABLE_ERROR)
                .process(updateTableStatusProcessor)
                .to(DIRECT_RESTORE_TABLE_LOOP);

        //endregion

        String grpcCleanupTempData = createGrpcRequest(GRPC_CLEANUP_TEMP_DATA).buildEndpoint();
        //region cleanupTempData
        from(DIRECT_CLEANUP_TEMP_DATA)
                .routeId(DIRECT_CLEANUP_TEMP_DATA)
                .process(cleanupTempDataProcessor)
                .to(grpcCleanupTempData);

        // The cleanup reply is passed straight to the finish route, with no processor in between.
        from(grpcCleanupTempData)
                .routeId(grpcCleanupTempData)
                .to(DIRECT_FINISH);
        //endregion

        //region finish - Переход к финальному шагу восстановления по таблицам
        from(DIRECT_FINISH)
                .routeId(DIRECT_FINISH)
                .process(tableRestoreFinishProcessor)
                .to(createChildResponse().buildEndpoint()
                );
        //endregion

        //region tableRestoreErrorProcessor - обработчик ошибки восстановления по таблицам
        from(DIRECT_ERROR)
                .routeId(DIRECT_ERROR)
                .process(tableRestoreErrorProcessor)
                .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
        //endregion
    }

    /**
     * Gives ActionRouteBuilder DIRECT_ERROR as the error reply route. The restore-table gRPC
     * request overrides this with DIRECT_RESTORE_TABLE_ERROR.
     */
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
