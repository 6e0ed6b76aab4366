/*
 * Defines the Camel routes that create a logical backup repository configuration, starting from
 * DIRECT_GET_CLUSTER_TOPOLOGY. First a common child action is created with the cluster topology.
 * Its done callback then builds the repo config entity and branches on repository type. S3 and DDS
 * add their own plugin-config steps, and every type then meets at one gRPC post-process endpoint.
 * From there the steps run in a fixed chain: post-process, storage config entity, finish and child
 * response. Any exception, or any failed callback, ends in DIRECT_ERROR.
 */
package io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataMap;
import io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create.processor.CreateLogicalBackupRepoConfigEntityProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create.processor.CreateLogicalBackupRepoConfigErrorProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create.processor.CreateLogicalBackupRepoConfigFinishProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create.processor.CreateLogicalStorageConfigEntityProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create.processor.CreateLogicalStorageConfigPostProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create.processor.SaveDdboostConfigProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create.processor.SaveS3CertificateProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create.processor.SaveS3PluginConfigProcessor;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalS3RepositoryConfig;

import lombok.RequiredArgsConstructor;
import lombok.val;

import org.apache.camel.Exchange;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create.CreateLogicalBackupRepoConfigRoutes.*;

@Component
@RequiredArgsConstructor
public class CreateLogicalBackupRepoConfigRouteConfiguration extends ActionRouteBuilder {

    private final CreateLogicalBackupRepoConfigEntityProcessor createLogicalBackupRepoConfigEntityProcessor;
    private final CreateLogicalStorageConfigPostProcessor createLogicalStorageConfigPostProcessor;
    private final CreateLogicalStorageConfigEntityProcessor createLogicalStorageConfigEntityProcessor;
    private final SaveS3CertificateProcessor saveS3CertificateProcessor;
    private final SaveS3PluginConfigProcessor saveS3PluginConfigProcessor;
    private final SaveDdboostConfigProcessor saveDdboostConfigProcessor;
    private final CreateLogicalBackupRepoConfigFinishProcessor finishProcessor;
    private final CreateLogicalBackupRepoConfigErrorProcessor errorProcessor;

    @Override
    public void configure() {
        // Exceptions are marked handled so they do not propagate back to the caller. The exchange
        // is sent to DIRECT_ERROR instead.
        onException(Exception.class)
            .handled(true)
            .to(DIRECT_ERROR);

        val saveConfigDataUri = createGrpcRequest(CREATE_STORAGE_CONFIG_POST_PROCESS).buildEndpoint();

        // Sets the AS_CHILD_ACTION header, then delegates to the common route that creates a
        // CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY action. The route continues asynchronously,
        // at DIRECT_SAVE_CONFIG_DATA on success or at DIRECT_ERROR on failure.
        from(DIRECT_GET_CLUSTER_TOPOLOGY).routeId(DIRECT_GET_CLUSTER_TOPOLOGY)
            .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
            .to(createCommonRequest("direct:common_createActiveActionWithNewClusterTopology")
                .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                .onDone(DIRECT_SAVE_CONFIG_DATA)
                .onFailed(DIRECT_ERROR)
                .buildEndpoint());

        // The entity processor runs before the choice. checkCertificate on the S3 branch reads
        // NEW_LOGICAL_BACKUP_REPO_CONFIG from the route data, so that entry is expected to exist
        // by then. Repo types other than S3 and DDS skip the plugin steps and go straight to the
        // post-process endpoint.
        from(DIRECT_SAVE_CONFIG_DATA).routeId(DIRECT_SAVE_CONFIG_DATA)
            .process(createLogicalBackupRepoConfigEntityProcessor)
            .choice()
            .when(PredicateBuilder.equals(RequestAttribute.LOGICAL_BACKUP_REPO_TYPE, LogicalRepoType.S3))
                .to(DIRECT_SAVE_S3_CERTIFICATES)
            .when(PredicateBuilder.equals(RequestAttribute.LOGICAL_BACKUP_REPO_TYPE, LogicalRepoType.DDS))
                .to(DIRECT_SAVE_DDBOOST_PLUGIN_CONFIG)
            .otherwise().to(saveConfigDataUri).endChoice();

        // With a CA file, the certificate is processed and sent as a child request, and its onDone
        // resumes at the S3 plugin config step. Without a CA file, that step is reached directly,
        // so both cases end in the same place.
        from(DIRECT_SAVE_S3_CERTIFICATES).routeId(DIRECT_SAVE_S3_CERTIFICATES)
            .choice()
            .when(this::checkCertificate)
            .process(saveS3CertificateProcessor)
            .to(createChildRequest()
                .onDone(DIRECT_SAVE_S3_PLUGIN_CONFIG)
                .onFailed(DIRECT_ERROR)
                .buildEndpoint())
            .otherwise()
            .to(DIRECT_SAVE_S3_PLUGIN_CONFIG);

        from(DIRECT_SAVE_S3_PLUGIN_CONFIG).routeId(DIRECT_SAVE_S3_PLUGIN_CONFIG)
            .process(saveS3PluginConfigProcessor)
            .to(saveConfigDataUri);

        from(DIRECT_SAVE_DDBOOST_PLUGIN_CONFIG).routeId(DIRECT_SAVE_DDBOOST_PLUGIN_CONFIG)
            .process(saveDdboostConfigProcessor)
            .to(saveConfigDataUri);

        // Consumes the gRPC post-process endpoint, which is where every repo type converges, and
        // hands off to storage config entity creation.
        from(saveConfigDataUri).routeId(saveConfigDataUri)
            .process(createLogicalStorageConfigPostProcessor)
            .to(DIRECT_CREATE_STORAGE_CONFIG_ENTITY);

        from(DIRECT_CREATE_STORAGE_CONFIG_ENTITY).routeId(DIRECT_CREATE_STORAGE_CONFIG_ENTITY)
            .process(createLogicalStorageConfigEntityProcessor)
            .to(DIRECT_FINISH);

        // The last step of the success path, which returns the result as a child response.
        from(DIRECT_FINISH).routeId(DIRECT_FINISH)
            .process(finishProcessor)
            .to(createChildResponse().buildEndpoint());

        // After the local error processor, the exchange is forwarded to the common error route
        // only when an ACTION_ID header is set. Without that header the route ends here.
        from(DIRECT_ERROR).routeId(DIRECT_ERROR)
            .process(errorProcessor)
            .choice()
            .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                .to("direct:common_errorProcessor")
            .otherwise().endChoice();
    }

    /**
     * Gives the base action route builder DIRECT_ERROR as the place to send error replies,
     * matching the onException target.
     */
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }

    /**
     * Reads the RouteDataMap from the ROUTE_DATA_ATTRIBUTE exchange property and casts the stored
     * entity's repo config to the S3 type, which holds because the method is only used on the S3
     * branch. Returns true when a CA file is present. A missing map or entry raises an exception,
     * which onException routes to DIRECT_ERROR.
     */
    private boolean checkCertificate(Exchange exchange) {
        val props = exchange.getProperty("ROUTE_DATA_ATTRIBUTE", RouteDataMap.class);
        LogicalBackupRepoConfigEntity repoConfigEntity = (LogicalBackupRepoConfigEntity) props.get(RouteDataAttribute.NEW_LOGICAL_BACKUP_REPO_CONFIG);
        LogicalS3RepositoryConfig s3RepositoryConfig = (LogicalS3RepositoryConfig) repoConfigEntity.getRepoConfig();
        return s3RepositoryConfig.getCaFile() != null;
    }
}
