/*
 * Wires a backup flow that verifies and then cleans up as a chain of Camel direct routes. The
 * verify route marks the exchange as a child action and runs two processors. It then sends a child
 * request that continues at the cleanup route when done. The cleanup route does the same toward
 * the finish route, which sets the finish statuses and sends a child response. Any thrown
 * exception, and any failed child request, ends on the error route.
 */
package io.arenadata.adbm.core.camel.adpg.verifycleanupbackups;

import io.arenadata.adbm.core.camel.adpg.restore.start.processor.AdpgStartVerificationBackupsProcessor;
import io.arenadata.adbm.core.camel.adpg.verifycleanupbackups.processor.AdpgStartCleanupBackupsProcessor;
import io.arenadata.adbm.core.camel.adpg.verifycleanupbackups.processor.AdpgVerifyCleanupBackupsFinishProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.CreateAllBackupsVerificationRequestProcessor;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

import static io.arenadata.adbm.core.camel.adpg.verifycleanupbackups.AdpgVerifyCleanupBackupsRoutes.DIRECT_ERROR;
import static io.arenadata.adbm.core.camel.adpg.verifycleanupbackups.AdpgVerifyCleanupBackupsRoutes.DIRECT_FINISH;
import static io.arenadata.adbm.core.camel.adpg.verifycleanupbackups.AdpgVerifyCleanupBackupsRoutes.DIRECT_START_CLEANUP_BACKUPS;
import static io.arenadata.adbm.core.camel.adpg.verifycleanupbackups.AdpgVerifyCleanupBackupsRoutes.DIRECT_START_VERIFY_BACKUPS;

@Service
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"startVerificationBackupsProcessor",
        "startCleanupBackupsProcessor", "createAllBackupsVerificationRequestProcessor",
        "verifyCleanupBackupsFinishProcessor", "defaultActionErrorProcessor"})))
public class AdpgVerifyCleanupBackupsRouteConfiguration extends ActionRouteBuilder {
    private final AdpgStartVerificationBackupsProcessor startVerificationBackupsProcessor;
    private final AdpgStartCleanupBackupsProcessor startCleanupBackupsProcessor;
    private final CreateAllBackupsVerificationRequestProcessor createAllBackupsVerificationRequestProcessor;
    private final AdpgVerifyCleanupBackupsFinishProcessor verifyCleanupBackupsFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {

        // Marking exceptions as handled stops them from propagating out of the routes built here,
        // and the exchange is sent to the error route instead.
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        from(DIRECT_START_VERIFY_BACKUPS)
                .routeId(DIRECT_START_VERIFY_BACKUPS)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(createAllBackupsVerificationRequestProcessor)
                .process(startVerificationBackupsProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_START_CLEANUP_BACKUPS)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        from(DIRECT_START_CLEANUP_BACKUPS)
                .routeId(DIRECT_START_CLEANUP_BACKUPS)
                .process(startCleanupBackupsProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_FINISH)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        from(DIRECT_FINISH)
                .routeId(DIRECT_FINISH)
                .process(verifyCleanupBackupsFinishProcessor)
                .to(createChildResponse()
                        .buildEndpoint());

        // Runs the default error processor and forwards to the common error route only when an
        // ACTION_ID header is present; without that header the choice ends and the exchange goes
        // no further.
        from(DIRECT_ERROR)
                .routeId(DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
