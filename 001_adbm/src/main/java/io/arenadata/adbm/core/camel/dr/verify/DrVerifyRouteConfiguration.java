/*
 * Wires the Camel routes for the verify action. The flow reads the target and source cluster
 * topologies, runs version, restored-database and topology checks, builds the topology mapping and
 * creates the active action. It then verifies the S3 storage, copying CA certificates to agents
 * through a child request when needed, and checks storage readability. Backups are verified
 * through a child external request, and the result is checked before stream configuration is
 * created on agents. Finish replies through the child-response endpoint, while exceptions and
 * failed child requests all go to the error route.
 */
package io.arenadata.adbm.core.camel.dr.verify;

import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.CreateActiveActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.CreateUpdateS3SslCertRequestProcessor;
import io.arenadata.adbm.core.camel.dr.verify.processor.CheckBackupVerificationResultProcessor;
import io.arenadata.adbm.core.camel.dr.verify.processor.CheckUsingS3CaCertificatesProcessor;
import io.arenadata.adbm.core.camel.dr.verify.processor.CreateBackupVerificationRequestProcessor;
import io.arenadata.adbm.core.camel.dr.verify.processor.CreateStreamConfigurationOnAgentsProcessor;
import io.arenadata.adbm.core.camel.dr.verify.processor.DrVerificationBackupsProcessor;
import io.arenadata.adbm.core.camel.dr.verify.processor.GetS3CaCertificateProcessor;
import io.arenadata.adbm.core.camel.dr.verify.processor.GetSourceClusterTopologyProcessor;
import io.arenadata.adbm.core.camel.dr.verify.processor.GetTargetClusterTopologyFromAllSourcesProcessor;
import io.arenadata.adbm.core.camel.dr.verify.processor.PrepareTopologyMappingProcessor;
import io.arenadata.adbm.core.camel.dr.verify.processor.StreamVerifyErrorProcessor;
import io.arenadata.adbm.core.camel.dr.verify.processor.StreamVerifyFinishProcessor;
import io.arenadata.adbm.core.camel.dr.verify.processor.StreamVerifyStorageReadabilityProcessor;
import io.arenadata.adbm.core.camel.dr.verify.processor.ValidateTargetClusterTopologyProcessor;
import io.arenadata.adbm.core.camel.dr.verify.processor.ValidateTargetClusterVersionProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.CheckRestoredDatabasesProcessor;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * Lombok's constructor takes the fields in declaration order, so these names must stay in the same
 * order as the fields below. Several names differ from their types: verifyFinishProcessor,
 * startVerificationBackupsProcessor and getTargetClusterTopologyProcessor.
 */
@Service
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"getTargetClusterTopologyProcessor",
        "getSourceClusterTopologyProcessor", "checkRestoredDatabasesProcessor",
        "validateTargetClusterTopologyProcessor", "prepareTopologyMappingProcessor", "createActiveActionProcessor",
        "checkUsingS3CaCertificatesProcessor", "createUpdateS3SslCertRequestProcessor",
        "createStreamConfigurationOnAgentsProcessor", "getS3CaCertificateProcessor", "verifyFinishProcessor",
        "streamVerifyErrorProcessor", "validateTargetClusterVersionProcessor",
        "streamVerifyStorageReadabilityProcessor",
        "createBackupVerificationRequestProcessor", "startVerificationBackupsProcessor",
        "checkBackupVerificationResultProcessor"
})))
public class DrVerifyRouteConfiguration extends ActionRouteBuilder {
    private final GetTargetClusterTopologyFromAllSourcesProcessor getTargetClusterTopologyProcessor;
    private final GetSourceClusterTopologyProcessor getSourceClusterTopologyProcessor;
    private final CheckRestoredDatabasesProcessor checkRestoredDatabasesProcessor;
    private final ValidateTargetClusterTopologyProcessor validateTargetClusterTopologyProcessor;
    private final PrepareTopologyMappingProcessor prepareTopologyMappingProcessor;
    private final CreateActiveActionProcessor createActiveActionProcessor;
    private final CheckUsingS3CaCertificatesProcessor checkUsingS3CaCertificatesProcessor;
    private final CreateUpdateS3SslCertRequestProcessor createUpdateS3SslCertRequestProcessor;
    private final CreateStreamConfigurationOnAgentsProcessor createStreamConfigurationOnAgentsProcessor;
    private final GetS3CaCertificateProcessor getS3CaCertificateProcessor;
    private final StreamVerifyFinishProcessor verifyFinishProcessor;
    private final StreamVerifyErrorProcessor streamVerifyErrorProcessor;
    private final ValidateTargetClusterVersionProcessor validateTargetClusterVersionProcessor;
    private final StreamVerifyStorageReadabilityProcessor streamVerifyStorageReadabilityProcessor;
    private final CreateBackupVerificationRequestProcessor createBackupVerificationRequestProcessor;
    private final DrVerificationBackupsProcessor startVerificationBackupsProcessor;
    private final CheckBackupVerificationResultProcessor checkBackupVerificationResultProcessor;

