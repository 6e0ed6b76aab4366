/*
 * Asks the agent to save the CA certificate from the create request on all segment hosts while a
 * logical backup repository config is being created. It reads the new repository config entity and
 * the original request from exchange properties, builds an UploadSslCertificateRequest and puts it
 * in the agent headers as JSON. The action recorded for this step has type SAVE_S3_SSL_CERTIFICATE
 * and is linked to the previous action.
 */
package io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create.processor;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRepositoryConfigRequestDto;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.updates3sslcert.dto.UploadSslCertificateRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalS3RepositoryConfig;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;
import lombok.val;

import java.io.File;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * The explicit bean name lets routes look this processor up as "saveS3CertificateProcessor" rather
 * than by the default derived name.
 */
@Component("saveS3CertificateProcessor")
public class SaveS3CertificateProcessor extends AbstractCommonActionProcessor {

    public SaveS3CertificateProcessor(ActionService actionService,
                                      ActionFactory actionFactory,
                                      AggregationRepository aggregationRepository,
                                      CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        val newLogicalBackupRepoConfig = exchangeProcessor.<LogicalBackupRepoConfigEntity>getProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP_REPO_CONFIG);
        val request = exchangeProcessor.<CreateLogicalBackupRepositoryConfigRequestDto>getProperty(RequestAttribute.CREATE_LOGICAL_BACKUP_REPO_CONFIG_REQUEST);
        val s3RepoConfigDto = request.getS3();
        // The cast assumes the new entity holds an S3 config; any other subtype throws
        // ClassCastException here.
        val s3Config = (LogicalS3RepositoryConfig) newLogicalBackupRepoConfig.getRepoConfig();
        // Only the last path element of the configured CA file is sent, so "/etc/certs/ca.pem"
        // becomes "ca.pem". The certificate text comes from the request DTO, not from the entity.
        val agentRequest = UploadSslCertificateRequest.builder()
                .fileName(new File(s3Config.getCaFile()).getName())
                .certificate(s3RepoConfigDto.getCaCertificate())
                .build();
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.SAVE_S3_CERTIFICATE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(agentRequest));
        // Unlike the plugin config step, which targets only the master, this request goes to every
        // segment host.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS_HOST);
    }

    /**
     * Builds the parameters for the action record of this step; asChildAction decides whether it
     * is nested under previousAction.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.SAVE_S3_SSL_CERTIFICATE)
                .asChildAction(asChildAction)
                .build();
    }
}