    @Override
    public void configure() {
        // Marks any exception as handled and sends the exchange to the error route instead of back
        // to the sender.
        onException(Exception.class)
                .handled(true)
                .to(DrVerifyRoutes.DIRECT_ERROR);

        // The child-action header is set at the entry point, before any processor, so all later
        // steps see it.
        from(DrVerifyRoutes.DIRECT_GET_TARGET_CLUSTER_TOPOLOGY).routeId(DrVerifyRoutes.DIRECT_GET_TARGET_CLUSTER_TOPOLOGY)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(getTargetClusterTopologyProcessor)
                .to(DrVerifyRoutes.DIRECT_GET_SOURCE_CLUSTER_TOPOLOGY);

        // These processors run in sequence on one exchange. An exception in any validation step
        // leaves the route for DIRECT_ERROR, so the active action is created only after every
        // earlier check has passed.
        from(DrVerifyRoutes.DIRECT_GET_SOURCE_CLUSTER_TOPOLOGY).routeId(DrVerifyRoutes.DIRECT_GET_SOURCE_CLUSTER_TOPOLOGY)
                .process(getSourceClusterTopologyProcessor)
                .process(validateTargetClusterVersionProcessor)
                .process(checkRestoredDatabasesProcessor)
                .process(validateTargetClusterTopologyProcessor)
                .process(prepareTopologyMappingProcessor)
                .process(createActiveActionProcessor)
                .to(DrVerifyRoutes.DIRECT_VERIFY_S3_STORAGE);

        // Only a header value equal to true triggers the certificate copy; otherwise the flow
        // skips directly to the readability check.
        from(DrVerifyRoutes.DIRECT_VERIFY_S3_STORAGE).routeId(DrVerifyRoutes.DIRECT_VERIFY_S3_STORAGE)
                .process(checkUsingS3CaCertificatesProcessor)
                .choice()
                    .when(PredicateBuilder.equals(HeaderAttribute.IS_NEED_COPY_S3_CA_CERTS, true))
                        .to(DrVerifyRoutes.DIRECT_COPY_S3_CA_CERTS_ON_AGENTS)
                    .otherwise()
                        .to(DrVerifyRoutes.DIRECT_STREAM_VERIFY_STORAGE_READABILITY)
                .endChoice();

        // The certificate update runs as a child request. Its onDone target is the readability
        // route, so both branches of the S3 choice meet there, and a failed child request goes to
        // the error route.
        from(DrVerifyRoutes.DIRECT_COPY_S3_CA_CERTS_ON_AGENTS).routeId(DrVerifyRoutes.DIRECT_COPY_S3_CA_CERTS_ON_AGENTS)
                .process(getS3CaCertificateProcessor)
                .process(createUpdateS3SslCertRequestProcessor).to(
                        createChildRequest()
                                .onDone(DrVerifyRoutes.DIRECT_STREAM_VERIFY_STORAGE_READABILITY)
                        .onFailed(DrVerifyRoutes.DIRECT_ERROR)
                        .buildEndpoint()
                );

        // The endpoint string is built once and used both as the target below and as the consumer
        // of the next route, so the two always match.
        String grpcVerifyBackups = createGrpcRequest(DrVerifyRoutes.VERIFY_BACKUP).buildEndpoint();
        from(DrVerifyRoutes.DIRECT_STREAM_VERIFY_STORAGE_READABILITY).routeId(DrVerifyRoutes.DIRECT_STREAM_VERIFY_STORAGE_READABILITY)
                .process(streamVerifyStorageReadabilityProcessor)
                .to(grpcVerifyBackups);

        // Consumes from the endpoint built above and uses that same string as the route id. Backup
        // verification runs as a child external request that continues with the result check on
        // success or goes to the error route on failure.
        from(grpcVerifyBackups).routeId(grpcVerifyBackups)
                .process(createBackupVerificationRequestProcessor)
                .process(startVerificationBackupsProcessor).to(createChildExternalRequest()
                        .onDone(DrVerifyRoutes.DIRECT_CHECK_BACKUPS_VERIFICATION_RESULT)
                        .onFailed(DrVerifyRoutes.DIRECT_ERROR)
                        .buildEndpoint()
                );

        // The stream configuration is created only after the backup verification result has been
        // processed.
        from(DrVerifyRoutes.DIRECT_CHECK_BACKUPS_VERIFICATION_RESULT).routeId(DrVerifyRoutes.DIRECT_CHECK_BACKUPS_VERIFICATION_RESULT)
        .process(checkBackupVerificationResultProcessor)
        .to(DrVerifyRoutes.DIRECT_CREATE_STREAM_CONFIGURATION)
        .end();

        // Built once for the same reason as grpcVerifyBackups: it is the target of the
        // configuration route and the consumer of the finish route.
        String grpcFinish = createGrpcRequest(DrVerifyRoutes.FINISH).buildEndpoint();

        from(DrVerifyRoutes.DIRECT_CREATE_STREAM_CONFIGURATION).routeId(DrVerifyRoutes.DIRECT_CREATE_STREAM_CONFIGURATION)
            .process(createStreamConfigurationOnAgentsProcessor)
            .to(grpcFinish);

        // The finish processor runs before the reply is sent through the child-response endpoint.
        from(grpcFinish).routeId(grpcFinish)
                .process(verifyFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // Every failed exchange passes through the verify error processor, but only those with an
        // ACTION_ID header reach the common error route.
        from(DrVerifyRoutes.DIRECT_ERROR).routeId(DrVerifyRoutes.DIRECT_ERROR)
                .process(streamVerifyErrorProcessor)
                .choice()
                    .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                        .to("direct:common_errorProcessor")
                    .otherwise()
                .endChoice();
    }

    @Override
    public String getErrorReplyTo() {
        return DrVerifyRoutes.DIRECT_ERROR;
    }
}
